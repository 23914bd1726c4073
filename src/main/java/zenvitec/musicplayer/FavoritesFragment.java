/*
 * Shows a searchable list of songs filtered through a FavoriteStore, plays a tapped song, and from
 * a per-row popup sets the song as the default ringtone, notification or alarm tone, or shares it.
 * The list loads in onCreateView, or, on Android M and later without storage permission, in
 * onRequestPermissionsResult after the grant. Tone actions share state: selectedSong and
 * pendingAction are stored on click so that onRequestPermissionsResult or onResume can rerun the
 * right setter after a permission request or a trip to the system write-settings screen. Each
 * setter copies the audio file into a Ringtones folder or the cache dir, finds or inserts its
 * MediaStore row, flags it, and makes that row the default tone through RingtoneManager.
 */
package zenvitec.musicplayer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.PopupMenu;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.andexert.library.RippleView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Passed as the listener to each SongsAdapter it creates; onRippleItemClick receives the tapped
 * RippleView and a position into songs.
 */
public final class FavoritesFragment extends android.support.v4.app.Fragment implements OnRippleItemClickListener {

    /**
     * Every text change in this box filters the adapter.
     */
    EditText searchEditText;
    /**
     * Songs currently shown; click positions index into it, and it becomes the player's shared
     * list when a row is played.
     */
    ArrayList<Song> songs;
    RecyclerView recyclerView;
    /**
     * Built only while null and only when songs is non-null, so once set it is kept and bound
     * again on later loads.
     */
    SongsAdapter adapter;

    /**
     * Song of the last tapped row, kept so the permission and settings callbacks can apply the
     * pending tone action to it after the popup is gone.
     */
    Song selectedSong;

    /**
     * Request code for permission requests made through handlePermissions; results with any other
     * code are handed to the superclass.
     */
    final int requestCode = 1;

