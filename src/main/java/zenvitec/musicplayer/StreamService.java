/*
 * Plays the current song in a background service driven by string commands, and keeps an ongoing
 * notification and the player screen in step with it. onStartCommand reads the "cmd" extra, and
 * handleAction dispatches it. Play and next build a fresh MediaPlayer and prepare currentSong
 * asynchronously, pause toggles between Paused and Playing, and stop halts and releases the
 * player. onPrepared then starts playback, takes a wake lock, links the visualizer and refreshes
 * the notification and buttons. The player, wake lock, state, currentSong and activity are static
 * and shared with PlayerMainActivity, so setCurrentSong has to run before a play command.
 */
package zenvitec.musicplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import java.io.IOException;

import zenvitec.musicplayer.tunnel.TunnelDecoderProvider;
import zenvitec.musicplayer.tunnel.TunnelSupportChecker;
import zenvitec.musicplayer.visualizer.VisualizerView;
import zenvitec.musicplayer.visualizer.VisualizerCaptureListener;
import zenvitec.musicplayer.visualizer.VisualizerCompletionListener;

@SuppressLint("NewApi")
public class StreamService extends Service
        implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    /**
     * The action strings are the values that handleAction compares against the intent's "cmd"
     * extra.
     */
    static String ACTION_PLAY = "zenvitec.musicplayer.action.PLAY";
    /**
     * When this is false, each notification refresh in handleAction becomes a cancel.
     * updateNotification and updateNotificationPlayState also check it and do nothing while it is
     * false.
     */
    static boolean showNotification;
    static String ACTION_PAUSE = "zenvitec.musicplayer.action.PAUSE";
    //Stop
    static String ACTION_STOP = "zenvitec.musicplayer.action.STOP";
    //Increase Song
    static String ACTION_NEXT = "zenvitec.musicplayer.action.NEXT";
    //Decrease Song
    static String ACTION_PREVIOUS = "zenvitec.musicplayer.action.PREVIOUS";
    static String ACTION_UPDATE = "zenvitec.musicplayer.action.UPDATE";
    /**
     * Labels passed to setPlayerButtonIcon to choose the icon shown on the player buttons.
     */
    static String PAUSE_LABEL = "pause";
    static String PLAY_LABEL = "play";
    static String STOP_LABEL = "stop";
    /**
     * Set in onCreate. onPrepared uses it to reach system services and resources.
     */
    static StreamService instance;
    /**
     * Starts as Retrieving, a state in which resumePlayback refuses to start. The pause command
     * treats it like any state other than Playing or Paused and prepares the song afresh.
     */
    static PlaybackState state = PlaybackState.Retrieving;
    static PlayerMainActivity mainActivity = null;
    /**
     * One Song object for the service's lifetime. setCurrentSong overwrites its fields instead of
     * replacing the reference.
     */
    static Song currentSong = new Song(); //playing currentSong
    public static MediaPlayer mediaPlayer;
    public static PowerManager.WakeLock wakeLock;
    public static int pendingCount = 0;
    private static String lastText = "";
    Handler mainHandler = new Handler();
    /**
     * The last command received. onError replays it once and then clears it.
     */
    String lastCommand;
    private String logTag = "Notification Player";
    /**
     * The views and notification are kept after updateNotification so that
     * updateNotificationPlayState and the posted art loads can reuse them.
     */
    private RemoteViews smallNotificationViews;
    private RemoteViews bigNotificationViews;
    private Notification notification;

    @Override
    public void onCreate() {
        instance = this;
    }

    @Override
    public void onDestroy() {
        System.out.println("service is destroy");
        // The player and wake lock are released and set to null, so a later preparePlayer starts
        // from nothing.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
        // The last song's capture goes with its player.
        if (mainActivity != null && mainActivity.visualizer != null && mainActivity.visualizer.audioVisualizer != null) {
            mainActivity.visualizer.audioVisualizer.release();
        }

        cancelNotification();
    }

    @Override
    public IBinder onBind(Intent paramIntent) {
        return null;
    }

    private void preparePlayer() {
        // The previous player is released before a new one replaces it, which frees its resources.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }

        mediaPlayer = new MediaPlayer();
        // The service listens for prepared, error and buffering events. The completion listener is
        // set separately, in onPrepared.
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        // STREAM_MUSIC plays through the media volume stream.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    private static void loadNotificationArt(int drawableId, RemoteViews views,
                                            int viewId, Notification notification) {
        // Hands the drawable to Picasso to load into one view of the given RemoteViews for this
        // notification.
        com.squareup.picasso.Picasso.get().load(drawableId).into(views, viewId, notification);
    }

    /**
     * Compares command with each action in turn. UPDATE refreshes or cancels the notification and
     * returns. PLAY and NEXT rebuild the player and prepare currentSong. PAUSE resumes from
     * Paused, pauses from Playing and otherwise prepares afresh. STOP stops only a player that is
     * playing, and a command matching none of these does nothing. Exceptions from any branch,
     * including IOException from preparePlayback, are printed and swallowed.
     */
    private void handleAction(String command) {
        try {
            boolean matches = command.equals(ACTION_UPDATE);
            if (matches) {
                if (showNotification) {
                    this.updateNotification();
                } else {
                    this.cancelNotification();
                }

                return;
            }

            matches = command.equals(ACTION_PLAY);
            if (matches) {
                System.out.println("ACTION_ PLAY Service");
                preparePlayer();
                preparePlayback();
            } else {
                matches = command.equals(ACTION_STOP);
                if (!matches) {


                    matches = command.equals(ACTION_PAUSE);
                    if (matches) {

                        // For example, the first press while Playing pauses, the second press
                        // while Paused resumes, and a press while Stopped or Preparing starts
                        // preparation again.
                        if (state.equals(PlaybackState.Paused)) {

                            System.out.println("Music start");
                            this.resumePlayback();
                            if (showNotification) {
                                this.updateNotification();
                            } else {
                                this.cancelNotification();
                            }

                        } else if (state.equals(PlaybackState.Playing)) {
                            System.out.println("Music Pause");
                            this.pausePlayback();

                            if (showNotification) {
                                this.updateNotification();
                            } else {
                                this.cancelNotification();
                            }

                        } else {
                            System.out.println("music is restarted");
                            preparePlayer();
                            preparePlayback();
                        }

                    } else {
                        matches = command.equals(ACTION_NEXT);
                        if (matches) {
                            preparePlayer();
                            preparePlayback();
                        }
                    }

                } else {
                    System.out.println("ACTION_STOP Service");
                    // isPlaying is checked first, so a paused song is not stopped by this command.
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        this.stopPlayback();
                    }
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads path, or the blank art drawable when path is null or empty, scaled to 50x50, into the
     * given image view of the RemoteViews.
     */
    public static void loadAlbumArt(String path, RemoteViews remoteView, int imageView, Notification notification) {
        com.squareup.picasso.RequestCreator request;
        if (path != null && !TextUtils.isEmpty(path)) {
            request = com.squareup.picasso.Picasso.get().load(path);
        } else {
            request = com.squareup.picasso.Picasso.get().load(R.drawable.songs_blankart);
        }
        request.resize(50, 50).into(remoteView, imageView, notification);
    }

    /**
     * Copies each field into the shared currentSong rather than keeping the given Song, so later
     * changes to the caller's object do not reach the service. activity must be a
     * PlayerMainActivity or the cast throws ClassCastException; it is kept for the button icons,
     * progress updates and the visualizer.
     */
    public static void setCurrentSong(Song song, Activity activity) {

        currentSong.songId = song.songId;
        currentSong.title = song.title;
        currentSong.artist = song.artist;
        currentSong.albumArt = song.albumArt;
        currentSong.path = song.path;
        currentSong.selected = song.selected;
        mainActivity = (PlayerMainActivity) activity;

    }

    /**
     * reset() returns the player to Idle, which is needed before setDataSource can be called
     * again. With an empty path no source is set, and prepareAsync then throws
     * IllegalStateException, which is ignored. A null path throws NullPointerException at equals,
     * and a path that cannot be opened throws IOException at setDataSource; handleAction catches
     * both, and the song is left Stopped.
     */
    private static void preparePlayback() throws IOException {

        mediaPlayer.reset();
        state = PlaybackState.Stopped;
        if (!currentSong.path.equals("")) {
            System.out.println(currentSong.path);
            mediaPlayer.setDataSource(currentSong.path);
        }

        try {
            mediaPlayer.prepareAsync();
        } catch (IllegalStateException illegalstateexception) {

        }

        // Preparing holds until onPrepared sets Playing, and in the meantime resumePlayback
        // refuses to start.
        state = PlaybackState.Preparing;
    }

    /*
    Pause Player
     */
    private void pausePlayback() {
        // Only a playing song is paused. In any other state this does nothing, including to the
        // notification and button icons.
        if (state.equals(PlaybackState.Playing)) {
            mediaPlayer.pause();
            state = PlaybackState.Paused;
            // The play/pause icon switches to play, both in the notification and on both player
            // buttons.
            updateNotificationPlayState();
            PlayerMainActivity.setPlayerButtonIcon(mainActivity.playBottomButton, PLAY_LABEL);
            PlayerMainActivity.setPlayerButtonIcon(mainActivity.playFullButton, PLAY_LABEL);
        }
    }

    private void resumePlayback() {
        // Start is refused while the player may not be ready, that is, while Preparing or
        // Retrieving.
        if (!state.equals(PlaybackState.Preparing) && !state.equals(PlaybackState.Retrieving)) {
            mediaPlayer.start();
            state = PlaybackState.Playing;
            updateNotificationPlayState();
            PlayerMainActivity.setPlayerButtonIcon(mainActivity.playBottomButton, STOP_LABEL);
            PlayerMainActivity.setPlayerButtonIcon(mainActivity.playFullButton, STOP_LABEL);
            try {
                // A failure while starting progress updates on the activity is printed, and
                // playback continues.
                mainActivity.updateProgress();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void stopPlayback() {
        if (mediaPlayer != null) {
            // stop followed by release leaves this player unusable, so a later play or next builds
            // a new one through preparePlayer.
            mediaPlayer.stop();

            mediaPlayer.release();
            state = PlaybackState.Stopped;
            // The next song's onPrepared takes a new lock.
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
            PlayerMainActivity.setPlayerButtonIcon(mainActivity.playBottomButton, PLAY_LABEL);
            PlayerMainActivity.setPlayerButtonIcon(mainActivity.playFullButton, PLAY_LABEL);
            cancelNotification();
        }
    }

    @Override
    public void onCompletion(MediaPlayer arg0) {


    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (intent != null) {
                lastCommand = intent.getStringExtra("cmd");
                if (lastCommand != null) {
                    handleAction(lastCommand);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception that escapes handleAction also removes the notification.
            cancelNotification();
        }
        return START_STICKY;
    }

    @Override
    public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
        // The failing player is released first. The replayed command or preparePlayer then builds
        // a new one.
        mediaPlayer.release();
        // The last command is replayed once on a new player. A second error leaves an idle player
        // and the song Stopped, as a source that cannot be opened does, so a source that keeps
        // failing is not prepared again and again.
        if (lastCommand != null) {
            handleAction(lastCommand);
        } else {
            preparePlayer();
            state = PlaybackState.Stopped;
        }
        lastCommand = null;
        return false;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onPrepared(MediaPlayer paramMediaPlayer) {

        // a new lock is taken for every prepared song, so drop the one from the previous song
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        // A new lock is taken each time a song is prepared. It has no timeout and keeps the CPU on
        // and the screen dimmed until the next onPrepared, a stop or onDestroy releases it.
        wakeLock = ((PowerManager) instance.getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, instance.getResources().getString(R.string.app_name));
        wakeLock.acquire();
        // Playback starts here rather than in preparePlayback, because prepareAsync returns before
        // the player is ready.
        mediaPlayer.start();
        try {
            // A Throwable from the check or from creating the decoder is printed, and the song
            // keeps playing on the service's player.
            if (TunnelSupportChecker.isAvailable(PlayerMainActivity.activeInstance.getClassLoader(), "tunnel.decode")) {
                mainActivity.mediaPlayer = TunnelDecoderProvider.create(PlayerMainActivity.activeInstance);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }


        // The view is looked up on the activity each time a song is prepared, so it has to be
        // present in the current layout.
        mainActivity.visualizer = (VisualizerView) this.mainActivity.findViewById(R.id.visualizerView);
        if (mediaPlayer != null) {
            VisualizerView view = mainActivity.visualizer;
            MediaPlayer player = mediaPlayer;
            if (player == null) {
                throw new NullPointerException("Cannot link to null MediaPlayer");
            }
            // link the visualizer view to the player's audio session
            try {
                // The previous song's capture is released before this song's is made.
                if (view.audioVisualizer != null) {
                    view.audioVisualizer.release();
                }
                view.audioVisualizer = new Visualizer(player.getAudioSessionId());
                // getCaptureSizeRange returns the minimum and the maximum, so index 1 selects the
                // largest capture size.
                view.audioVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
                // Captures at half the maximum rate and delivers both waveform and FFT data to the
                // listener.
                view.audioVisualizer.setDataCaptureListener(new VisualizerCaptureListener(view), Visualizer.getMaxCaptureRate() / 2, true, true);
                view.audioVisualizer.setEnabled(true);
                // This becomes the player's completion listener, so the end of the song goes to
                // the visualizer's listener.
                player.setOnCompletionListener(new VisualizerCompletionListener(view));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // visualizerStyle chooses the renderer. Value 4 enables all four; any value outside 0 to
            // 4 only refreshes the view.
            mainActivity.visualizer.clearRenderers();
            switch (AppUtils.visualizerStyle) {
                case 0:
                    mainActivity.setupBarVisualizer();
                    break;
                case 1:
                    mainActivity.setupDotVisualizer();
                    break;
                case 2:
                    mainActivity.setupLineVisualizer();
                    break;
                case 3:
                    mainActivity.setupWaveVisualizer();
                    break;
                case 4:
                    mainActivity.setupBarVisualizer();
                    mainActivity.setupWaveVisualizer();
                    mainActivity.setupDotVisualizer();
                    mainActivity.setupLineVisualizer();
                    mainActivity.visualizer.refresh();
                    break;
                default:
                    mainActivity.visualizer.refresh();
                    break;
            }
        }
        // The duration is in milliseconds and is only valid after preparation. The big
        // notification shows it, so it is read before the notification is built.
        mainActivity.duration = mediaPlayer.getDuration();
        System.out.println("Song Duration =" + mainActivity.duration);
        // Playing is set only after start, so a pause command during preparation prepares again
        // instead of pausing.
        state = PlaybackState.Playing;
        updateNotification();
        PlayerMainActivity.setPlayerButtonIcon(mainActivity.playBottomButton, STOP_LABEL);
        PlayerMainActivity.setPlayerButtonIcon(mainActivity.playFullButton, STOP_LABEL);
        try {
            mainActivity.updateProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTaskRemoved(Intent paramIntent) {
        super.onTaskRemoved(paramIntent);
        this.cancelNotification();
    }

    @SuppressLint("WrongConstant")
    private void updateNotification() {

        if (showNotification) {

            Log.d(logTag, "updateNotification");
            String artistText = "Untitle";
            String titleText = "Untitle";
            if (this.currentSong != null) {
                artistText = currentSong.artist;
                titleText = currentSong.title;
            }

            // NotificationService is given the current activity before the intents that target it
            // are built.
            NotificationService.setActivity(mainActivity);
            Intent previousIntent = new Intent(NotificationService.previousAction, null, this, NotificationService.class);
            // All four intents use request code 0 with FLAG_UPDATE_CURRENT. Their distinct actions
            // keep them as separate PendingIntents, so one does not overwrite another.
            PendingIntent previousPending =
                    PendingIntent.getService(this, 0, previousIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
            Intent playIntent = new Intent(NotificationService.playPauseAction, null, this, NotificationService.class);
            PendingIntent playPending =
                    PendingIntent.getService(this, 0, playIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);

            Intent nextIntent = new Intent(NotificationService.nextAction, null, this, NotificationService.class);
            PendingIntent nextPending =
                    PendingIntent.getService(this, 0, nextIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);

            Intent stopIntent = new Intent(NotificationService.stopAction, null, this, NotificationService.class);
            PendingIntent stopPending =
                    PendingIntent.getService(this, 0, stopIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);

            // API 16 and above get the regular small layout, and older versions get a compat one.
            if (Build.VERSION.SDK_INT >= 16) {
                smallNotificationViews = new RemoteViews(getPackageName(), R.layout.notification_small);
            } else {
                smallNotificationViews = new RemoteViews(getPackageName(), R.layout.notification_small_compat);
            }

            smallNotificationViews.setTextViewText(R.id.notification_small_textview, titleText);
            smallNotificationViews.setTextViewText(R.id.notification_small_textview2, artistText);

            if (state == PlaybackState.Playing) {
                smallNotificationViews.setImageViewResource(R.id.notification_small_imageview_playpause, R.drawable.btnpauseselector);
            } else {
                smallNotificationViews.setImageViewResource(R.id.notification_small_imageview_playpause, R.drawable.btnplayselector);
            }

            smallNotificationViews.setOnClickPendingIntent(R.id.notification_small_imageview_playpause, playPending);
            smallNotificationViews.setOnClickPendingIntent(R.id.notification_small_imageview_next, nextPending);
            smallNotificationViews.setOnClickPendingIntent(R.id.notification_small_imageview_exit, stopPending);


            // setOngoing keeps the notification from being swiped away.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setSmallIcon(getApplicationInfo().icon).setContentTitle(titleText).setContentText("Content Name").setOngoing(true);

            // Priority and the content intent are written to builder fields directly. PRIORITY_MAX
            // ranks the notification at the top on versions that use priority.
            builder.mPriority = Notification.PRIORITY_MAX;
            NotificationCompat.Builder viewBuilder = builder.setContent(smallNotificationViews);
            Intent openIntent = new Intent(this, PlayerMainActivity.class);
            // SINGLE_TOP reuses a player activity that is already on top instead of stacking a new
            // one.
            openIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            viewBuilder.mContentIntent = PendingIntent.getActivity(this, 0, openIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            notification = viewBuilder.build();
            // set big content view for newer androids
            if (Build.VERSION.SDK_INT >= 16) {
                bigNotificationViews = new RemoteViews(getPackageName(), R.layout.notification_large);
                bigNotificationViews.setTextViewText(R.id.notification_large_textview, titleText);
                bigNotificationViews.setTextViewText(R.id.notification_large_textview2, artistText);
                // duration was read in onPrepared, in milliseconds, just before this method runs
                // there.
                bigNotificationViews.setTextViewText(R.id.notification_large_textview3, AppUtils.formatDuration(mainActivity.duration));
                if (state == PlaybackState.Playing) {
                    bigNotificationViews.setImageViewResource(R.id.notification_large_imageview_playpause, R.drawable.btnpauseselector);
                } else {
                    bigNotificationViews.setImageViewResource(R.id.notification_large_imageview_playpause, R.drawable.btnplayselector);
                }

                bigNotificationViews.setOnClickPendingIntent(R.id.notification_large_imageview_previous, previousPending);
                bigNotificationViews.setOnClickPendingIntent(R.id.notification_large_imageview_playpause, playPending);
                bigNotificationViews.setOnClickPendingIntent(R.id.notification_large_imageview_next, nextPending);
                bigNotificationViews.setOnClickPendingIntent(R.id.notification_large_imageview_exit, stopPending);

                notification.bigContentView = bigNotificationViews;
                Handler mHandler = new Handler(Looper.getMainLooper());
                // The album art is requested on the main looper after the notification is built,
                // at 50x50. currentSong.albumArt holds the art location, and a null or empty value
                // falls back to the blank image.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        getApplicationContext();
                        StreamService.loadAlbumArt(StreamService.currentSong.albumArt, StreamService.this.smallNotificationViews, R.id.notification_small_imageview_albumart, StreamService.this.notification);
                        getApplicationContext();
                        StreamService.loadAlbumArt(StreamService.currentSong.albumArt, StreamService.this.bigNotificationViews, R.id.notification_large_imageview_albumart, StreamService.this.notification);
                    }
                });
            }

            NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
            notificationManager.notify(13, notification);
        }
    }

    // this is used when only play state was changed (play/paused) which is more lightweight than refreshing complete notification
    private void updateNotificationPlayState() {
        if (showNotification) {
            Log.d(logTag, "updateNotificationPlayState()");

            int playResource;

            if (state == PlaybackState.Playing) {
                playResource = R.drawable.btnpauseselector;
            } else {
                playResource = R.drawable.btnplayselector;
            }

            // Only views left by an earlier updateNotification are changed. If none have been
            // built yet, nothing happens.
            if (bigNotificationViews != null) {
                getApplicationContext();
                StreamService.loadNotificationArt(playResource, bigNotificationViews, R.id.notification_large_imageview_playpause, notification);
            }
            if (this.smallNotificationViews != null) {
                getApplicationContext();
                StreamService.loadNotificationArt(playResource, this.smallNotificationViews, R.id.notification_small_imageview_playpause, notification);
            }
        }


    }

    // cancel the entire notification
    @SuppressLint("WrongConstant")
    private void cancelNotification() {
        System.out.println("Notification go to idle state");
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // 13 must match the id that updateNotification passes to notify.
        notificationManager.cancel(13);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer arg0, int percent) {
    }


    /**
     * Retrieving is only the starting value. From then on the code moves among Stopped (reset or
     * stopped), Preparing (prepareAsync called), Playing and Paused.
     */
    enum PlaybackState {
        Retrieving, Stopped, Preparing, Playing, Paused;
    }

}
