/*
 * Bridges the system Visualizer to VisualizerView: each capture callback stores its bytes in the
 * view, which then redraws; the sampling rate is ignored.
 */
package zenvitec.musicplayer.visualizer;

import android.media.audiofx.Visualizer;

// Capture listener that hands every waveform and FFT capture to the view
public final class VisualizerCaptureListener implements Visualizer.OnDataCaptureListener {
    final VisualizerView view;

    public VisualizerCaptureListener(VisualizerView view) {
        this.view = view;
    }

    @Override
    public final void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
        // The view keeps this array until the next capture replaces it.
        view.updateWaveform(bytes);
    }

    @Override
    public final void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
        view.updateFft(bytes);
    }
}