    /**
     * Storage read and write plus audio recording, requested both before loading the list and
     * before a tone action.
     */
    static String[] permissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
    };

    int pendingIndex = -1;

    /**
     * Set only when a setter has sent the user to the write-settings screen; onResume checks it to
     * retry, and each setter clears it on entry.
     */
    boolean awaitingWriteSettings = false;

    /**
     * At -1 no popup action has been chosen, and a granted permission result loads the list
     * instead of setting a tone.
     */
    int pendingAction = -1; // 0=Ringtone, 1=Notification, 2=Alarm

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == this.requestCode) {
            // Only grantResults[0] decides; later entries are ignored, and a denial or an empty
            // result array does nothing at all.
            boolean permissionsGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (permissionsGranted) {
                // Reruns the popup action that led to the request, on selectedSong.
                if (pendingAction == 1) {
                    setAsNotification(selectedSong);
                } else if (pendingAction == 2) {
                    setAsAlarm(selectedSong);
                } else if (pendingAction == 0) {
                    setAsRingtone(selectedSong);
                } else if (pendingAction == -1) {
                    try {
                        songs = MediaLibrary.getFilteredSongs(this.e(), new FavoriteStore(this.e()));
                        if (adapter == null && songs != null) {
                            adapter = new SongsAdapter(this.e(), songs, FavoritesFragment.this);
                        }
                        // The adapter is wrapped in an alpha and then a scale animation adapter
                        // before it is bound.
                        recyclerView.setAdapter(new ScaleInAnimation(new AlphaInAnimationAdapter(adapter)));
                        // The shared player list is filled from this one only when it exists and
                        // is empty, so a list already in use is kept and a null shared list stays
                        // null.
                        if (AppUtils.songs != null && AppUtils.songs.size() == 0) {
                            AppUtils.songs = songs;
                        }

                    } catch (Exception ex) {
                        // A failure while loading or binding is only printed and nothing is
                        // retried.
                        ex.printStackTrace();
                    }
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onRippleItemClick(RippleView rippleView, final int position) {
        // Stored before branching so playback and any deferred tone action use the tapped song; a
        // position outside songs throws here.
        selectedSong = songs.get(position);
        int currentId = rippleView.getId();
        // A tap on the row body plays the song and a tap on the option button opens the popup;
        // other views only update selectedSong.
        if (currentId == R.id.rippleAllSonListItem) {

            // Index, shared list and command are all assigned before playCurrentSong is called,
            // and this fragment's list replaces whatever list the player held.
            PlayerMainActivity.currentIndex = position;
            AppUtils.songs = songs;
            PlayerMainActivity.pendingCommand = "specific";
            PlayerMainActivity.activeInstance.playCurrentSong();

        } else if (currentId == R.id.rippleOptionItem) {

            // Anchored to the tapped option view, so the menu opens beside that row.
            PopupMenu popupMenu = new PopupMenu(this.e(), rippleView);
            popupMenu.getMenuInflater().inflate(R.menu.itemoption, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    int actionId = item.getItemId();
                    // Each tone item records pendingAction first, so a permission result or a
                    // later resume knows which setter to call; before M, or with storage
                    // permission already held, the setter runs at once.
                    if (actionId == R.id.action_alram) {
                        pendingAction = 2;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionUtils.hasStoragePermissions(FavoritesFragment.this.e())) {
                            PermissionUtils.dispatchPermissions(FavoritesFragment.this, FavoritesFragment.this.permissions);
                        } else {
                            setAsAlarm(songs.get(position));
                        }
                        return true;
                    } else if (actionId == R.id.action_defautRingtone) {
                        pendingAction = 0; // Ringtone
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionUtils.hasStoragePermissions(FavoritesFragment.this.e())) {
                            PermissionUtils.dispatchPermissions(FavoritesFragment.this, FavoritesFragment.this.permissions);
                        } else {
                            setAsRingtone(songs.get(position));
                        }
                        return true;
                    } else if (actionId == R.id.action_notif) {
                        pendingAction = 1; // Notification
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionUtils.hasStoragePermissions(FavoritesFragment.this.e())) {
                            PermissionUtils.dispatchPermissions(FavoritesFragment.this, FavoritesFragment.this.permissions);
                        } else {
                            setAsNotification(songs.get(position));
                        }
                        return true;
                    } else if (actionId == R.id.action_share) {
                        // The shared stream is a file URI built from the song path, declared as
                        // audio/mp3.
                        Uri uri = Uri.fromFile(new File(songs.get(position).path));
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        intent.setType("audio/mp3");
                        FavoritesFragment.this.startActivity(Intent.createChooser(intent, "Share via..."));
                        return true;
                    }
                    // Items not matched above are still reported as handled.
                    return true;
                }
            });
            popupMenu.show();

        }
    }

    /**
     * Makes the song the default phone ringtone: the file is copied into the tone folder under its
     * own file name, announced to the media scanner, its MediaStore row is found or inserted with
     * IS_RINGTONE set, and that row's content URI goes to RingtoneManager. From M on this needs
     * write-settings access; without it the settings screen opens and onResume retries.
     */
    @SuppressLint("WrongConstant")
    void setAsRingtone(Song song) {
        // Cleared on every attempt, so only a fresh redirect to settings arms the retry in
        // onResume.
        awaitingWriteSettings = false;
        ContentValues values = new ContentValues();
        File ringtones;
        // External Ringtones folder while storage is mounted, otherwise the app cache dir; either
        // is created when missing.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ringtones = new File(Environment.getExternalStorageDirectory(), "Ringtones");
        } else {
            ringtones = this.e().getCacheDir();
        }
        if (!ringtones.exists()) {
            ringtones.mkdirs();
        }
        // Keeps the leading slash: a path of /sdcard/Music/song.mp3 gives /song.mp3, and new
        // File(ringtones, name) still resolves it inside ringtones.
        String name = song.path.substring(song.path.lastIndexOf("/"), song.path.length());
        if (name == null || name.equals("")) {
            name = song.title + ".mp3";
        }
        File file = new File(ringtones, name);
        // A file already at that name is reused without copying, whichever song it came from; the
        // name alone decides.
        if (!file.exists()) {
            try {
                // A failure to create the file is only printed; the FileOutputStream below creates
                // the file itself or throws into the catch.
                file.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            // Both streams are closed automatically, also when the copy throws.
            try (FileInputStream in = new FileInputStream(new File(song.path));
                 FileOutputStream out = new FileOutputStream(file)) {

                // Copies 1 KiB at a time until read returns -1 at end of stream.
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                out.flush();
            } catch (Exception e1) {
                // A failed copy is removed, so it is neither set as the tone nor reused later.
                file.delete();
                // After the alert the method stops, so the default tone stays as it was.
                AppUtils.showAlertDialog(this.e(), "Alert", "Song could not be copied to set as tone");
                return;
            }
        }
        // Broadcast so the media scanner indexes the copied file.
        this.e().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        String[] projection = new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media._ID, MediaStore.Audio.Media.IS_RINGTONE};
        Uri ringtoneUri;
        // Rows are matched by the exact absolute path of the copy, reading only path, id and the
        // ringtone flag.
        Cursor cursor = this.e().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Audio.Media.DATA + " = ?", new String[]{file.getAbsolutePath()}, null);
        // stays true until an entry for the file is found
        boolean isEmpty = true;
        if (cursor != null) {
            int idColumn = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
            int dataColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            int isRingtone = cursor.getColumnIndex(MediaStore.Audio.Media.IS_RINGTONE);
            ringtoneUri = null;
            // A row the file has for another tone is flagged as ringtone too and reused, not
            // inserted again. Of all matching rows, the last one read supplies ringtoneUri.
            while (cursor.moveToNext()) {
                String data = cursor.getString(dataColumn);
                // The flag is read as text: "1" means already set, while "0" or null updates that
                // row by its _ID.
                if (cursor.getString(isRingtone) == null || !cursor.getString(isRingtone).equals("1")) {
                    values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                    this.e().getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, MediaStore.Audio.Media._ID + " = ?", new String[]{cursor.getString(idColumn)});
                }
                ringtoneUri = Uri.withAppendedPath(MediaStore.Audio.Media.getContentUriForPath(data), cursor.getString(idColumn));
                isEmpty = false;
            }
            cursor.close();
        } else {
            ringtoneUri = null;
        }
        // No row, including a null cursor, inserts a new row for the copied file.
        if (isEmpty) {
            // values is still empty here because no row was read, so it holds only the fields put
            // next.
            values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
            values.put(MediaStore.Audio.Media.TITLE, song.title);
            values.put(MediaStore.Audio.Media.SIZE, file.length());
            values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mp3");
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);
            // insert returns the new row's URI, which becomes the default tone.
            Uri newUri = this.e().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            // From M on, changing system settings needs the user's write-settings grant; earlier
            // versions set the tone directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean canWrite = Settings.System.canWrite(this.e());
                Log.d("setting", "Can Write Settings: " + canWrite);
                if (canWrite) {
                    RingtoneManager.setActualDefaultRingtoneUri(this.e(), RingtoneManager.TYPE_RINGTONE, newUri);
                    AppUtils.showAlertDialog(this.e(), "Success", "Rington ton set successfully");

                } else {
                    // Arms the onResume retry before leaving for the settings screen, where the
                    // user can grant write-settings access to this package.
                    awaitingWriteSettings = true;
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + this.e().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else {
                RingtoneManager.setActualDefaultRingtoneUri(this.e(), RingtoneManager.TYPE_RINGTONE, newUri);
                AppUtils.showAlertDialog(this.e(), "Success", "Rington ton set successfully");
            }

        } else {
            // A found row goes through the same permission steps, using the URI taken from the
            // last row in the loop.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean canWrite = Settings.System.canWrite(this.e());
                Log.d("setting", "Can Write Settings: " + canWrite);
                if (canWrite) {
                    RingtoneManager.setActualDefaultRingtoneUri(this.e(), RingtoneManager.TYPE_RINGTONE, ringtoneUri);
                    AppUtils.showAlertDialog(this.e(), "Success", "Rington ton set successfully");
                } else {
                    awaitingWriteSettings = true;
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + this.e().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else {
                RingtoneManager.setActualDefaultRingtoneUri(this.e(), RingtoneManager.TYPE_RINGTONE, ringtoneUri);
            }
        }

    }

    /**
     * Same steps as setAsRingtone, but flags IS_NOTIFICATION and sets the TYPE_NOTIFICATION
     * default.
     */
    @SuppressLint("WrongConstant")
    void setAsNotification(Song song) {
        awaitingWriteSettings = false;
        ContentValues values = new ContentValues();
        File ringtones;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ringtones = new File(Environment.getExternalStorageDirectory(), "Ringtones");
        } else {
            ringtones = this.e().getCacheDir();
        }
        if (!ringtones.exists()) {
            ringtones.mkdirs();
        }
        String name = song.path.substring(song.path.lastIndexOf("/"), song.path.length());
        if (name == null || name.equals("")) {
            name = song.title + ".mp3";
        }
        File file = new File(ringtones, name);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try (FileInputStream in = new FileInputStream(new File(song.path));
                 FileOutputStream out = new FileOutputStream(file)) {

                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                out.flush();
            } catch (Exception e) {
                // A failed copy is removed, so it is neither set as the tone nor reused later.
                file.delete();
                AppUtils.showAlertDialog(this.e(), "Alert", "Song could not be copied to set as tone");
                return;
            }
        }
        this.e().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        String[] projection = new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media._ID, MediaStore.Audio.Media.IS_NOTIFICATION};
        Uri ringtoneUri;

        Cursor cursor = this.e().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Audio.Media.DATA + " = ?", new String[]{file.getAbsolutePath()}, null);
        // stays true until an entry for the file is found
        boolean isEmpty = true;
        if (cursor != null) {
            int idColumn = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
            int dataColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            int ringtoneColumn = cursor.getColumnIndex(MediaStore.Audio.Media.IS_NOTIFICATION);
            ringtoneUri = null;
            // A row the file has for another tone is flagged and reused, not inserted again. The
            // last matching row wins. A null cursor or no row leads to an insert.
            while (cursor.moveToNext()) {
                String data = cursor.getString(dataColumn);
                // "1" means the row is already a notification sound; anything else, null included,
                // updates the row.
                if (cursor.getString(ringtoneColumn) == null || !cursor.getString(ringtoneColumn).equals("1")) {
                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                    this.e().getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, MediaStore.Audio.Media._ID + " = ?", new String[]{cursor.getString(idColumn)});
                }
                ringtoneUri = Uri.withAppendedPath(MediaStore.Audio.Media.getContentUriForPath(data), cursor.getString(idColumn));
                isEmpty = false;
            }
            cursor.close();
        } else {
            ringtoneUri = null;
        }
        if (isEmpty) {
            // Reached only when no row matched, so these are the only fields of the new row.
            values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
            values.put(MediaStore.Audio.Media.TITLE, song.title);
            values.put(MediaStore.Audio.Media.SIZE, file.length());
            values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mp3");
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);
            Uri newUri = this.e().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean canWrite = Settings.System.canWrite(this.e());
                Log.d("setting", "Can Write Settings: " + canWrite);
                if (canWrite) {
                    RingtoneManager.setActualDefaultRingtoneUri(this.e(), RingtoneManager.TYPE_NOTIFICATION, newUri);
                    AppUtils.showAlertDialog(this.e(), "Success", "Notification ton set successfully");

                } else {
                    awaitingWriteSettings = true;
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + this.e().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else {
                RingtoneManager.setActualDefaultRingtoneUri(this.e(), RingtoneManager.TYPE_NOTIFICATION, newUri);
                AppUtils.showAlertDialog(this.e(), "Success", "Notification ton set successfully");
            }

        } else {
            // A found row uses the URI from the loop, and both the M-and-later and older paths
            // show a success dialog here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean canWrite = Settings.System.canWrite(this.e());
                Log.d("setting", "Can Write Settings: " + canWrite);
                if (canWrite) {
                    RingtoneManager.setActualDefaultRingtoneUri(this.e(), RingtoneManager.TYPE_NOTIFICATION, ringtoneUri);
                    AppUtils.showAlertDialog(this.e(), "Success", "Notification ton set successfully");
                } else {
                    awaitingWriteSettings = true;
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + this.e().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else {
                RingtoneManager.setActualDefaultRingtoneUri(this.e(), RingtoneManager.TYPE_NOTIFICATION, ringtoneUri);
                AppUtils.showAlertDialog(this.e(), "Success", "Notification ton set successfully");
            }
        }


    }

    /**
     * Same steps as setAsRingtone, flagging IS_ALARM and setting the TYPE_ALARM default; the copy
     * lands in the same folder under the same name, so one copy and one row can carry several tone
     * flags.
     */
    @SuppressLint("WrongConstant")
    void setAsAlarm(Song song) {
        awaitingWriteSettings = false;
        ContentValues values = new ContentValues();
        File ringtones;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ringtones = new File(Environment.getExternalStorageDirectory(), "Ringtones");
        } else {
            ringtones = this.e().getCacheDir();
        }
        if (!ringtones.exists()) {
            ringtones.mkdirs();
        }
        String name = song.path.substring(song.path.lastIndexOf("/"), song.path.length());
        if (name == null || name.equals("")) {
            name = song.title + ".mp3";
        }
        File file = new File(ringtones, name);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try (FileInputStream in = new FileInputStream(new File(song.path));
                 FileOutputStream out = new FileOutputStream(file)) {

                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                out.flush();
            } catch (Exception e) {
                // A failed copy is removed, so it is neither set as the tone nor reused later.
                file.delete();
                AppUtils.showAlertDialog(this.e(), "Alert", "Song could not be copied to set as tone");
                return;
            }
        }
        this.e().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        String[] projection = new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media._ID, MediaStore.Audio.Media.IS_ALARM};
        Uri ringtoneUri;

        Cursor cursor = this.e().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Audio.Media.DATA + " = ?", new String[]{file.getAbsolutePath()}, null);
        // stays true until an entry for the file is found
        boolean isEmpty = true;
        if (cursor != null) {
            int idColumn = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
            int dataColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            int ringtoneColumn = cursor.getColumnIndex(MediaStore.Audio.Media.IS_ALARM);
            ringtoneUri = null;
            // A row the file has for another tone is flagged and reused, not inserted again. The
            // last matching row wins. A null cursor or no row leads to an insert.
            while (cursor.moveToNext()) {
                String data = cursor.getString(dataColumn);
                // "1" means the row is already an alarm sound; anything else, null included,
                // updates the row.
                if (cursor.getString(ringtoneColumn) == null || !cursor.getString(ringtoneColumn).equals("1")) {
                    values.put(MediaStore.Audio.Media.IS_ALARM, true);
                    this.e().getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, MediaStore.Audio.Media._ID + " = ?", new String[]{cursor.getString(idColumn)});
                }
                ringtoneUri = Uri.withAppendedPath(MediaStore.Audio.Media.getContentUriForPath(data), cursor.getString(idColumn));
                isEmpty = false;
            }
            cursor.close();
        } else {
            ringtoneUri = null;
        }
        if (isEmpty) {
            // Reached only when no row matched; IS_ALARM marks the new row for the alarm default
            // set below.
            values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
            values.put(MediaStore.Audio.Media.TITLE, song.title);
            values.put(MediaStore.Audio.Media.SIZE, file.length());
            values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mp3");
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);
            values.put(MediaStore.Audio.Media.IS_ALARM, true);
            Uri newUri = this.e().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean canWrite = Settings.System.canWrite(this.e());
                Log.d("setting", "Can Write Settings: " + canWrite);
                if (canWrite) {
                    RingtoneManager.setActualDefaultRingtoneUri(this.e(), RingtoneManager.TYPE_ALARM, newUri);
                    AppUtils.showAlertDialog(this.e(), "Success", "Alarm ton set successfully");
                } else {
                    awaitingWriteSettings = true;
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + this.e().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else {
                RingtoneManager.setActualDefaultRingtoneUri(this.e(), RingtoneManager.TYPE_ALARM, newUri);
                AppUtils.showAlertDialog(this.e(), "Success", "Alarm ton set successfully");
            }

        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean canWrite = Settings.System.canWrite(this.e());
                Log.d("setting", "Can Write Settings: " + canWrite);
                if (canWrite) {
                    RingtoneManager.setActualDefaultRingtoneUri(this.e(), RingtoneManager.TYPE_ALARM, ringtoneUri);
                    AppUtils.showAlertDialog(this.e(), "Success", "Alarm ton set successfully");
                } else {
                    awaitingWriteSettings = true;
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + this.e().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else {
                RingtoneManager.setActualDefaultRingtoneUri(this.e(), RingtoneManager.TYPE_ALARM, ringtoneUri);
                AppUtils.showAlertDialog(this.e(), "Success", "Alarm ton set successfully");
            }
        }
    }

    /**
     * Inflates the list layout, loads the filtered songs when storage access is there, and wires
     * the search box to the adapter filter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the container argument is not used.
        final View createdView = LayoutInflater.from(this.e()).inflate(R.layout.allmusic_fragmnet, null);
        recyclerView = (RecyclerView) createdView.findViewById(R.id.allMusicRecycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager());
        searchEditText = (EditText) createdView.findViewById(R.id.edtAllMusicSearch);

        PlayerMainActivity.setToolbarTitle(this.getResources().getString(R.string.allSong));

        // Replaces the title set just above, so "Favorite List" is what shows.
        PlayerMainActivity.setToolbarTitle("Favorite List");
        try {
            // Before M, permissions are granted at install time, so the list loads at once.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
               songs = MediaLibrary.getFilteredSongs(this.e(), new FavoriteStore(this.e()));
                if (adapter == null && songs != null) {
                    adapter = new SongsAdapter(this.e(), songs, FavoritesFragment.this);
                }
                recyclerView.setAdapter(new ScaleInAnimation(new AlphaInAnimationAdapter(adapter)));
                if (AppUtils.songs != null && AppUtils.songs.size() == 0) {
                    AppUtils.songs = songs;
                }

            } else if (!PermissionUtils.hasStoragePermissions(this.e())) {
                // Without storage permission, loading waits for onRequestPermissionsResult, which
                // reruns these steps while pendingAction is -1.
                PermissionUtils.dispatchPermissions(this, permissions);
            } else {
               songs = MediaLibrary.getFilteredSongs(this.e(), new FavoriteStore(this.e()));
                if (adapter == null && songs != null) {
                    adapter = new SongsAdapter(this.e(), songs, FavoritesFragment.this);
                }
                recyclerView.setAdapter(new ScaleInAnimation(new AlphaInAnimationAdapter(adapter)));
                if (AppUtils.songs != null && AppUtils.songs.size() == 0) {
                    AppUtils.songs = songs;
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Typing before the adapter exists is ignored; text is trimmed, so "  rock "
                // filters by "rock".
                if (adapter != null) {
                    adapter.filter(charSequence.toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        return createdView;
    }

    /**
     * Retry point after the write-settings screen; it acts only when a setter has armed
     * awaitingWriteSettings.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (awaitingWriteSettings && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean canWrite = Settings.System.canWrite(this.e());
            Log.d("setting", "Resume Can Write Settings: " + canWrite);
            // With access now granted, the setter for pendingAction reruns on selectedSong, any
            // value other than 1 or 2 meaning ringtone; that setter clears the flag, so the retry
            // happens once.
            if (canWrite) {
                if (pendingAction == 1) {
                    setAsNotification(selectedSong);
                } else if (pendingAction == 2) {
                    setAsAlarm(selectedSong);
                } else {
                    setAsRingtone(selectedSong);
                }
            } else {
                // Access still missing: the flag stays set, so each later resume shows this alert
                // again until access is granted or another setter runs.
                AppUtils.showAlertDialog(this.e(), "Alert", "Please do setting try properly to set tone");
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    // Requests with code 1, whose result onRequestPermissionsResult handles.
    void handlePermissions(String[] permissions) {
        requestPermissions(permissions, requestCode);
    }
}
