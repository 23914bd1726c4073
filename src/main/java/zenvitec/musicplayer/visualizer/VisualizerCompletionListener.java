package zenvitec.musicplayer.visualizer;

import android.media.MediaPlayer;

// Completion listener that stops the capture when the song ends
public final class VisualizerCompletionListener implements MediaPlayer.OnCompletionListener {
    final VisualizerView view;

    public VisualizerCompletionListener(VisualizerView view) {
        this.view = view;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        view.audioVisualizer.setEnabled(false);
    }
}
