package zenvitec.musicplayer.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * One visualizer style. The view passes each capture it holds; a renderer draws from the kind it
 * uses and ignores the other.
 */
public abstract class Renderer {

    /**
     * Waveform bytes are unsigned 8-bit samples, 128 being silence.
     */
    public void renderWaveform(Canvas canvas, byte[] waveform, Rect rect) {
    }

    /**
     * FFT bytes hold the real parts of the first and last bins, then a real and imaginary pair
     * for every bin between.
     */
    public void renderFft(Canvas canvas, byte[] fft, Rect rect) {
    }

    // Y of a sample: silence on the middle line of rect, full scale at its top and bottom edges.
    static float sampleY(byte sample, Rect rect) {
        return rect.exactCenterY() - ((sample & 0xFF) - 128) * (rect.height() / 2f) / 128f;
    }

    static float sampleX(int index, int count, Rect rect) {
        return rect.left + rect.width() * index / (float) (count - 1);
    }

    // Joins each sample to the next with a straight segment.
    static void drawSampleLine(Canvas canvas, byte[] waveform, Rect rect, Paint paint) {
        for (int i = 1; i < waveform.length; i++) {
            canvas.drawLine(sampleX(i - 1, waveform.length, rect), sampleY(waveform[i - 1], rect),
                    sampleX(i, waveform.length, rect), sampleY(waveform[i], rect), paint);
        }
    }
}
