package zenvitec.musicplayer.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

/**
 * The waveform as a filled wave: the area between the middle line and the samples is painted with
 * fillPaint, then the samples are outlined with edgePaint.
 */
public class WaveRenderer extends Renderer {
    private final Paint fillPaint;
    private final Paint edgePaint;
    private final Path path = new Path();

    public WaveRenderer(Paint fillPaint, Paint edgePaint) {
        this.fillPaint = fillPaint;
        this.edgePaint = edgePaint;
    }

    @Override
    public void renderWaveform(Canvas canvas, byte[] waveform, Rect rect) {
        path.reset();
        path.moveTo(rect.left, rect.exactCenterY());
        for (int i = 0; i < waveform.length; i++) {
            path.lineTo(sampleX(i, waveform.length, rect), sampleY(waveform[i], rect));
        }
        path.lineTo(rect.right, rect.exactCenterY());
        path.close();
        canvas.drawPath(path, fillPaint);
        drawSampleLine(canvas, waveform, rect, edgePaint);
    }
}
