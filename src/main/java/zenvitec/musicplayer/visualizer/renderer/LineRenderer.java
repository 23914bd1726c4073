package zenvitec.musicplayer.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * A line joining every waveform sample, left to right across the view.
 */
public class LineRenderer extends Renderer {
    private final Paint paint;

    public LineRenderer(Paint paint) {
        this.paint = paint;
    }

    @Override
    public void renderWaveform(Canvas canvas, byte[] waveform, Rect rect) {
        drawSampleLine(canvas, waveform, rect, paint);
    }
}
