package zenvitec.musicplayer.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import zenvitec.musicplayer.visualizer.renderer.Renderer;

/**
 * Draws the latest waveform and FFT capture of the player's audio session with every added
 * renderer, each over the whole view.
 */
public class VisualizerView extends View {
    /** Capture source for the current song; StreamService makes it when a song is prepared. */
    public Visualizer audioVisualizer;
    byte[] waveform;
    byte[] fft;
    private final List<Renderer> renderers = new ArrayList<>();
    private final Rect rect = new Rect();

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addRenderer(Renderer renderer) {
        renderers.add(renderer);
    }

    // The next draw paints nothing until renderers are added again.
    public void clearRenderers() {
        renderers.clear();
        invalidate();
    }

    public void refresh() {
        invalidate();
    }

    void updateWaveform(byte[] bytes) {
        waveform = bytes;
        invalidate();
    }

    void updateFft(byte[] bytes) {
        fft = bytes;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        rect.set(0, 0, getWidth(), getHeight());
        // Before the first capture of a kind, the renderers are not asked to draw it.
        for (Renderer renderer : renderers) {
            if (waveform != null) {
                renderer.renderWaveform(canvas, waveform, rect);
            }
            if (fft != null) {
                renderer.renderFft(canvas, fft, rect);
            }
        }
    }
}
