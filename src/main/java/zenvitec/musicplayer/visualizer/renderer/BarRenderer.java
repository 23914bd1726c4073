package zenvitec.musicplayer.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Bars for every divisions-th FFT bin, their heights following the bin's magnitude in decibels.
 * With top set they hang from the top edge, otherwise they rise from the bottom.
 */
public class BarRenderer extends Renderer {
    private final int divisions;
    private final Paint paint;
    private final boolean top;

    public BarRenderer(int divisions, Paint paint, boolean top) {
        this.divisions = divisions;
        this.paint = paint;
        this.top = top;
    }

    @Override
    public void renderFft(Canvas canvas, byte[] fft, Rect rect) {
        int bars = fft.length / 2 / divisions;
        for (int i = 0; i < bars; i++) {
            int bin = i * divisions;
            // Bin 0 keeps only its real part; its second byte belongs to the last bin.
            float re = fft[2 * bin];
            float im = bin == 0 ? 0 : fft[2 * bin + 1];
            float magnitude = (float) Math.hypot(re, im);
            // A full-scale bin (128, 128) is about 45 dB, which fills the height.
            float db = magnitude > 1 ? (float) (20 * Math.log10(magnitude)) : 0;
            float height = rect.height() * db / 45f;
            float x = rect.left + rect.width() * (i + 0.5f) / bars;
            if (top) {
                canvas.drawLine(x, rect.top, x, rect.top + height, paint);
            } else {
                canvas.drawLine(x, rect.bottom, x, rect.bottom - height, paint);
            }
        }
    }
}
