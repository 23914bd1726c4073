/*
 * Shows a song list in a RecyclerView, for the album named by the "albumid" argument when one is
 * given, with the adapter wrapped in AlphaInAnimationAdapter and ScaleInAnimation, and filters it
 * as the search field changes. Tapping a row hands the list and index to PlayerMainActivity for
 * playback; the option ripple opens a menu to share the file or make it the default ringtone,
 * notification or alarm tone. Each tone setter copies the song into a Ringtones folder, finds or
 * inserts its MediaStore row and sets the system default, which from Android M on needs the
 * write-settings permission. selectedSong and pendingAction carry the chosen action across the
 * runtime permission request and the trip to the settings screen, so onRequestPermissionsResult or
 * onResume can finish it.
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

public final class SongsFragment extends android.support.v4.app.Fragment implements OnRippleItemClickListener {
    /**
     * Filled by the static initialiser below and passed whole to each permission request in this
     * class.
     */
    static String[] storagePermissions;
    /**
     * A final field set from a literal is a constant expression, which lets it serve as the case
     * label in onRequestPermissionsResult.
     */
    final int permissionRequestCode = 1;
    /**
     * Stays -1 unless the fragment's arguments carry "albumid"; any other value switches the
     * toolbar title to the album one.
     */
    int albumId = -1;
    RecyclerView songRecycler;
    ArrayList<Song> songs;
    SongsAdapter songAdapter;
    /**
     * Static, so it refers to the field of whichever instance ran onCreateView last, and
     * setSearchText reaches it without an instance.
     */
    static EditText searchEditText;
    /**
     * Set when a tone setter sends the user to the write-settings screen; onResume retries the
     * action only while it is true.
     */
    boolean awaitingWriteSettings = false;
    /**
     * Song from the last row tap, read again when a delayed tone action resumes.
     */
    Song selectedSong;
    /**
     * -1 means load the list, 0 ringtone, 1 notification and 2 alarm; each menu choice overwrites
     * it and nothing sets it back to -1 afterwards.
     */
    int pendingAction = -1;

    static {
        storagePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
    }

    /**
     * Needs onCreateView to have run first, since that is where searchEditText is assigned;
     * setting the text also fires the watcher that filters the list.
     */
    public static void setSearchText(String query) {
        searchEditText.setText(query);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case permissionRequestCode: {
                // Only the first entry of grantResults decides; an empty array, which Android
                // delivers when the request is interrupted, leaves everything as it was.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The grant resumes whatever asked for it: a tone choice from the popup menu
                    // or, at -1, the list load that onCreateView put off.
                    if (pendingAction == 1) {
                        setAsNotification(selectedSong);
                    } else if (pendingAction == 2) {
                        setAsAlarm(selectedSong);
                    } else if (pendingAction == 0) {
                        setAsRingtone(selectedSong);
                    } else if (pendingAction == -1) {
                        try {
                            songs = MediaLibrary.getSongsInAlbum(e(), albumId);
                            if (songAdapter == null && songs != null) {
                                songAdapter = new SongsAdapter(e(), songs, this);
                            }
                            // The song adapter is wrapped first in AlphaInAnimationAdapter and
                            // then in ScaleInAnimation, the same chain onCreateView builds.
                            songRecycler.setAdapter(new ScaleInAnimation(new AlphaInAnimationAdapter(songAdapter)));

                            // The shared list is seeded only when it exists and is empty; a null
                            // AppUtils.songs stays null.
                            if (AppUtils.songs != null && AppUtils.songs.size() == 0) {
                                AppUtils.songs = songs;
                            }
                        } catch (Exception _ex) {
                            // A failure anywhere in this load is only printed.
                            _ex.printStackTrace();
                        }
                    }
                }
                break;
            }
            default: {
                // Other request codes go to the base fragment.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public final void onRippleItemClick(RippleView rippleView, final int position) {
        // Stored before either branch, so a tone action retried after a permission grant or on
        // resume still has its song.
        selectedSong = songs.get(position);
        if (rippleView.getId() == R.id.rippleAllSonListItem) {
            // The index, the list and the "specific" command are placed in shared static fields
            // before playCurrentSong is called on the active player instance.
            PlayerMainActivity.currentIndex = position;
            AppUtils.songs = songs;
            PlayerMainActivity.pendingCommand = "specific";
            PlayerMainActivity.activeInstance.playCurrentSong();
        } else if (rippleView.getId() == R.id.rippleOptionItem) {
            // The menu is anchored to the tapped option ripple; position is captured as final for
            // use when an item is picked.
            PopupMenu popup = new PopupMenu(e(), rippleView);
            popup.getMenuInflater().inflate(R.menu.itemoption, popup.getMenu());
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public final boolean onMenuItemClick(MenuItem item) {
                    if (item.getItemId() == R.id.action_share) {
                        Uri uri = Uri.fromFile(new File(songs.get(position).path));
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        intent.setType("audio/mp3");
                        SongsFragment.this.startActivity(Intent.createChooser(intent, "Share via..."));
                    } else if (item.getItemId() == R.id.action_notif) {
                        // The action code is stored before the permission check, so a grant
                        // arriving in onRequestPermissionsResult can resume it.
                        pendingAction = 1;
                        // Runtime permission checks apply only from Android M; on earlier versions
                        // the tone is set directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (PermissionUtils.hasStoragePermissions(e())) {
                                setAsNotification(songs.get(position));
                            } else {
                                PermissionUtils.dispatchPermissions(SongsFragment.this, storagePermissions);
                            }
                        } else {
                            setAsNotification(songs.get(position));
                        }
                    } else if (item.getItemId() == R.id.action_defautRingtone) {
                        pendingAction = 0;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (PermissionUtils.hasStoragePermissions(e())) {
                                setAsRingtone(songs.get(position));
                            } else {
                                PermissionUtils.dispatchPermissions(SongsFragment.this, storagePermissions);
                            }
                        } else {
                            setAsRingtone(songs.get(position));
                        }
                    } else if (item.getItemId() == R.id.action_alram) {
                        pendingAction = 2;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (PermissionUtils.hasStoragePermissions(e())) {
                                setAsAlarm(songs.get(position));
                            } else {
                                PermissionUtils.dispatchPermissions(SongsFragment.this, storagePermissions);
                            }
                        } else {
                            setAsAlarm(songs.get(position));
                        }
                    }
                    // Returning true marks the click as handled for every item, including one that
                    // matches none of the branches.
                    return true;
                }
            });
            popup.show();
        }
    }

    @SuppressLint({"WrongConstant"})
    final void setAsRingtone(Song song) {
        // Cleared first so that a successful retry from onResume stops further retries; it is set
        // again below only if write permission is still missing.
        awaitingWriteSettings = false;
        ContentValues localContentValues = new ContentValues();
        File sdCard;
        // The copy goes to a Ringtones folder on external storage when it is mounted, else to the
        // cache directory; mkdirs creates the folder on first use.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            sdCard = new File(Environment.getExternalStorageDirectory(), "Ringtones");
        } else {
            sdCard = e().getCacheDir();
        }
        if (!sdCard.exists()) {
            sdCard.mkdirs();
        }

        String str2 = song.path;
        // The name keeps its leading slash: for the path /music/song.mp3 it is /song.mp3, and the
        // File constructor below joins it under the folder as Ringtones/song.mp3.
        String fileName = str2.substring(str2.lastIndexOf("/"), str2.length());
        if (fileName == null || fileName.equals("")) {
            fileName = song.title + ".mp3";
        }
        final File localFile2 = new File(sdCard, fileName);
        // An existing file of that name is reused as is, so a song with the same file name from
        // another folder is not copied again.
        if (!localFile2.exists()) {
            try {
                // A failure here is only printed; the output stream below opens or creates the
                // file anyway.
                localFile2.createNewFile();
            } catch (IOException localIOException) {
                localIOException.printStackTrace();
            }
            // Both streams are closed automatically when the copy ends or fails.
            try (FileInputStream inputStream = new FileInputStream(new File(song.path));
                 FileOutputStream outputStream = new FileOutputStream(localFile2)) {
                byte[] arrayOfByte = new byte[1024];
                int i;
                int len;
                // read returns -1 at end of file, which ends the loop; a 2500-byte song is written
                // as 1024, 1024 and 452 bytes.
                for (; (i = inputStream.read(arrayOfByte)) > 0; ) {
                    len = i;
                    outputStream.write(arrayOfByte, 0, len);
                }
                outputStream.flush();
            } catch (Exception localException2) {
                // A failed copy is removed, so it is neither set as the tone nor reused later.
                localFile2.delete();
                AppUtils.showAlertDialog(e(), "Alert", "Song could not be copied to set as tone");
                return;
            }
        }
        // Asks the media scanner to index the copy; the scan runs asynchronously, so the query
        // below sees whatever rows exist at that moment.
        e().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(localFile2)));

        String[] projection = {
                MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns._ID,
                MediaStore.Audio.Media.IS_RINGTONE
        };

        // Exact path match, as in the notification and alarm lookups.
        Cursor cursor = e().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, "_data = ?", new String[]{localFile2.getAbsolutePath()}, null);

        Uri uriItem = null;
        Uri alreadyItem = null;
        Boolean exist = null;
        // exist stays null unless the copy already has a row; one not yet flagged is flagged here.
        // If several rows match, the last one read wins.
        if (cursor != null) {
            int idColumnIndex = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
            int dataColumnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            int isRingtoneColumnIndex = cursor.getColumnIndex(MediaStore.Audio.Media.IS_RINGTONE);
            while (cursor.moveToNext()) {
                String data = cursor.getString(dataColumnIndex);
                // The flag column reads "1" once set; null or any other value leads to an update
                // of that row alone, selected by its _id.
                if (cursor.getString(isRingtoneColumnIndex) == null || !cursor.getString(isRingtoneColumnIndex).equals("1")) {
                    localContentValues.put("is_ringtone", true);
                    e().getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, localContentValues, "_id = ?", new String[]{cursor.getString(idColumnIndex)});
                }
                // getContentUriForPath picks the internal or external audio table from the file
                // path, and the row's id is appended to form the item Uri.
                Uri base = MediaStore.Audio.Media.getContentUriForPath(data);
                alreadyItem = Uri.withAppendedPath(base, cursor.getString(idColumnIndex));
                uriItem = alreadyItem;
                exist = true;
            }
            cursor.close();
        }

        // The copy has no row yet, so a new one is inserted.
        if (exist == null) {
            // The new row points at the copy, not the original song, with _size taken from the
            // copied file's length.
            localContentValues.put("_data", localFile2.getAbsolutePath());
            localContentValues.put("title", song.title);
            localContentValues.put("_size", localFile2.length());
            localContentValues.put("mime_type", "audio/mp3");
            localContentValues.put("is_ringtone", Boolean.valueOf(true));
            localContentValues.put("is_music", Boolean.valueOf(false));

            // insert returns the Uri of the new row, which becomes the default ringtone below.
            Uri insertUri = e().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, localContentValues);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From Android M, changing the default tone needs the app to hold the
                // write-settings permission.
                boolean canWrite = Settings.System.canWrite(e());
                Log.d("setting", "Can Write Settings: " + canWrite);
                if (canWrite) {
                    RingtoneManager.setActualDefaultRingtoneUri(e(), RingtoneManager.TYPE_RINGTONE, insertUri);
                    AppUtils.showAlertDialog(e(), "Success", "Rington ton set successfully");
                } else {
                    // The tone is not set now; onResume replays the action when the user comes
                    // back from the settings screen with the permission granted.
                    awaitingWriteSettings = true;
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    // The package: Uri opens the write-settings page for this app in particular.
                    intent.setData(Uri.parse("package:" + e().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else {
                // Before M no write-settings check is made.
                RingtoneManager.setActualDefaultRingtoneUri(e(), RingtoneManager.TYPE_RINGTONE, insertUri);
                AppUtils.showAlertDialog(e(), "Success", "Rington ton set successfully");
            }
        } else {
            // The copy's row, flagged above, is reused without inserting.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The existing row's Uri goes through the same permission check as a newly
                // inserted one.
                boolean canWrite = Settings.System.canWrite(e());
                Log.d("setting", "Can Write Settings: " + canWrite);
                if (canWrite) {
                    RingtoneManager.setActualDefaultRingtoneUri(e(), RingtoneManager.TYPE_RINGTONE, uriItem);
                    AppUtils.showAlertDialog(e(), "Success", "Rington ton set successfully");
                } else {
                    awaitingWriteSettings = true;
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + e().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else {
                RingtoneManager.setActualDefaultRingtoneUri(e(), RingtoneManager.TYPE_RINGTONE, uriItem);
            }
        }
    }

    @SuppressLint({"WrongConstant"})
    final void setAsNotification(Song song) {
        // Follows the same copy, look-up and set steps as setAsRingtone, but with the notification
        // flag and tone type.
        awaitingWriteSettings = false;
        ContentValues localContentValues = new ContentValues();
        File file;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            file = new File(Environment.getExternalStorageDirectory(), "Ringtones");
        } else {
            file = e().getCacheDir();
        }
        if (!file.exists()) {
            file.mkdirs();
        }

        final String str2 = song.path;
        // Keeps the leading slash of the last path segment, so the file lands under the chosen
        // folder with the song's original file name.
        String fileName = str2.substring(str2.lastIndexOf("/"), str2.length());
        if (fileName == null || fileName.equals("")) {
            fileName = song.title + ".mp3";
        }
        final File localFile2 = new File(file, fileName);
        // A copy left by an earlier ringtone or alarm choice for the same song is reused here,
        // which is why the look-up below may find a row flagged for another tone.
        if (!localFile2.exists()) {
            try {
                localFile2.createNewFile();
            } catch (IOException localIOException) {
                localIOException.printStackTrace();
            }
            try (FileInputStream inputStream = new FileInputStream(new File(song.path));
                 FileOutputStream outputStream = new FileOutputStream(localFile2)) {
                byte[] arrayOfByte = new byte[1024];
                int i;
                int len;
                for (; (i = inputStream.read(arrayOfByte)) > 0; ) {
                    len = i;
                    outputStream.write(arrayOfByte, 0, len);
                }
                outputStream.flush();
            } catch (Exception localException2) {
                // A failed copy is removed, so it is neither set as the tone nor reused later.
                localFile2.delete();
                AppUtils.showAlertDialog(e(), "Alert", "Song could not be copied to set as tone");
                return;
            }
        }
        e().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(localFile2)));

        String[] projection = {
                MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns._ID,
                MediaStore.Audio.Media.IS_NOTIFICATION
        };

        // Selects rows whose _data equals the copy's absolute path, passed as a bound argument.
        Cursor cursor = e().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, "_data = ?", new String[]{localFile2.getAbsolutePath()}, null);

        Uri uriItem = null;
        Uri alreadyItem = null;
        Boolean exist = null;
        if (cursor != null) {
            int idColumnIndex = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
            int dataColumnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            // Despite its name, this index is for the IS_NOTIFICATION column.
            int isRingtoneColumnIndex = cursor.getColumnIndex(MediaStore.Audio.Media.IS_NOTIFICATION);
            while (cursor.moveToNext()) {
                String data = cursor.getString(dataColumnIndex);
                // A row the copy has for another tone is flagged and reused, not inserted again.
                if (cursor.getString(isRingtoneColumnIndex) == null || !cursor.getString(isRingtoneColumnIndex).equals("1")) {
                    // localContentValues holds only is_notification at this point, so the update
                    // changes just that flag.
                    localContentValues.put("is_notification", true);
                    e().getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, localContentValues, "_id = ?", new String[]{cursor.getString(idColumnIndex)});
                }
                Uri base = MediaStore.Audio.Media.getContentUriForPath(data);
                alreadyItem = Uri.withAppendedPath(base, cursor.getString(idColumnIndex));
                uriItem = alreadyItem;
                exist = true;
            }
            cursor.close();
        }

        // exist also stays null when the query returns no cursor at all, and that case inserts a
        // new row as well.
        if (exist == null) {
            localContentValues.put("_data", localFile2.getAbsolutePath());
            localContentValues.put("title", song.title);
            localContentValues.put("_size", localFile2.length());
            localContentValues.put("mime_type", "audio/mp3");
            localContentValues.put("is_notification", true);
            localContentValues.put("is_music", false);
            Uri newNotificationUri = e().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, localContentValues);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean canWrite = Settings.System.canWrite(e());
                Log.d("setting", "Can Write Settings: " + canWrite);
                if (canWrite) {
                    RingtoneManager.setActualDefaultRingtoneUri(e(), RingtoneManager.TYPE_NOTIFICATION, newNotificationUri);
                    AppUtils.showAlertDialog(e(), "Success", "Notification ton set successfully");
                } else {
                    // Marks the action for onResume, which sees pendingAction 1 and calls
                    // setAsNotification again.
                    awaitingWriteSettings = true;
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + e().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else {
                RingtoneManager.setActualDefaultRingtoneUri(e(), RingtoneManager.TYPE_NOTIFICATION, newNotificationUri);
                AppUtils.showAlertDialog(e(), "Success", "Notification ton set successfully");
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean canWrite = Settings.System.canWrite(e());
                Log.d("setting", "Can Write Settings: " + canWrite);
                if (canWrite) {
                    RingtoneManager.setActualDefaultRingtoneUri(e(), RingtoneManager.TYPE_NOTIFICATION, uriItem);
                    AppUtils.showAlertDialog(e(), "Success", "Notification ton set successfully");
                } else {
                    awaitingWriteSettings = true;
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + e().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else {
                // Before M the existing row is set directly and success is reported.
                RingtoneManager.setActualDefaultRingtoneUri(e(), RingtoneManager.TYPE_NOTIFICATION, uriItem);
                AppUtils.showAlertDialog(e(), "Success", "Notification ton set successfully");
            }
        }
    }

    @SuppressLint({"WrongConstant"})
    final void setAsAlarm(Song song) {
        // Third variant of the same steps, here with the alarm flag and TYPE_ALARM.
        awaitingWriteSettings = false;
        ContentValues localContentValues = new ContentValues();
        File file;
        // Shares the Ringtones folder with the other two setters, so all three look for and reuse
        // the same copy of a song.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            file = new File(Environment.getExternalStorageDirectory(), "Ringtones");
        } else {
            file = e().getCacheDir();
        }
        if (!file.exists()) {
            file.mkdirs();
        }

        String str2 = song.path;
        String fileName = str2.substring(str2.lastIndexOf("/"), str2.length());
        if (fileName == null || fileName.equals("")) {
            fileName = song.title + ".mp3";
        }
        final File localFile2 = new File(file, fileName);
        if (!localFile2.exists()) {
            try {
                localFile2.createNewFile();
            } catch (IOException localIOException) {
                localIOException.printStackTrace();
            }
            try (FileInputStream inputStream = new FileInputStream(new File(song.path));
                 FileOutputStream outputStream = new FileOutputStream(localFile2)) {
                byte[] arrayOfByte = new byte[1024];
                int i;
                int len;
                // Copies in 1024-byte chunks, writing only the count each read returned, so the
                // final partial chunk carries no stale bytes.
                for (; (i = inputStream.read(arrayOfByte)) > 0; ) {
                    len = i;
                    outputStream.write(arrayOfByte, 0, len);
                }
                outputStream.flush();
            } catch (Exception localException2) {
                // A failed copy is removed, so it is neither set as the tone nor reused later.
                localFile2.delete();
                AppUtils.showAlertDialog(e(), "Alert", "Song could not be copied to set as tone");
                return;
            }
        }
        e().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(localFile2)));

        String[] projection = {
                MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns._ID,
                MediaStore.Audio.Media.IS_ALARM
        };

        // Looks the copy up by exact path; a row created earlier for a ringtone or notification is
        // found here too.
        Cursor cursor = e().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, "_data = ?", new String[]{localFile2.getAbsolutePath()}, null);

        Uri uriItem = null;
        Uri alreadyItem = null;
        Boolean exist = null;
        if (cursor != null) {
            int idColumnIndex = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
            int dataColumnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            // As in setAsNotification, the name is kept although the index is for IS_ALARM.
            int isRingtoneColumnIndex = cursor.getColumnIndex(MediaStore.Audio.Media.IS_ALARM);
            while (cursor.moveToNext()) {
                String data = cursor.getString(dataColumnIndex);
                // A row the copy has for another tone is flagged and reused, not inserted again.
                if (cursor.getString(isRingtoneColumnIndex) == null || !cursor.getString(isRingtoneColumnIndex).equals("1")) {
                    // Only rows whose alarm flag is not "1" are updated; a row already flagged is
                    // reused unchanged.
                    localContentValues.put("is_alarm", true);
                    e().getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, localContentValues, "_id = ?", new String[]{cursor.getString(idColumnIndex)});
                }
                Uri base = MediaStore.Audio.Media.getContentUriForPath(data);
                alreadyItem = Uri.withAppendedPath(base, cursor.getString(idColumnIndex));
                uriItem = alreadyItem;
                exist = true;
            }
            cursor.close();
        }

        if (exist == null) {
            localContentValues.put("_data", localFile2.getAbsolutePath());
            localContentValues.put("title", song.title);
            localContentValues.put("_size", localFile2.length());
            localContentValues.put("mime_type", "audio/mp3");
            localContentValues.put("is_music", false);
            // The inserted row carries is_alarm but none of the other tone flags; a later ringtone
            // or notification choice adds those by update.
            localContentValues.put("is_alarm", Boolean.valueOf(true));

            Uri insertUri = e().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, localContentValues);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean canWrite = Settings.System.canWrite(e());
                Log.d("setting", "Can Write Settings: " + canWrite);
                if (canWrite) {
                    RingtoneManager.setActualDefaultRingtoneUri(e(), RingtoneManager.TYPE_ALARM, insertUri);
                    AppUtils.showAlertDialog(e(), "Success", "Alarm ton set successfully");
                } else {
                    // onResume maps pendingAction 2 back to setAsAlarm once the permission is on.
                    awaitingWriteSettings = true;
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + e().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else {
                RingtoneManager.setActualDefaultRingtoneUri(e(), RingtoneManager.TYPE_ALARM, insertUri);
                AppUtils.showAlertDialog(e(), "Success", "Alarm ton set successfully");
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean canWrite = Settings.System.canWrite(e());
                Log.d("setting", "Can Write Settings: " + canWrite);
                if (canWrite) {
                    RingtoneManager.setActualDefaultRingtoneUri(e(), RingtoneManager.TYPE_ALARM, uriItem);
                    AppUtils.showAlertDialog(e(), "Success", "Alarm ton set successfully");
                } else {
                    awaitingWriteSettings = true;
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + e().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else {
                RingtoneManager.setActualDefaultRingtoneUri(e(), RingtoneManager.TYPE_ALARM, uriItem);
                AppUtils.showAlertDialog(e(), "Success", "Alarm ton set successfully");
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so its root gets no layout params from the
        // container.
        View inflate = LayoutInflater.from(e()).inflate(R.layout.allmusic_fragmnet, null);
        songRecycler = (RecyclerView) inflate.findViewById(R.id.allMusicRecycler_view);
        songRecycler.setLayoutManager(new LinearLayoutManager());
        // Assigns the static search field that setSearchText writes to.
        searchEditText = (EditText) inflate.findViewById(R.id.edtAllMusicSearch);
        Bundle bundle = getArguments();
        // The all-songs title is set first and replaced only when an album id arrives in the
        // arguments.
        PlayerMainActivity.setToolbarTitle(getResources().getString(R.string.allSong));

        if (bundle != null) {
            albumId = bundle.getInt("albumid", -1);

            if (albumId != -1) {
                PlayerMainActivity.setToolbarTitle("Album Songs");
            }
        }

        try {
            // Before M the list loads at once; from M it loads only if the permissions are already
            // held, otherwise the load waits for onRequestPermissionsResult, where pendingAction
            // still at its initial -1 performs the same steps.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                songs = MediaLibrary.getSongsInAlbum(e(), albumId);
                // An adapter kept from an earlier view of this fragment is reused as is; only a
                // newly made one is built from the list just loaded.
                if (songAdapter == null && songs != null) {
                    songAdapter = new SongsAdapter(e(), songs, this);
                }
                songRecycler.setAdapter(new ScaleInAnimation(new AlphaInAnimationAdapter(songAdapter)));

                if (AppUtils.songs != null && AppUtils.songs.size() == 0) {
                    AppUtils.songs = songs;
                }
            } else {
                if (PermissionUtils.hasStoragePermissions(e())) {
                    songs = MediaLibrary.getSongsInAlbum(e(), albumId);
                    if (songAdapter == null && songs != null) {
                        songAdapter = new SongsAdapter(e(), songs, this);
                    }

                    songRecycler.setAdapter(new ScaleInAnimation(new AlphaInAnimationAdapter(songAdapter)));

                    if (AppUtils.songs != null && AppUtils.songs.size() == 0) {
                        AppUtils.songs = songs;
                    }
                } else {
                    PermissionUtils.dispatchPermissions(this, storagePermissions);
                }
            }
        } catch (Exception localException) {
            // A load failure is only printed; the view is still returned and the search watcher
            // still attached.
            localException.printStackTrace();
        }

        // The watcher is attached after the load and does nothing until songAdapter exists.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1,
                                          int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1,
                                      int i2) {

                if (songAdapter != null) {
                    // Filters on the trimmed text, so leading or trailing spaces in the query do
                    // not change the result.
                    songAdapter.filter(charSequence.toString().trim());
                }
            }
        });

        return inflate;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Retry the pending tone action after returning from the write-settings screen
        if (awaitingWriteSettings) {
            // canWrite is checked again because the user may come back from the settings screen
            // without granting the permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean isSettingOn = Settings.System.canWrite(e());
                Log.d("setting", "Resume Can Write Settings: " + isSettingOn);
                if (isSettingOn) {
                    // Any pendingAction other than 1 or 2 falls through to setAsRingtone.
                    if (pendingAction == 1) {
                        setAsNotification(selectedSong);
                    } else if (pendingAction == 2) {
                        setAsAlarm(selectedSong);
                    } else {
                        setAsRingtone(selectedSong);
                    }
                } else {
                    // awaitingWriteSettings stays true here, so this alert is shown again on each
                    // resume until the permission is granted or another tone call clears it.
                    AppUtils.showAlertDialog(e(), "Alert", "Please do setting try properly to set tone");
                }
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    // Requests with code 1, whose result onRequestPermissionsResult handles.
    void handlePermissions(String[] permissions) {
        requestPermissions(permissions, permissionRequestCode);
    }
}
