/*
 * Holds app-wide static state that screens share (music folder path, visualizer style, play order,
 * selected playlist, song list) and a few helpers: duration formatting, reading and writing the
 * skin path and shake flag in the "music_pref" shared preferences, an Ok-only alert dialog and an
 * external-storage mount check. Each preference helper falls back to App.getAppContext() when
 * given a null context, so it can be called without an Activity at hand.
 */
package zenvitec.musicplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import java.util.ArrayList;

public final class AppUtils {
    static String musicDirectory;
    /**
     * Style values are indexes into visualizerStyles: 0 Bar, 1 Circle, 2 Circle and Bar, 3 Line.
     * visualizerStyle starts at 3. playOrder holds one of the four play-order modes below (Single
     * cycle, Order, Shuffle, List cycle); selectedPlaylistId is the id of the playlist last tapped.
     */
    static int visualizerStyle = 3;
    static int singleCycleOrder = 0;
    static int inOrder = 1;
    static int shuffleOrder = 2;
    static int listCycleOrder = 3;
    static int selectedPlaylistId = -1;
    /**
     * Starts in list-cycle mode (3).
     */
    static int playOrder = listCycleOrder;
    /**
     * There are six labels but only four style indexes: index 4 is "All" and index 5 is "Clear
     * All".
     */
    static String[] visualizerStyles = new String[]{
            "Bar",
            "Circle",
            "Circle and Bar",
            "Line",
            "All",
            "Clear All"};
    /**
     * One list kept for the whole process; it starts empty and any code in the package may read or
     * change it.
     */
    static ArrayList<Song> songs=new ArrayList<>();

    static {
        // Set once, when the class is first used, to the external storage root followed by
        // "/My_Music_Player/", so the value ends with a slash.
        musicDirectory = Environment.getExternalStorageDirectory().toString() + "/My_Music_Player/";
        Log.e("path", "path " + musicDirectory);
    }

    @SuppressLint("DefaultLocale")
    static String formatDuration(int lenSeconds) {
        // The argument is divided by 1000, so it is read as milliseconds: 3725000 gives 3725 s,
        // that is 1 h 2 min 5 s, shown as "1:02:05", while 65000 gives "01:05" because the hour
        // part is left out when it is zero.
        long duration = lenSeconds / 1000;

        long hours = (duration / 3600) % 24;
        long minutes = (duration / 60) % 60;
        long seconds = duration % 60;
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        } else
            return String.format("%02d:%02d", minutes, seconds);
    }

    static String getSkinPath(Context context) {
        if (context == null) context = App.getAppContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("music_pref", Context.MODE_PRIVATE);
        // Null until setSkinPath has stored a value.
        return sharedPreferences.getString("skinPath", null);
    }

    static boolean isShakeEnabled(Context context) {
        if (context == null) context = App.getAppContext();
        SharedPreferences sp = context.getSharedPreferences("music_pref", Context.MODE_PRIVATE);
        return sp.getBoolean("shake", false);
    }

    static void setShakeEnabled(Context context, Boolean flag) {
        if (context == null) context = App.getAppContext();
        SharedPreferences.Editor editor = context.getSharedPreferences("music_pref", Context.MODE_PRIVATE).edit();
        editor.putBoolean("shake", flag);
        // commit() writes to disk before it returns; a null flag throws when it is unboxed for
        // putBoolean.
        editor.commit();
    }

    static void setSkinPath(Context context, String skinPath) {
        if (context == null) context = App.getAppContext();
        SharedPreferences.Editor editor = context.getSharedPreferences("music_pref", Context.MODE_PRIVATE).edit();
        editor.putString("skinPath", skinPath);
        editor.commit();
    }

    static void showAlertDialog(Context context, String title, String msg) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    static boolean isSdCardMounted() {
        String sdCardState = Environment.getExternalStorageState();
        // Only the fully mounted state counts, so read-only or removed storage gives false.
        return sdCardState.equals(Environment.MEDIA_MOUNTED);
    }
}
