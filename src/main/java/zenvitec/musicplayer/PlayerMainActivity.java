/*
 * Runs the app's main screen. A navigation drawer swaps library fragments into one container, and
 * a bottom bar and an expandable full player show and control the current song. Playback itself
 * lives in StreamService: this activity picks a song from the shared list AppUtils.songs by the
 * static currentIndex and stores the wanted action in the static pendingCommand. playCurrentSong
 * then hands the song to the service and sends it an intent command. Taps, swipes on the full
 * player, shakes and the popup song list all lead into playNext, playPrevious or playCurrentSong,
 * while a Handler loop in updateProgress mirrors the service's MediaPlayer position and moves on
 * when a track ends, following AppUtils.playOrder.
 */
package zenvitec.musicplayer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import zenvitec.musicplayer.visualizer.VisualizerView;
import zenvitec.musicplayer.visualizer.renderer.BarRenderer;
import zenvitec.musicplayer.visualizer.renderer.DotRenderer;
import zenvitec.musicplayer.visualizer.renderer.LineRenderer;
import zenvitec.musicplayer.visualizer.renderer.WaveRenderer;

/**
 * The class is its own listener for accelerometer events, toolbar search text, player button
 * clicks and drawer item picks, so each of those sources is wired by passing this.
 */
@SuppressLint("WrongConstant")
public class PlayerMainActivity extends android.support.v7.app.AppCompatActivity
		  implements SensorEventListener, SearchView.OnQueryTextListener, View.OnClickListener, OnItemClickListener {
	/**
	 * Shake-detection state: the previous reading per axis and whether a first reading has been
	 * taken; onSensorChanged measures each new reading against these.
	 */
	private SensorManager sensorManager;
	private float lastX, lastY, lastZ;
	private boolean      sensorInitialized;
	private Sensor       accelerometer;
	/**
	 * A per-axis change smaller than this, in m/s² as the accelerometer reports, is zeroed, so
	 * small jitters never count as movement.
	 */
	final  float         shakeThreshold = 2.0f;
	DrawerLayout drawerLayout;
	private AdView adView;
	FavoriteStore                                 favoriteStore;
	/**
	 * Command tags compared with equals in sendPlaybackCommand. Any other value maps to
	 * ACTION_PLAY there, including the empty initial pendingCommand.
	 */
	String nextAction = "next";
	String playPauseAction = "play_pause";
	String playStopAction = "play_stop";
	String previousAction = "previous";
	String specificAction = "specific";
	/**
	 * Static, so the position in AppUtils.songs outlives this instance and onCreate of a recreated
	 * screen can restore it. It starts at 0, and playCurrentSong resets an out-of-range value.
	 */
	static    int                                 currentIndex;
	/**
	 * Static tag set just before playCurrentSong; sendPlaybackCommand reads it to choose which
	 * intent StreamService receives.
	 */
	static    String                              pendingCommand = "";
	TextView  startTimeText;
	TextView  endTimeText;
	TextView  bottomTitleText;
	TextView  bottomArtistText;
	TextView  playerTitleText;
	TextView  playerArtistText;
	SeekBar   seekBar;
	ImageView previousFullButton;
	ImageView playFullButton;
	ImageView nextFullButton;
	ImageView orderButton;
	ImageView favoriteButton;
	ImageView playlistButton;
	ImageView skinSettingButton;
	ImageView skinImage, skinBackground;
	ImageView bottomAlbumArt;
	ImageView previousBottomButton;
	ImageView playBottomButton;
	ImageView nextBottomButton;
	/**
	 * The expandable full player. onBackPressed checks its visibility first and hides it before
	 * doing anything else.
	 */
	RelativeLayout    fullPlayerPanel;
	RelativeLayout    bottomPlayerBar;
	TextView    swipeText;
	/**
	 * Drawer position last passed to showFragment. onBackPressed compares it with 0 and 2 to
	 * decide whether a nested list steps back or the screen exits.
	 */
	int         currentFragmentType;
	/**
	 * Built with the activity on the main thread, so the posted progress and ad runnables run on
	 * that thread and may touch views.
	 */
	Handler       handler  = new Handler();
	Runnable      progressRunnable;
	MediaPlayer   mediaPlayer;
	PopupWindow   popupWindow;
	/**
	 * Track length in milliseconds. updateProgress caches it once a playing player reports it, and
	 * the seek bar listener reuses it to turn a percentage into a position.
	 */
	int           duration;
	/**
	 * Mirrors the favorite icon for the current song; playCurrentSong resets it from FavoriteStore
	 * and the favorite tap flips it.
	 */
	boolean favorited      = false;
	NavigationDrawerFragment navigationDrawer;
	/**
	 * Static, so setToolbarTitle works without an instance; it stays null until onCreate assigns
	 * it, which is why setToolbarTitle checks it.
	 */
	public static Toolbar                  actionBarToolbar;
	/**
	 * The most recently created screen. sendPlaybackCommand starts the service through it, and
	 * setSongDataToPlayer passes it to StreamService.setCurrentSong.
	 */
	static PlayerMainActivity activeInstance;
	com.facebook.ads.InterstitialAd interstitialAd;
	VisualizerView visualizer;
	public  PlayerMainActivity() {
	}
	/**
	 * Picks the icon from a StreamService label: PLAY_LABEL shows play, STOP_LABEL and PAUSE_LABEL
	 * both show pause, and any other label leaves the icon as it is. A null view is skipped.
	 */
	public static void setPlayerButtonIcon(ImageView imgPlayerButton,
										   String label) {
		if (imgPlayerButton == null) {
			return;
		}
		if (label.equals(StreamService.PLAY_LABEL)) {
			imgPlayerButton.setImageResource(R.drawable.play_default);
		} else if (label.equals(StreamService.STOP_LABEL)) {
			imgPlayerButton.setImageResource(R.drawable.pause_default);
		} else if (label.equals(StreamService.PAUSE_LABEL)) {
			imgPlayerButton.setImageResource(R.drawable.pause_default);
		}
	}
	/**
	 * Pushes the song text to both players and registers the song with StreamService. Because this
	 * runs before sendPlaybackCommand in playCurrentSong, the service already holds the new song
	 * when the command arrives. songItem.albumArt must be non-null, and an empty one selects the
	 * blank-art drawable.
	 */
	private void setSongDataToPlayer(Song songItem) {
		if (songItem == null) {
			System.out.println("Song Item is Null setSongDataToPlayer");
			return;
		}
		System.out.println("Song Item" + songItem.path);
		bottomTitleText.setText(songItem.title);
		bottomArtistText.setText(songItem.artist);
		playerTitleText.setText(songItem.title);
		playerArtistText.setText(songItem.artist);
		swipeText.setText(songItem.title);
		((!songItem.albumArt.equals("") ?
		  com.squareup.picasso.Picasso.get().load(songItem.albumArt) :
		  com.squareup.picasso.Picasso.get().load(R.drawable.songs_blankart)).
		  noFade()).into(bottomAlbumArt, null);
		StreamService.setCurrentSong(songItem, PlayerMainActivity.activeInstance);
	}
	public static void setToolbarTitle(String title) {
		if (actionBarToolbar != null)
			actionBarToolbar.setTitle(title);
	}
	/**
	 * Returns null when the asset under skin/ cannot be opened or decoded, because decodeStream
	 * then receives a null stream. The asset is closed once decoded.
	 */
	private
	Bitmap loadSkinBitmap(String skinFileName) {
		AssetManager assetManager = getAssets();
		InputStream  stream       = null;
		try {
			stream = assetManager.open("skin/" + skinFileName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// decodeStream gets a null stream when open failed above, and the method then returns null
		// rather than throwing.
		Bitmap bitmap = BitmapFactory.decodeStream(stream);
		try {
			if (stream != null) stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	/**
	 * Swaps the container for the drawer entry at position and titles the toolbar. Positions 0 to
	 * 7 each replace the container with a new fragment under a fixed tag. Positions 8 and 9 leave
	 * the container as it is and open an external store page through ACTION_VIEW, choosing between
	 * two stores with isSamsungAppsInstalled. Position 10 finishes the activity, and any other
	 * position only sets an empty title.
	 */
	private void showFragment(int position) {
		android.support.v4.app.FragmentManager fragmentManager  = getSupportFragmentManager();
		String toolBarTitle = "";
		// Drops back-stack entries first, so back does not return into a section the drawer has
		// just left.
		clearBackStack();
		getSharedPreferences("my_counter", 0).edit();
		// Stored for every position, even 8 to 10, which replace nothing in the container.
		currentFragmentType = position;
		android.support.v4.app.FragmentTransaction transaction;
		switch (position) {
			case 0:
				toolBarTitle = getResources().getString(R.string.allSong);
				transaction = fragmentManager.beginTransaction();
				SongsFragment allSongsFragment = new SongsFragment();
				// The tags given here are the names under which each fragment is added;
				// onBackPressed later finds the shown fragment by container id, not by tag.
				transaction.replace(R.id.container, allSongsFragment, "AllMusicFragment").commit();
				break;
			case 1:
				toolBarTitle = getResources().getString(R.string.artist);
				transaction = fragmentManager.beginTransaction();
				ArtistFragment artistFragment = new ArtistFragment();
				transaction.replace(R.id.container, artistFragment, "ArtistFragment").commit();
				break;
			case 2:
				toolBarTitle = getResources().getString(R.string.albums);
				transaction = fragmentManager.beginTransaction();
				AlbumsFragment albumsFragment = new AlbumsFragment();
				transaction.replace(R.id.container, albumsFragment, "AlbumsFragment").commit();
				break;
			case 3:
				toolBarTitle = getResources().getString(R.string.folder);
				transaction = fragmentManager.beginTransaction();
				FolderListFragment folderFragment = new FolderListFragment();
				transaction.replace(R.id.container, folderFragment, "FolderFragment").commit();
				break;
			case 4:
				toolBarTitle = getResources().getString(R.string.playlist);
				transaction = fragmentManager.beginTransaction();
				PlaylistFragment playListFragment = new PlaylistFragment();
				transaction.replace(R.id.container, playListFragment, "PlaylistFragment").commit();
				break;
			case 5:
				toolBarTitle = getResources().getString(R.string.player_skin);
				transaction = fragmentManager.beginTransaction();
				SkinPickerFragment skinPickerFragment = new SkinPickerFragment();
				transaction.replace(R.id.container, skinPickerFragment, "PlayerSkinFragment").commit();
				break;
			case 6:
				toolBarTitle = "Favorite";
				transaction = fragmentManager.beginTransaction();
				FavoritesFragment favoriteFragment = new FavoritesFragment();
				transaction.replace(R.id.container, favoriteFragment, "FavoriteFragment").commit();
				break;
			case 7:
				toolBarTitle = getResources().getString(R.string.setting);
				transaction = fragmentManager.beginTransaction();
				SettingsFragment settingFragment = new SettingsFragment();
				transaction.replace(R.id.container, settingFragment, "SettingFragment").commit();
				break;
			case 8:
				toolBarTitle = getResources().getString(R.string.more_app);
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(isSamsungAppsInstalled() ? "http://www.samsungapps.com/appquery/sellerProductList.as?sellerID=exampleseller" :
																												   "https://play.google.com/store/apps/developer?id=Example+Studio"));
				startActivity(intent);
				break;
			case 9:
				toolBarTitle = getResources().getString(R.string.rateus);
				String url = isSamsungAppsInstalled() ? "http://apps.samsung.com/appquery/appDetail.as?appId=" + getPackageName() :
						"https://play.google.com/store/apps/details?id=" + getPackageName();
				startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
				break;
			case 10:
				finish();
				break;
			default:
				break;
		}
		// Runs after every case, so positions 8 and 9 also retitle the toolbar while the previous
		// fragment stays on screen.
		setToolbarTitle(toolBarTitle);
	}
	/**
	 * Jumps to an explicit index and sends ACTION_NEXT through the specific action.
	 * playCurrentSong deals with an index that is out of range.
	 */
	private void playSongAt(int index) {
		// Marks the service state Retrieving before the song changes, as playNext and playPrevious
		// also do.
		StreamService.state = StreamService.PlaybackState.Retrieving;
		pendingCommand = specificAction;
		this.currentIndex = index;
		playCurrentSong();
	}
	private void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
	/**
	 * popBackStack is asynchronous, so the count does not drop inside the loop, and one pop is
	 * queued for each entry present at the start. Any exception is printed and swallowed.
	 */
	private void clearBackStack() {
		try {
			android.support.v4.app.FragmentManager manager = getSupportFragmentManager();
			for (int i = 0; i < manager.getBackStackEntryCount(); i++) {
				manager.popBackStack();
			}
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Copies each asset under skin/ into AppUtils.musicDirectory, re-encoded as JPEG at quality 85
	 * under its asset name. A file that already exists is kept as it is. Afterwards it makes sure
	 * a skin path is stored, defaulting to the copied 1.png, which onCreate and the bottom-bar tap
	 * later load as a File.
	 */
	private void copySkinAssets() throws IOException {
		List<String> skinFileNames = Arrays.asList(getAssets().list("skin"));
		for (int i = 0; i < skinFileNames.size(); i++) {
			// The directory check runs for each asset, but mkdirs runs only while the folder is
			// missing.
			File storage = new File(AppUtils.musicDirectory);
			if (!storage.exists()) {
				storage.mkdirs();
			}
			File outFile = new File(storage, skinFileNames.get(i));
			if (!outFile.exists()) {
				try {
					FileOutputStream defaultZipfile = new FileOutputStream(outFile);
					Bitmap source = loadSkinBitmap(skinFileNames.get(i));
					source.compress(Bitmap.CompressFormat.JPEG, 85, defaultZipfile);
					defaultZipfile.flush();
					defaultZipfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Only a missing stored path is replaced by the default; an existing choice, including an
		// empty one, is kept.
		String path = AppUtils.getSkinPath(PlayerMainActivity.this);
		if (path == null) {
			AppUtils.setSkinPath(PlayerMainActivity.this, AppUtils.musicDirectory + "1.png");
			refreshSkinFile();
		} else {
			refreshSkinFile();
		}
	}
	/**
	 * Turns pendingCommand into one intent to StreamService, carried in the "cmd" extra. play_stop
	 * sends ACTION_STOP to a playing player and ACTION_PLAY otherwise, play_pause sends
	 * ACTION_PAUSE, specific sends ACTION_NEXT, and an unknown tag sends ACTION_PLAY.
	 */
	private void sendPlaybackCommand() {
		// While the combined style 4 is active, any command switches the stored style to 3 and
		// adds a wave renderer; the renderers already attached are not cleared here.
		if (StreamService.mediaPlayer != null && visualizer != null && AppUtils.visualizerStyle == 4) {
			AppUtils.visualizerStyle = 3;
			setupWaveVisualizer();
		}
		System.out.println("Play Status " + pendingCommand);
		// The service is started through activeInstance, which onCreate sets before any click or
		// sensor path can reach this point.
		if (pendingCommand.equals(playStopAction)) {
			if (StreamService.mediaPlayer != null && StreamService.mediaPlayer.isPlaying()) {
				Intent stopIntent = new Intent(this, StreamService.class);
				stopIntent.putExtra("cmd", StreamService.ACTION_STOP);
				activeInstance.startService(stopIntent);
				return;
			}
			Intent playIntent = new Intent(this, StreamService.class);
			playIntent.putExtra("cmd", StreamService.ACTION_PLAY);
			activeInstance.startService(playIntent);
			return;
		}
		// play_pause always sends ACTION_PAUSE, whatever the player's current state.
		if (pendingCommand.equals(playPauseAction)) {
			Intent pauseIntent = new Intent(this, StreamService.class);
			pauseIntent.putExtra("cmd", StreamService.ACTION_PAUSE);
			activeInstance.startService(pauseIntent);
			return;
		}
		// Next and previous send ACTION_NEXT only while something is playing. When the
		// player is stopped or paused, the new song is shown but no command is sent.
		if (!pendingCommand.equals(nextAction) && !pendingCommand.equals(previousAction)) {
			if (pendingCommand.equals(specificAction)) {
				Intent specificIntent = new Intent(this, StreamService.class);
				specificIntent.putExtra("cmd", StreamService.ACTION_NEXT);
				activeInstance.startService(specificIntent);
				System.out.println("Play Specific");
				return;
			}
			Intent playIntent = new Intent(this, StreamService.class);
			playIntent.putExtra("cmd", StreamService.ACTION_PLAY);
			activeInstance.startService(playIntent);
		} else if (StreamService.mediaPlayer != null && StreamService.mediaPlayer.isPlaying()) {
			Intent specificIntent = new Intent(this, StreamService.class);
			specificIntent.putExtra("cmd", StreamService.ACTION_NEXT);
			activeInstance.startService(specificIntent);
			System.out.println("Next Previous Specific");
		}
	}
	/**
	 * Drawer item callback. Exceptions from showFragment, such as an ActivityNotFoundException
	 * when no app handles the store link, are printed rather than allowed to crash the screen.
	 */
	@Override
	public
	void onItemClick(int position) {
		try {
			showFragment(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Query callback from the toolbar SearchView. The text goes to whichever fragment sits in
	 * R.id.container: SongsFragment receives it through a static setter, and the others
	 * through their search EditText. Other fragments ignore the query. Always returns false.
	 */
	@Override
	public
	boolean onQueryTextChange(String searchText) {
		EditText searchField;
		android.support.v4.app.Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
		if (fragment instanceof SongsFragment) {
			SongsFragment.setSearchText(searchText);
			return false;
		} else if (fragment instanceof AlbumsFragment) {
			// Each fragment exposes its own search field, and the query is copied into it as
			// though the user had typed it.
			searchField = ((AlbumsFragment) fragment).searchBox;
		} else if (fragment instanceof ArtistFragment) {
			searchField = ((ArtistFragment) fragment).searchField;
		} else if (fragment instanceof FolderSongsFragment) {
			searchField = ((FolderSongsFragment) fragment).searchEdit;
		} else if (fragment instanceof FolderListFragment) {
			searchField = ((FolderListFragment) fragment).searchField;
		} else if (fragment instanceof PlaylistFragment) {
			searchField = ((PlaylistFragment) fragment).searchEditText;
		} else if (fragment instanceof PlaylistSongsFragment) {
			searchField = ((PlaylistSongsFragment) fragment).searchEditText;
		} else {
			return false;
		}
		searchField.setText(searchText);
		return false;
	}
	public
	void refreshSkinFile() {
		String skinPath = AppUtils.getSkinPath(this);
		if (skinPath != null) {
			skinPath.equals("");
		}
	}
	/**
	 * Refreshes the time labels, seek bar and play icons from StreamService.mediaPlayer. While the
	 * player is playing it re-posts itself every 900 ms in place of any queued refresh, and the loop
	 * ends on the first call that finds it not playing.
	 */
	public
	void updateProgress() {
		// Nothing is refreshed, and no loop is posted, until StreamService has created its player.
		if (StreamService.mediaPlayer != null) {
			// The length is read only while it is unknown and the player is playing; later calls
			// reuse the cached field.
			if (duration <= 0 && StreamService.mediaPlayer.isPlaying()) {
				duration = StreamService.mediaPlayer.getDuration();
			}
			// Percentage played, truncated: 61 250 ms into a 245 000 ms track gives 0.25 × 100 =
			// 25.
			int progress = (StreamService.mediaPlayer != null) ? (int) (((float) StreamService.mediaPlayer.getCurrentPosition() / duration) * 100) : 0;
			endTimeText.setText(AppUtils.formatDuration(duration));
			startTimeText.setText(AppUtils.formatDuration(StreamService.mediaPlayer.getCurrentPosition()));
			// Treats the last 5 ms of the track as its end and plays the song that the play-order
			// mode picks: Shuffle a random one, List cycle the next (the first after the last),
			// Single cycle the same one again, and Order the next, stopping after the last.
			if (StreamService.mediaPlayer.getCurrentPosition() > duration - 5) {
				// Both play buttons switch to the play icon before the next song is chosen.
				setPlayerButtonIcon(playBottomButton, StreamService.PLAY_LABEL);
				setPlayerButtonIcon(playFullButton, StreamService.PLAY_LABEL);
				if (AppUtils.playOrder == AppUtils.shuffleOrder) {
					Random rand = new Random();
					// The local variable shadows the field. nextInt(size) + 1 gives 1..size, so
					// with 10 songs a draw of 10 reaches playCurrentSong out of range and is reset
					// to 0 there.
					int currentIndex = rand.nextInt((AppUtils.songs.size() > 0 ? AppUtils.songs.size() : 1)) + 1;
					playSongAt(currentIndex);
				} else if (AppUtils.playOrder == AppUtils.listCycleOrder && this.currentIndex == AppUtils.songs.size() - 1) {
					// With 5 songs and currentIndex 4, the index wraps to 0 and the first song
					// plays.
					this.currentIndex = 0;
					playSongAt(this.currentIndex);
				} else if (AppUtils.playOrder == AppUtils.singleCycleOrder) {
					playSongAt(this.currentIndex);
				} else if (this.currentIndex < AppUtils.songs.size() - 1) {
					playSongAt(this.currentIndex + 1);
				}
			}
			seekBar.setProgress(progress);
			// A playing player shows the pause icon and keeps the refresh loop alive; this is the
			// only branch that schedules the next refresh.
			if (StreamService.mediaPlayer.isPlaying()) {
				setPlayerButtonIcon(playBottomButton, StreamService.STOP_LABEL);
				setPlayerButtonIcon(playFullButton, StreamService.STOP_LABEL);
				// Only one refresh loop runs: the one already queued is dropped first.
				handler.removeCallbacks(progressRunnable);
				progressRunnable = new Runnable() {
					@Override
					public
					void run() {
						// An exception during a refresh is printed; since the repost happens
						// inside updateProgress, a refresh that throws before reaching it ends the
						// loop.
						try {
							updateProgress();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
				handler.postDelayed(progressRunnable, 900);
			} else if (StreamService.state != StreamService.PlaybackState.Paused) {
				seekBar.setProgress(0);
				setPlayerButtonIcon(playBottomButton, StreamService.PLAY_LABEL);
				setPlayerButtonIcon(playFullButton, StreamService.PLAY_LABEL);
			}
		}
	}
	/**
	 * Advances one song, or in shuffle mode to a random one. Outside shuffle it stops at the last
	 * song without wrapping, and it returns early when the list is missing or currentIndex is
	 * already at or past its end.
	 */
	public
	void playNext() {
		if (AppUtils.songs == null || currentIndex >= AppUtils.songs.size()) {
			return;
		}
		if (AppUtils.playOrder == AppUtils.shuffleOrder) {
			Random rand = new Random();
			// Picks 0..size-1, and the increment below turns that into 1..size. A result equal to
			// size is reset to 0 by playCurrentSong, unless the mode is singleCycleOrder.
			currentIndex = rand.nextInt((AppUtils.songs.size() > 0 ? AppUtils.songs.size() : 1));
		} else if (currentIndex == AppUtils.songs.size() - 1) {
			return;
		}
		// The state and tag are set before playCurrentSong, which reads pendingCommand through
		// sendPlaybackCommand.
		currentIndex++;
		StreamService.state = StreamService.PlaybackState.Retrieving;
		pendingCommand = nextAction;
		playCurrentSong();
	}
	/**
	 * Plays or toggles the song at currentIndex using pendingCommand, then syncs the favorite flag
	 * and icon from FavoriteStore. A null or empty list does nothing. An out-of-range index is
	 * reset to 0, except in singleCycleOrder mode, where the call returns without playing.
	 */
	public
	void playCurrentSong() {
		if (AppUtils.songs == null || AppUtils.songs.size() <= 0) {
			return;
		}
		if (currentIndex < 0 || currentIndex >= AppUtils.songs.size()) {
			if (AppUtils.playOrder == AppUtils.singleCycleOrder) {
				return;
			}
			currentIndex = 0;
		}
		System.out.println("SIZE OF PLAY LIST :" + AppUtils.songs.size());
		Song songItem = AppUtils.songs.get(currentIndex);
		setSongDataToPlayer(songItem);
		sendPlaybackCommand();
		// Checked after the command is sent, so the heart icon follows whichever song was just
		// shown.
		if (favoriteStore.isFavorite(songItem.songId)) {
			favorited = true;
			favoriteButton.setImageResource(R.drawable.ic_menu_fav);
		} else {
			favorited = false;
			favoriteButton.setImageResource(R.drawable.ic_heat_default);
		}
	}
	/**
	 * Steps back one song. At index 0 nothing happens in any play-order mode, including shuffle.
	 */
	public
	void playPrevious() {
		if (currentIndex > 0) {
			pendingCommand = previousAction;
			StreamService.state = StreamService.PlaybackState.Retrieving;
			currentIndex--;
			playCurrentSong();
		}
	}
	@Override
	public
	void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	/**
	 * With an empty back stack, back first hides an open full player, then steps from a nested
	 * fragment to its parent list, and otherwise leaves through the default behaviour. With
	 * back-stack entries present, it hides the full player or pops one entry instead.
	 */
	@Override
	public
	void onBackPressed() {
		System.out.println("Back stack Entry count " + getSupportFragmentManager().getBackStackEntryCount());
		if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
			android.support.v4.app.FragmentTransaction transaction;
			if (fullPlayerPanel.getVisibility() == RelativeLayout.VISIBLE) {
				hideFullPlayer();
				return;
			}
			android.support.v4.app.Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
			// A SongsFragment shown while currentFragmentType is not 0 returns to AlbumsFragment,
			// and an AlbumsFragment shown while the type is not 2 returns to ArtistFragment. When
			// the type matches, back falls through to the last branch and leaves.
			if (fragment instanceof SongsFragment && currentFragmentType != 0) {
				transaction = getSupportFragmentManager().beginTransaction().
						setCustomAnimations(R.anim.back_slide_in, R.anim.back_slide_out);
				AlbumsFragment albumFragment = new AlbumsFragment();
				transaction.replace(R.id.container, albumFragment, "AlbumsFragment").commit();
			} else if (fragment instanceof AlbumsFragment && currentFragmentType != 2) {
				transaction = getSupportFragmentManager().beginTransaction().
						setCustomAnimations(R.anim.back_slide_in, R.anim.back_slide_out);
				ArtistFragment artistFragment = new ArtistFragment();
				transaction.replace(R.id.container, artistFragment, "ArtistFragment").commit();
			} else if (fragment instanceof FolderSongsFragment) {
				transaction = getSupportFragmentManager().beginTransaction().
						setCustomAnimations(R.anim.back_slide_in, R.anim.back_slide_out);
				FolderListFragment artistFragment = new FolderListFragment();
				transaction.replace(R.id.container, artistFragment, "FolderFragment").commit();
			} else if (fragment instanceof PlaylistSongsFragment) {
				transaction = getSupportFragmentManager().beginTransaction().
						setCustomAnimations(R.anim.back_slide_in, R.anim.back_slide_out);
				PlaylistFragment playListFragment = new PlaylistFragment();
				transaction.replace(R.id.container, playListFragment, "PlaylistFragment").commit();
			} else if (fragment instanceof AddSongToPlaylistFragment) {
				// A new PlaylistSongsFragment has no arguments of its own, so the playlist id is
				// taken from AppUtils.selectedPlaylistId and passed under "playlistid".
				PlaylistSongsFragment playListFragment = new PlaylistSongsFragment();
				Bundle arguments = new Bundle();
				arguments.putInt("playlistid", AppUtils.selectedPlaylistId);
				playListFragment.setArguments(arguments);
				transaction = getSupportFragmentManager().beginTransaction().
						setCustomAnimations(R.anim.back_slide_in, R.anim.back_slide_out).
						replace(R.id.container, playListFragment, "PlaylistMusicFragment");
				transaction.commit();
			} else {
				// Before leaving while music plays, it asks the service to show its notification
				// by setting showNotification and sending ACTION_UPDATE.
				if (StreamService.mediaPlayer != null && StreamService.mediaPlayer.isPlaying()) {
					try {
						StreamService.showNotification = true;
						Intent timeNotification = new Intent(PlayerMainActivity.this, StreamService.class);
						timeNotification.putExtra("cmd", StreamService.ACTION_UPDATE);
						startService(timeNotification);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				super.onBackPressed();
			}
		} else if (fullPlayerPanel.getVisibility() == RelativeLayout.VISIBLE) {
			hideFullPlayer();
		} else {
			// Pops one back-stack entry; onBackPressed does not call super on this path.
			getSupportFragmentManager().popBackStack();
		}
		// Runs after every branch above, including the one that leaves the screen.
		if (interstitialAd != null && interstitialAd.isAdLoaded()) {
			interstitialAd.show();
		}
	}
	/**
	 * Undoes what the bottom-bar tap in onClick opens: the toolbar comes back, the panel slides
	 * out, the drawer unlocks, and an open song popup is dismissed.
	 */
	private
	void hideFullPlayer() {
		actionBarToolbar.setVisibility(Toolbar.VISIBLE);
		Animation playerAnimation = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.slide_out_bottom);
		fullPlayerPanel.setVisibility(RelativeLayout.GONE);
		fullPlayerPanel.setAnimation(playerAnimation);
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
	@Override
	public
	void onClick(View v) {
		// Every player control lands here, because onCreate registers this as the click listener
		// of each button and of the bottom bar.
		switch (v.getId()) {
			case R.id.imgPlayBottom:
			case R.id.imgPlayFullplayer: {
				// Defaults to play_stop. play_pause is chosen only when the service's current song
				// has the same songId as the entry at currentIndex: with the service on id 42,
				// entry id 42 picks play_pause and entry id 57 picks play_stop.
				String action = playStopAction;
				if (AppUtils.songs != null) {
					if (currentIndex >= 0 && currentIndex <= AppUtils.songs.size() - 1) {
						if (StreamService.mediaPlayer != null) {
							if (StreamService.currentSong != null && StreamService.currentSong.songId == AppUtils.songs.get(currentIndex).songId) {
								action = playPauseAction;
							}
						}
					}
				}
				pendingCommand = action;
				// playCurrentSong also calls setSongDataToPlayer, so the service's current song
				// becomes the entry at currentIndex before the command arrives.
				playCurrentSong();
				if (StreamService.mediaPlayer != null && StreamService.mediaPlayer.isPlaying()) {
					Animation slideIn = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadein);
					Animation slideOut = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadeout);
					slideIn.setAnimationListener(new AnimationListener() {
						@Override
						public
						void onAnimationStart(Animation startAnim) {
						}
						@Override
						public
						void onAnimationRepeat(Animation repeatAnim) {
						}
						@Override
						public
						void onAnimationEnd(Animation endAnim) {
						}
					});
				} else {
					Animation slideIn = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadein);
					Animation slideOut = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadeout);
					slideIn.setAnimationListener(new AnimationListener() {
						@Override
						public
						void onAnimationStart(Animation startAnim) {
						}
						@Override
						public
						void onAnimationRepeat(Animation repeatAnim) {
						}
						@Override
						public
						void onAnimationEnd(Animation endAnim) {
						}
					});
				}
				break;
			}
			case R.id.imgNextBottom:
			case R.id.imgNextFullplayer: {
				playNext();
				Animation slideIn = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadein);
				Animation slideOut = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadeout);
				slideIn.setAnimationListener(new AnimationListener() {
					@Override
					public
					void onAnimationStart(Animation startAnim) {
					}
					@Override
					public
					void onAnimationRepeat(Animation repeatAnim) {
					}
					@Override
					public
					void onAnimationEnd(Animation endAnim) {
					}
				});
				break;
			}
			case R.id.imgpreviousBottom:
			case R.id.imgpreviousFullplayer: {
				playPrevious();
				Animation slideIn = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadein);
				Animation slideOut = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadeout);
				slideIn.setAnimationListener(new AnimationListener() {
					@Override
					public
					void onAnimationStart(Animation startAnim) {
					}
					@Override
					public
					void onAnimationRepeat(Animation repeatAnim) {
					}
					@Override
					public
					void onAnimationEnd(Animation endAnim) {
					}
				});
				break;
			}
			// The order icon and the toast always change together, so the icon matches the mode
			// just stored.
			case R.id.imgPlayOrder: {
				// Each tap switches the play-order mode and shows its icon and a toast: Order,
				// Shuffle, List cycle or Single cycle. The cases compare AppUtils.playOrder as
				// plain numbers, so a value outside 0–3 leaves the mode unchanged.
				switch (AppUtils.playOrder) {
					case 0:
						AppUtils.playOrder = AppUtils.inOrder;
						orderButton.setImageResource(R.drawable.order);
						showToast("Order");
						Animation slideIn = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadein);
						Animation slideOut = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadeout);
						slideIn.setAnimationListener(new AnimationListener() {
							@Override
							public
							void onAnimationStart(Animation startAnim) {
							}
							@Override
							public
							void onAnimationRepeat(Animation repeatAnim) {
							}
							@Override
							public
							void onAnimationEnd(Animation endAnim) {
							}
						});
						break;
					case 1:
						AppUtils.playOrder = AppUtils.shuffleOrder;
						orderButton.setImageResource(R.drawable.shuffle);
						showToast("Shuffle");
						Animation slideIn2 = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadein);
						Animation slideOut2 = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadeout);
						slideIn2.setAnimationListener(new AnimationListener() {
							@Override
							public
							void onAnimationStart(Animation startAnim) {
							}
							@Override
							public
							void onAnimationRepeat(Animation repeatAnim) {
							}
							@Override
							public
							void onAnimationEnd(Animation endAnim) {
							}
						});
						break;
					case 2:
						AppUtils.playOrder = AppUtils.listCycleOrder;
						orderButton.setImageResource(R.drawable.list_cycle);
						showToast("List cycle");
						Animation slideIn3 = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadein);
						Animation slideOut3 = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadeout);
						slideIn3.setAnimationListener(new AnimationListener() {
							@Override
							public
							void onAnimationStart(Animation startAnim) {
							}
							@Override
							public
							void onAnimationRepeat(Animation repeatAnim) {
							}
							@Override
							public
							void onAnimationEnd(Animation endAnim) {
							}
						});
						break;
					case 3:
						AppUtils.playOrder = AppUtils.singleCycleOrder;
						orderButton.setImageResource(R.drawable.singlecycle);
						showToast("Single cycle");
						Animation slideIn4 = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadein);
						Animation slideOut4 = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadeout);
						slideIn4.setAnimationListener(new AnimationListener() {
							@Override
							public
							void onAnimationStart(Animation startAnim) {
							}
							@Override
							public
							void onAnimationRepeat(Animation repeatAnim) {
							}
							@Override
							public
							void onAnimationEnd(Animation endAnim) {
							}
						});
						break;
				}
				break;
			}
			// Flips favorited and the icon, then deletes or inserts the song's row in the favorite
			// table keyed by _id = songId. Each branch opens and closes its own writable database.
			case R.id.imgFavorite:
				if (favorited) {
					favorited = false;
					favoriteButton.setImageResource(R.drawable.ic_heat_default);
					int musicid = AppUtils.songs.get(currentIndex).songId;
					SQLiteDatabase database = favoriteStore.dbHelper.getWritableDatabase();
					if (database != null) {
						database.delete("favorite", "_id = ?", new String[]{String.valueOf(musicid)});
						database.close();
					}
				} else {
					favorited = true;
					favoriteButton.setImageResource(R.drawable.ic_menu_fav);
					int musicid = AppUtils.songs.get(currentIndex).songId;
					SQLiteDatabase database = favoriteStore.dbHelper.getWritableDatabase();
					if (database != null) {
						ContentValues values = new ContentValues();
						// The id is stored as a string value; the delete branch also matches it
						// through a string argument.
						values.put("_id", String.valueOf(musicid));
						database.insert("favorite", null, values);
						database.close();
					}
				}
				break;
			case R.id.imgSkinPlayerSetting:
				AlertDialog.Builder builder = new AlertDialog.Builder(PlayerMainActivity.this);
				builder.setTitle("Select Visualizer");
				// Entries 0–5 of AppUtils.visualizerStyles set visualizerStyle as follows: 0 bar, 1
				// dot, 2 line, 3 wave, and 4 all four together. Entry 5 clears the renderers and
				// stores 3. Renderers are cleared before adding, so styles never stack.
				final ArrayAdapter<String> stylArrayAdapter = new ArrayAdapter<String>(PlayerMainActivity.this,
																					   android.R.layout.select_dialog_singlechoice);
				stylArrayAdapter.add(AppUtils.visualizerStyles[0]);
				stylArrayAdapter.add(AppUtils.visualizerStyles[1]);
				stylArrayAdapter.add(AppUtils.visualizerStyles[2]);
				stylArrayAdapter.add(AppUtils.visualizerStyles[3]);
				stylArrayAdapter.add(AppUtils.visualizerStyles[4]);
				stylArrayAdapter.add(AppUtils.visualizerStyles[5]);
				builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
					@Override
					public
					void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.setAdapter(stylArrayAdapter, new DialogInterface.OnClickListener() {
					@Override
					public
					void onClick(DialogInterface dialog, int newStyleIndex) {
						dialog.dismiss();
						// The chosen text is matched against the visualizerStyles entries rather
						// than by list index.
						String newStyle = stylArrayAdapter.getItem(newStyleIndex);
						if (newStyle.equals(AppUtils.visualizerStyles[0])) {
							AppUtils.visualizerStyle = 0;
							// Renderers change only when both a player and a visualizer exist; the
							// style number is stored either way, except for entry 5.
							if (StreamService.mediaPlayer != null && visualizer != null) {
								visualizer.clearRenderers();
								setupBarVisualizer();
							}
						} else if (newStyle.equals(AppUtils.visualizerStyles[1])) {
							AppUtils.visualizerStyle = 1;
							if (StreamService.mediaPlayer != null && visualizer != null) {
								visualizer.clearRenderers();
								setupDotVisualizer();
							}
						} else if (newStyle.equals(AppUtils.visualizerStyles[2])) {
							AppUtils.visualizerStyle = 2;
							if (StreamService.mediaPlayer != null && visualizer != null) {
								visualizer.clearRenderers();
								setupLineVisualizer();
							}
						} else if (newStyle.equals(AppUtils.visualizerStyles[3])) {
							AppUtils.visualizerStyle = 3;
							if (StreamService.mediaPlayer != null && visualizer != null) {
								visualizer.clearRenderers();
								setupWaveVisualizer();
							}
						} else if (newStyle.equals(AppUtils.visualizerStyles[4])) {
							AppUtils.visualizerStyle = 4;
							if (StreamService.mediaPlayer != null && visualizer != null) {
								visualizer.clearRenderers();
								setupBarVisualizer();
								setupWaveVisualizer();
								setupDotVisualizer();
								setupLineVisualizer();
							}
						} else if (newStyle.equals(AppUtils.visualizerStyles[5])) {
							if (StreamService.mediaPlayer != null && visualizer != null) {
								AppUtils.visualizerStyle = 3;
								visualizer.clearRenderers();
							}
						}
					}
				});
				builder.show();
				break;
			case R.id.imgPlaylist:
				// A fresh popup is built on each tap and kept in popupWindow, so hideFullPlayer
				// and the list's item click can dismiss it.
				popupWindow = createSongListPopup();
				popupWindow.showAsDropDown(v, -5, 0);
				break;
			// Opening the full player: reloads the stored skin image, hides the toolbar and, if
			// the panel is not already visible, slides it in and locks the drawer closed until
			// hideFullPlayer unlocks it.
			case R.id.relBottomPlayerBar:
				if (AppUtils.getSkinPath(PlayerMainActivity.this) != null && !AppUtils.getSkinPath(
						PlayerMainActivity.this).equals("")) {
					com.squareup.picasso.Picasso.get().load(new File(AppUtils.getSkinPath(PlayerMainActivity.this))).into(skinImage, null);
				}
				actionBarToolbar.setVisibility(Toolbar.GONE);
				if (fullPlayerPanel.getVisibility() != RelativeLayout.VISIBLE) {
					Animation playerAnimation = AnimationUtils.loadAnimation(PlayerMainActivity.this,
																			 R.anim.slide_in_top);
					fullPlayerPanel.setVisibility(RelativeLayout.VISIBLE);
					fullPlayerPanel.setAnimation(playerAnimation);
					drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
					try {
						if (StreamService.mediaPlayer != null && StreamService.mediaPlayer.isPlaying()) {
							// Renderers are rebuilt for the stored style only while playing, and
							// each numbered case returns from onClick once done. Style 5 falls
							// through to default, so its renderers are cleared twice and the
							// visualizer stays empty; any other unknown style is cleared too.
							switch (AppUtils.visualizerStyle) {
								case 0:
									if (StreamService.mediaPlayer != null && visualizer != null) {
										visualizer.clearRenderers();
										setupBarVisualizer();
									}
									return;
								case 1:
									if (StreamService.mediaPlayer != null && visualizer != null) {
										visualizer.clearRenderers();
										setupDotVisualizer();
									}
									return;
								case 2:
									if (StreamService.mediaPlayer != null && visualizer != null) {
										visualizer.clearRenderers();
										setupLineVisualizer();
									}
									return;
								case 3:
									if (StreamService.mediaPlayer != null && visualizer != null) {
										visualizer.clearRenderers();
										setupWaveVisualizer();
									}
									return;
								case 4:
									if (StreamService.mediaPlayer != null && visualizer != null) {
										visualizer.clearRenderers();
										setupBarVisualizer();
										setupWaveVisualizer();
										setupDotVisualizer();
										setupLineVisualizer();
									}
									return;
								case 5:
									if (StreamService.mediaPlayer != null && visualizer != null) {
										visualizer.clearRenderers();
									}
								default:
									break;
							}
							if (visualizer != null) {
								visualizer.clearRenderers();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
		}
	}
	@Override
	public
	void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before setContentView adds content, so this line
		// precedes the super call and the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player_main_activity);
		// Loads a banner ad into the layout's AdView once for each creation of the screen.
		adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.build();
		adView.loadAd(adRequest);
		// Created before any path can reach playCurrentSong, which queries it to set the favorite
		// icon.
		favoriteStore = new FavoriteStore(this);
		actionBarToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
		getDelegate().setSupportActionBar(actionBarToolbar);
		getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// Set before anything here can reach sendPlaybackCommand, which starts the service through
		// it. The refresh loop of the screen this one replaces, e.g. before a rotation, is dropped
		// first; this screen starts its own below.
		if (activeInstance != null) activeInstance.handler.removeCallbacks(activeInstance.progressRunnable);
		activeInstance = this;
		// Reset so the first sensor reading only primes lastX, lastY and lastZ and cannot count as
		// a shake.
		sensorInitialized = false;
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Registered here and again in onResume, and removed in onPause.
		sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
		skinBackground = (ImageView) findViewById(R.id.playerSkinBg);
		refreshSkinFile();
		bottomPlayerBar = (RelativeLayout) findViewById(R.id.relBottomPlayerBar);
		bottomAlbumArt = (ImageView) findViewById(R.id.imgSongAlbumArtBottom);
		bottomTitleText = (TextView) findViewById(R.id.txtSongTitleBottom);
		bottomArtistText = (TextView) findViewById(R.id.txtSongArtistBottom);
		previousBottomButton = (ImageView) findViewById(R.id.imgpreviousBottom);
		playBottomButton = (ImageView) findViewById(R.id.imgPlayBottom);
		nextBottomButton = (ImageView) findViewById(R.id.imgNextBottom);
		fullPlayerPanel = (RelativeLayout) findViewById(R.id.reltiveFullPlayer);
		skinImage = (ImageView) findViewById(R.id.playerSkin);
		playerTitleText = (TextView) findViewById(R.id.txtSongTitlePlayer);
		playerArtistText = (TextView) findViewById(R.id.txtSongArtistPlayer);
		skinSettingButton = (ImageView) findViewById(R.id.imgSkinPlayerSetting);
		favoriteButton = (ImageView) findViewById(R.id.imgFavorite);
		seekBar = (SeekBar) findViewById(R.id.seekbarProgress);
		startTimeText = (TextView) findViewById(R.id.txtStartTime);
		endTimeText = (TextView) findViewById(R.id.txtEndTime);
		orderButton = (ImageView) findViewById(R.id.imgPlayOrder);
		previousFullButton = (ImageView) findViewById(R.id.imgpreviousFullplayer);
		playFullButton = (ImageView) findViewById(R.id.imgPlayFullplayer);
		nextFullButton = (ImageView) findViewById(R.id.imgNextFullplayer);
		playlistButton = (ImageView) findViewById(R.id.imgPlaylist);
		swipeText = (TextView) findViewById(R.id.txtSwipText);
		playerTitleText.setSelected(true);
		playerArtistText.setSelected(true);
		bottomTitleText.setSelected(true);
		bottomArtistText.setSelected(true);
		// A stored, non-empty skin path is loaded as a File into skinImage, the same source the
		// bottom-bar tap uses.
		if (AppUtils.getSkinPath(PlayerMainActivity.this) != null && !AppUtils.getSkinPath(
				PlayerMainActivity.this).equals("")) {
			com.squareup.picasso.Picasso.get().load(new File(AppUtils.getSkinPath(PlayerMainActivity.this))).into(skinImage, null);
			refreshSkinFile();
		}
		// Shows the icon for the saved play order; a value that matches none of the four constants
		// leaves the layout's icon unchanged.
		if (AppUtils.playOrder == AppUtils.shuffleOrder) {
			orderButton.setImageResource(R.drawable.shuffle);
		} else if (AppUtils.playOrder == AppUtils.inOrder) {
			orderButton.setImageResource(R.drawable.order);
		} else if (AppUtils.playOrder == AppUtils.singleCycleOrder) {
			orderButton.setImageResource(R.drawable.singlecycle);
		} else if (AppUtils.playOrder == AppUtils.listCycleOrder) {
			orderButton.setImageResource(R.drawable.list_cycle);
		}
		// Because currentIndex is static, a recreated screen shows the song chosen before. If the
		// service is playing, it also restarts the progress loop and rebuilds the renderers for
		// styles 0 to 4; style 5 is not set up here.
		if (currentIndex != -1 && AppUtils.songs != null && currentIndex < AppUtils.songs.size()) {
			setSongDataToPlayer(AppUtils.songs.get(currentIndex));
			if (StreamService.mediaPlayer != null && StreamService.mediaPlayer.isPlaying()) {
				setPlayerButtonIcon(playBottomButton, StreamService.STOP_LABEL);
				setPlayerButtonIcon(playFullButton, StreamService.STOP_LABEL);
				try {
					updateProgress();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (AppUtils.visualizerStyle == 0) {
					if (StreamService.mediaPlayer != null && visualizer != null) {
						visualizer.clearRenderers();
						setupBarVisualizer();
					}
				} else if (AppUtils.visualizerStyle == 1) {
					if (StreamService.mediaPlayer != null && visualizer != null) {
						visualizer.clearRenderers();
						setupDotVisualizer();
					}
				} else if (AppUtils.visualizerStyle == 2) {
					if (StreamService.mediaPlayer != null && visualizer != null) {
						visualizer.clearRenderers();
						setupLineVisualizer();
					}
				} else if (AppUtils.visualizerStyle == 3) {
					if (StreamService.mediaPlayer != null && visualizer != null) {
						visualizer.clearRenderers();
						setupWaveVisualizer();
					}
				} else if (AppUtils.visualizerStyle == 4) {
					if (StreamService.mediaPlayer != null && visualizer != null) {
						visualizer.clearRenderers();
						setupBarVisualizer();
						setupWaveVisualizer();
						setupDotVisualizer();
						setupLineVisualizer();
					}
				}
			}
		}
		// Registration happens after every view is bound, so onClick never sees an unbound button
		// from these sources.
		bottomPlayerBar.setOnClickListener(this);
		previousBottomButton.setOnClickListener(this);
		previousFullButton.setOnClickListener(this);
		playBottomButton.setOnClickListener(this);
		playFullButton.setOnClickListener(this);
		nextBottomButton.setOnClickListener(this);
		nextFullButton.setOnClickListener(this);
		orderButton.setOnClickListener(this);
		playlistButton.setOnClickListener(this);
		skinSettingButton.setOnClickListener(this);
		favoriteButton.setOnClickListener(this);
		// The drawer fragment is looked up through the framework FragmentManager, not the support
		// one used for the container, and setUp ties it to drawerLayout and the toolbar.
		navigationDrawer = (NavigationDrawerFragment) getFragmentManager().findFragmentById(R.id.navigation_drawer);
		navigationDrawer.setUp(R.id.navigation_drawer, drawerLayout,
							   actionBarToolbar);
		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public
			void onStopTrackingTouch(SeekBar arg0) {
				System.out.println("onStopTrackingTouch:" + arg0.getProgress());
				int progress = arg0.getProgress();
				// Converts the 0–100 bar back to milliseconds with integer math: a duration of 245
				// 000 gives 2 450 per step, so progress 40 seeks to 98 000 ms. Only releasing a
				// drag seeks.
				int pos = (duration / 100) * progress;
				if (StreamService.mediaPlayer != null) StreamService.mediaPlayer.seekTo(pos);
			}
			@Override
			public
			void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public
			void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});
		try {
			// The screen opens on drawer position 0; a failure is printed and the container stays
			// empty.
			showFragment(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Horizontal swipes on the full player change songs: left plays next, right plays
		// previous, and each briefly shows swipeText, which is hidden again when its fade-in ends.
		// Up and down swipes are consumed with no action.
		fullPlayerPanel.setOnTouchListener(new SwipeListener() {
			@Override
			public
			boolean onSwipeUp() {
				return true;
			}
			@Override
			public
			boolean onSwipeLeft() {
				// playNext runs first, so swipeText already holds the new title, or the old one
				// when no move happened, by the time it appears.
				playNext();
				Animation slideIn = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadein);
				final Animation slideOut = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadeout);
				swipeText.setAnimation(slideIn);
				swipeText.setVisibility(TextView.VISIBLE);
				slideIn.setAnimationListener(new AnimationListener() {
					@Override
					public
					void onAnimationStart(Animation anim) {
					}
					@Override
					public
					void onAnimationRepeat(Animation anim) {
					}
					@Override
					public
					void onAnimationEnd(Animation anim) {
						swipeText.setAnimation(slideOut);
						swipeText.setVisibility(TextView.GONE);
					}
				});
				return true;
			}
			@Override
			public
			boolean onSwipeDown() {
				return true;
			}
			@Override
			public
			boolean onSwipeRight() {
				playPrevious();
				Animation slideIn = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadein);
				final Animation slideOut = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadeout);
				swipeText.setAnimation(slideIn);
				swipeText.setVisibility(TextView.VISIBLE);
				slideIn.setAnimationListener(new AnimationListener() {
					@Override
					public
					void onAnimationStart(Animation anim) {
					}
					@Override
					public
					void onAnimationRepeat(Animation anim) {
					}
					@Override
					public
					void onAnimationEnd(Animation anim) {
						swipeText.setAnimation(slideOut);
						swipeText.setVisibility(TextView.GONE);
					}
				});
				return true;
			}
		});
		try {
			// Runs last, once the screen is set up; any failure while copying skins is printed and
			// creation still completes.
			copySkinAssets();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public
	boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.player_main, menu);
		SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
		searchView.setOnQueryTextListener(this);
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public
	void onDestroy() {
		super.onDestroy();
	}
	@Override
	public
	void onPause() {
		super.onPause();
		// Stops shake detection while the activity is not in the foreground. The delayed
		// adRunnable is dropped too; onResume posts it again.
		sensorManager.unregisterListener(this);
		handler.removeCallbacks(adRunnable);
	}
	@Override
	public
	void onResume() {
		sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
		try {
			// Back in the foreground, it tells the service not to show its notification; onStop
			// and onBackPressed set the flag back to true while playing.
			StreamService.showNotification = false;
			Intent timeNotification = new Intent(PlayerMainActivity.this, StreamService.class);
			timeNotification.putExtra("cmd", StreamService.ACTION_UPDATE);
			startService(timeNotification);
		} catch (Exception e) {
			e.printStackTrace();
			super.onResume();
		}
		super.onResume();
		// A new interstitial on every resume. When its listener hears it dismissed, adRunnable is
		// cancelled and adShown is set, so later resumes of this instance no longer schedule it.
		// Otherwise adRunnable runs 3000 ms after the resume, unless onPause drops it first.
		interstitialAd = new com.facebook.ads.InterstitialAd(this, getResources().getString(R.string.fb_interstitial));
		interstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
			@Override
			public void onInterstitialDismissed() {
				// Dismissal loads the next interstitial at once, so a later back press or
				// adRunnable can show it.
				interstitialAd.loadAd();
				handler.removeCallbacks(adRunnable);
				adShown = true;
			}
			@Override
			public void onError(com.facebook.ads.AdError error) {
			}
			@Override
			public void b() {
			}
			@Override
			public void c() {
			}
			@Override
			public void a() {
			}
			@Override
			public void e() {
			}
		});
		interstitialAd.loadAd();
		// Only one post is queued per resume, and onPause removes it, so a quick pause within 3000
		// ms shows nothing.
		if (!adShown) {
			handler.postDelayed(adRunnable, 3000);
		}
	}
	/**
	 * Bar style: two BarRenderers layered on the visualizer, one built with 16 and false and a 50
	 * px stroke, the other with 4 and true and a 12 px stroke; both colours use alpha 200 of 255.
	 */
	final void setupBarVisualizer() {
		Paint paint = new Paint();
		paint.setStrokeWidth(50f);
		paint.setAntiAlias(true);
		paint.setColor(Color.argb(200, 56, 138, 252));
		BarRenderer barRenderer = new BarRenderer(16, paint, false);
		visualizer.addRenderer(barRenderer);
		Paint paint2 = new Paint();
		paint2.setStrokeWidth(12f);
		paint2.setAntiAlias(true);
		paint2.setColor(Color.argb(200, 181, 111, 233));
		BarRenderer circleBarRenderer = new BarRenderer(4, paint2, true);
		visualizer.addRenderer(circleBarRenderer);
	}
	/**
	 * Line style: one LineRenderer at 8 px using the LIGHTEN transfer mode, so where it overlaps
	 * earlier drawing each channel keeps the brighter value.
	 */
	final void setupLineVisualizer() {
		Paint linePaint = new Paint();
		linePaint.setStrokeWidth(8f);
		linePaint.setAntiAlias(true);
		linePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
		linePaint.setColor(Color.argb(255, 222, 92, 143));
		LineRenderer lineRenderer = new LineRenderer(linePaint);
		visualizer.addRenderer(lineRenderer);
	}
	/**
	 * Dot style: one DotRenderer with a 3 px stroke in the same opaque colour as the line style.
	 */
	final void setupDotVisualizer() {
		Paint paint = new Paint();
		paint.setStrokeWidth(3f);
		paint.setAntiAlias(true);
		paint.setColor(Color.argb(255, 222, 92, 143));
		DotRenderer dotRenderer = new DotRenderer(paint);
		visualizer.addRenderer(dotRenderer);
	}
	/**
	 * Wave style: one WaveRenderer given two paints, a 1 px translucent blue at alpha 88 and a 5
	 * px white at alpha 188.
	 */
	final void setupWaveVisualizer() {
		Paint paint = new Paint();
		paint.setStrokeWidth(1f);
		paint.setAntiAlias(true);
		paint.setColor(Color.argb(88, 0, 128, 255));
		Paint paint2 = new Paint();
		paint2.setStrokeWidth(5f);
		paint2.setAntiAlias(true);
		paint2.setColor(Color.argb(188, 255, 255, 255));
		WaveRenderer waveRenderer = new WaveRenderer(paint, paint2);
		visualizer.addRenderer(waveRenderer);
	}
	/**
	 * Shake control: when the X change exceeds 20 and outweighs the Y change, a drop in X plays
	 * next and a rise plays previous. Example: last X 12, current X -9 and Y change 1.5, which is
	 * zeroed; diffX 21 > 0 and lastX - currentX = 21 > 20, so playNext runs.
	 */
	@Override
	public
	void onSensorChanged(SensorEvent event) {
		float currentX = event.values[0];
		float currentY = event.values[1];
		float currentZ = event.values[2];
		if (!sensorInitialized) {
			this.lastX = currentX;
			this.lastY = currentY;
			this.lastZ = currentZ;
			sensorInitialized = true;
		} else {
			float diffX = Math.abs(lastX - currentX);
			float diffY = Math.abs(lastY - currentY);
			float diffZ = Math.abs(lastZ - currentZ);
			diffX = diffX < shakeThreshold ? 0 : diffX;
			diffY = diffY < shakeThreshold ? 0 : diffY;
			// The setting is read from AppUtils on every sensor event, so changes apply at once
			// without re-registering.
			boolean isShakeEnabled = AppUtils.isShakeEnabled(this);
			if (isShakeEnabled) {
				// Acts only when the X change is larger than the Y change, after both have been
				// filtered by shakeThreshold.
				if (diffX > diffY) {
					if (lastX - currentX > 20.0) {
						playNext();
						Animation slideIn = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadein);
						final Animation slideOut = AnimationUtils.loadAnimation(PlayerMainActivity.this,
																				R.anim.fadeout);
						swipeText.setAnimation(slideIn);
						swipeText.setVisibility(TextView.VISIBLE);
						slideIn.setAnimationListener(new AnimationListener() {
							@Override
							public
							void onAnimationStart(Animation animation) {
							}
							@Override
							public
							void onAnimationRepeat(Animation animation) {
							}
							@Override
							public
							void onAnimationEnd(Animation animation) {
								swipeText.setAnimation(slideOut);
								swipeText.setVisibility(TextView.GONE);
							}
						});
					} else if (lastX - currentX < -20.0) {
						// A rise of more than 20, for example from -9 to 14, plays the previous
						// song and flashes its title the same way.
						playPrevious();
						Animation slideIn = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadein);
						final Animation slideOut = AnimationUtils.loadAnimation(PlayerMainActivity.this,
																				R.anim.fadeout);
						swipeText.setAnimation(slideIn);
						swipeText.setVisibility(TextView.VISIBLE);
						slideIn.setAnimationListener(new AnimationListener() {
							@Override
							public
							void onAnimationStart(Animation animation) {
							}
							@Override
							public
							void onAnimationRepeat(Animation animation) {
							}
							@Override
							public
							void onAnimationEnd(Animation animation) {
								swipeText.setAnimation(slideOut);
								swipeText.setVisibility(TextView.GONE);
							}
						});
					}
				}
				// The baseline moves only while shaking is enabled; with it disabled, the old
				// reading stays, and the first event after re-enabling is measured against it.
				lastX = currentX;
				lastY = currentY;
				lastZ = currentZ;
			}
		}
	}
	@Override
	public
	void onStop() {
		// Leaving the foreground while playing asks the service to show its notification, the same
		// request onBackPressed makes before exiting.
		if (StreamService.mediaPlayer != null && StreamService.mediaPlayer.isPlaying()) {
			try {
				StreamService.showNotification = true;
				Intent timeNotification = new Intent(PlayerMainActivity.this, StreamService.class);
				timeNotification.putExtra("cmd", StreamService.ACTION_UPDATE);
				startService(timeNotification);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onStop();
	}
	/**
	 * Shows the interstitial if it has loaded by the time the delay from onResume runs out;
	 * otherwise nothing is shown.
	 */
	Runnable adRunnable = new Runnable() {
		@Override
		public
		void run() {
			if (interstitialAd != null && interstitialAd.isAdLoaded()) {
				interstitialAd.show();
			}
		}
	};
	/**
	 * Set when an interstitial is dismissed; once true, onResume stops scheduling adRunnable for
	 * this instance.
	 */
	boolean adShown;
	/**
	 * Builds the song popup from the titles in AppUtils.songs, marks the row at currentIndex, and
	 * plays the tapped row as a specific command. Its size comes from two dimension resources, and
	 * it is focusable, so it takes key focus while shown.
	 */
	private
	PopupWindow createSongListPopup() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View layout = inflater.inflate(R.layout.popup_window_listview, null);
		PopupWindow pw2 = new PopupWindow(PlayerMainActivity.this);
		ListView songList = (ListView) layout.findViewById(R.id.listView1);
		// The array is sized from the list at build time, so songs added later appear only in the
		// next popup.
		String[] songNames = new String[AppUtils.songs.size()];
		for (int i = 0; i < AppUtils.songs.size(); i++) {
			songNames[i] = AppUtils.songs.get(i).title;
		}
		ArrayAdapter adapter = new ArrayAdapter<String>(PlayerMainActivity.this,
														android.R.layout.simple_list_item_1,
														songNames) {
			@Override
			public
			View getView(int position, View convertView, ViewGroup parent) {
				String name = getItem(position);
				TextView textView = new TextView(PlayerMainActivity.this);
				textView.setText(name);
				textView.setTag(position);
				textView.setTextSize(12);
				textView.setSingleLine();
				textView.setPadding(10, 10, 10, 10);
				textView.setTextColor(Color.WHITE);
				if (currentIndex >= 0 && currentIndex < AppUtils.songs.size()) {
					if (currentIndex == position) {
						textView.setBackgroundColor(Color.parseColor("#c4c4c4"));
						textView.setTextColor(Color.BLACK);
					}
				}
				return textView;
			}
		};
		songList.setAdapter(adapter);
		if (currentIndex >= 0 && currentIndex < AppUtils.songs.size()) {
			// Scrolls the list so the current song is in view when the popup opens.
			songList.setSelection(currentIndex);
			songList.setSelected(true);
		}
		songList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public
			void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// popupWindow holds the popup built for the last tap, so this closes the one the
				// row belongs to.
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				// The index and the specific tag are set before playCurrentSong, so
				// sendPlaybackCommand sends ACTION_NEXT for the tapped song.
				currentIndex = position;
				pendingCommand = specificAction;
				playCurrentSong();
			}
		});
		pw2.setFocusable(true);
		pw2.setWidth(getResources().getDimensionPixelOffset(R.dimen.twozerozero));
		pw2.setHeight(getResources().getDimensionPixelOffset(R.dimen.threetwozero));
		pw2.setContentView(layout);
		return pw2;
	}
	/**
	 * Scans every installed application for one fixed store package name, compared without regard
	 * to case; showFragment uses the answer to choose which store page to open.
	 */
	private
	boolean isSamsungAppsInstalled() {
		for (ApplicationInfo applicationInfo : getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA)) {
			if (applicationInfo.packageName.equalsIgnoreCase("com.sec.android.app.samsungapps")) {
				return true;
			}
		}
		return false;
	}
}
