package zenvitec.musicplayer.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Dots on the waveform, one every eighth sample, as wide as the paint's stroke.
 */
public class DotRenderer extends Renderer {
    private final Paint paint;

    public DotRenderer(Paint paint) {
        this.paint = paint;
    }

    @Override
    public void renderWaveform(Canvas canvas, byte[] waveform, Rect rect) {
        for (int i = 0; i < waveform.length; i += 8) {
            canvas.drawCircle(sampleX(i, waveform.length, rect), sampleY(waveform[i], rect), paint.getStrokeWidth(), paint);
        }
    }
}
