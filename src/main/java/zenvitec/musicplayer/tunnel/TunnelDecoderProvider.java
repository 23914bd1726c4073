package zenvitec.musicplayer.tunnel;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Creates the player for the optional tunnel decoder.
 */
public final class TunnelDecoderProvider {

    /**
     * The app ships no tunnel decoder, so there is none to create.
     */
    public static MediaPlayer create(Context context) {
        throw new UnsupportedOperationException("No tunnel decoder in this app");
    }
}
