/*
 * Receives notification button intents and maps each action string to a call on the static
 * PlayerMainActivity registered through setActivity, or stops StreamService for the stop action.
 * Intents that arrive before an activity is registered are ignored. Any exception during handling
 * is printed and swallowed, so the service keeps running under START_STICKY.
 */
package zenvitec.musicplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class NotificationService extends Service {

    static String playPauseAction = "zenvitec.musicplayer.action.play_pause";
    static String nextAction = "zenvitec.musicplayer.action.next";
    static String previousAction = "zenvitec.musicplayer.action.previous";
    static String stopAction = "zenvitec.musicplayer.action.stop";

    @SuppressLint("StaticFieldLeak")
    static PlayerMainActivity activity;

    public static void setActivity(Activity activity){
        // The cast throws ClassCastException for any other Activity type.
        NotificationService.activity = (PlayerMainActivity) activity;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try{
            if(intent==null || activity==null) return START_STICKY;

            if (intent.getAction().equals(playPauseAction)) {
                // A toggle is sent only when the current index is in range and its songId matches
                // StreamService's current song; in every other case pendingCommand becomes
                // playStopAction before playCurrentSong runs.
                if(AppUtils.songs!=null && PlayerMainActivity.currentIndex>=0 && PlayerMainActivity.currentIndex<=AppUtils.songs.size()-1) {
                    if (StreamService.mediaPlayer != null && StreamService.currentSong != null && StreamService.currentSong.songId == AppUtils.songs.get(PlayerMainActivity.currentIndex).songId) {
                        PlayerMainActivity.pendingCommand = activity.playPauseAction;
                        activity.playCurrentSong();
                        return START_STICKY;
                    }
                }
                PlayerMainActivity.pendingCommand = activity.playStopAction;
                activity.playCurrentSong();

            } else if (intent.getAction().equals(stopAction)) {
                StreamService.showNotification = false;
                stopService(new Intent(this, StreamService.class));
            } else if (intent.getAction().equals(previousAction)) {
                activity.playPrevious();
            } else if (intent.getAction().equals(nextAction)) {
                activity.playNext();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
