/*
 * Test helpers for the media store and lists. insert() reads a file's duration with the JVM's
 * audio reader, adds the file to the media store as music, and registers that duration with
 * Robolectric's MediaPlayer for the same path. writeWav() makes the short PCM files that insert()
 * can read. rows() flattens a list's visible texts into one string per row for assertions.
 */
package zenvitec.musicplayer;

import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's side of the media store: puts audio files into the media-store stand-in, as a device's
 * scanner would, and gives Robolectric's MediaPlayer each file's real duration.
 */
final class TestMusic {

    /**
     * Inserts one file as a song; returns false for a file whose audio format the JVM can't read.
     */
    static boolean insert(Context context, File file, String artist, String album) throws IOException {
        int durationMs;
        try {
            AudioFileFormat format = AudioSystem.getAudioFileFormat(file);
            // The duration in ms is frames × 1000 / frame rate. For example, a 2-second file from
            // writeWav has 2000 one-byte frames at 1000 Hz, which gives 2000 ms. The 1000L keeps
            // the multiplication in long, so it cannot overflow an int.
            durationMs = (int) (format.getFrameLength() * 1000L / (long) format.getFormat().getFrameRate());
        } catch (Exception e) {
            // On any read failure nothing is inserted and the player is not told about the file.
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, file.getName());
        // The title is the file name with its extension, so lists show "Morning.wav".
        values.put(MediaStore.Audio.Media.TITLE, file.getName());
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.ALBUM, album);
        values.put(MediaStore.Audio.Media.DURATION, durationMs);
        values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        // The same duration is given to the MediaPlayer shadow, so a player prepared on this path
        // reports the length the media store lists.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        return true;
    }

    /**
     * Writes a silent 8-bit mono WAV file lasting the given seconds.
     */
    static File writeWav(File file, int seconds) throws IOException {
        // At 8-bit mono, each sample is one byte, so the data size in bytes is rate × seconds. For
        // example, 2 seconds gives 2000 bytes.
        int rate = 1000, size = rate * seconds;
        file.getParentFile().mkdirs();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            // WAV stores numbers little-endian, while DataOutputStream writes big-endian, so each
            // int and short is byte-reversed. The RIFF size is 36 + size, which is the whole file
            // minus its 8-byte RIFF header.
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + size));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            // The fmt fields in order are: format 1 (PCM), 1 channel, the sample rate, the byte
            // rate (rate × 1 channel × 1 byte), a block align of 1, and 8 bits per sample.
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(rate));
            out.writeInt(Integer.reverseBytes(rate));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 8));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(size));
            out.write(new byte[size]);
        }
        return file;
    }

    /**
     * The texts of each row a list shows, one string a row.
     */
    static List<String> rows(ViewGroup list) {
        List<String> rows = new ArrayList<>();
        // The rows are read as the children of the list's first child. A list without a child
        // there fails with a null.
        ViewGroup container = (ViewGroup) list.getChildAt(0);
        for (int i = 0; i < container.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            texts(container.getChildAt(i), row);
            // Trimming drops the final space, so a row ends in " |".
            rows.add(row.toString().trim());
        }
        return rows;
    }

    private static void texts(View view, StringBuilder out) {
        // This walks depth-first in child order. Only visible TextViews add text, so hidden labels
        // are left out. Views that are neither text nor groups add nothing.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append(((TextView) view).getText()).append(" | ");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
