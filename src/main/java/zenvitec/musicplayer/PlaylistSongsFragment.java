/*
 * Lists the songs that MediaLibrary returns for the playlistId passed in the arguments, with a
 * search box that filters the adapter and a done button that passes the current song ids to
 * AddSongToPlaylistFragment. Tapping a row starts playback through static fields on
 * PlayerMainActivity and AppUtils. The options popup shares the file or runs one of three
 * near-identical tone methods. Each copies the song into a Ringtones folder, finds or inserts its
 * MediaStore row, and sets it as a system default. The fields selectedSong, pendingAction and
 * waitingForSettings carry the chosen action across the permission dialog and the write-settings
 * screen. onRequestPermissionsResult and onResume then finish that same action.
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
import android.provider.MediaStore.Audio.Media;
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
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Shows the songs returned for playlistId and lets each one be played, shared, or copied and set
 * as the ringtone, notification tone or alarm tone.
 */
public final class PlaylistSongsFragment extends android.support.v4.app.Fragment implements OnRippleItemClickListener {

    /**
     * Starts empty and is replaced by the list loaded for playlistId. The same list object is
     * given to the adapter, to AppUtils.songs on playback and to the done button, so all of them
     * see the list as it was last loaded.
     */
    ArrayList<Song> songs = new ArrayList<>();
    /**
     * Stays null until a load succeeds. The search listener checks for null because input can
     * arrive while permission is still pending.
     */
    SongsAdapter adapter;
    RippleView doneButton;
    EditText searchEditText;
    /**
     * Read from the "playlistid" argument in onCreateView. It is used for loading the songs and is
     * forwarded unchanged to AddSongToPlaylistFragment.
     */
    int playlistId;


    /**
     * Requested together whenever storage is missing. The result handling below only checks the
     * first grant result, which is READ_EXTERNAL_STORAGE.
     */
    static String[] PERMISSIONS = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
    /**
     * Assigned in onCreateView. The permission result handler sets its adapter, so the view must
     * exist before a list-load result arrives.
     */
    RecyclerView recyclerView;


    /**
     * Finishes the action that was waiting for runtime permission, using the pendingAction and
     * selectedSong stored before the request. Nothing is retried on denial, so the user has to
     * choose the action again.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1, the requestCode field, is handled here. Every other code is passed
        // to the superclass.
        if (requestCode == this.requestCode) {

            // A first grant result of 0 (PackageManager.PERMISSION_GRANTED) resumes whatever
            // pendingAction recorded. A denial or an empty result array does nothing.
            if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

            } else {
                // pendingAction values: 1 is notification, 2 is alarm, 0 is ringtone, and -1 is
                // the song list load that was waiting for permission.
                if (this.pendingAction == 1) {
                    setNotificationSound(this.selectedSong);
                } else if (this.pendingAction == 2) {
                    setAlarmSound(this.selectedSong);
                } else if (this.pendingAction == 0) {
                    setRingtone(this.selectedSong);
                } else if (this.pendingAction == -1) {
                    try {
                        // If loading throws, songs keeps its earlier value, which is the empty
                        // initial list on a first load. The adapter is then built over that empty
                        // list.
                        this.songs = MediaLibrary.getSongsInPlaylist(e(), playlistId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The adapter is built only once, and only when loading returned a list, so an
                    // existing adapter is kept as is.
                    if (this.adapter == null && this.songs != null) {
                        this.adapter = new SongsAdapter(e(), this.songs, this);
                    }
                    // The adapter is wrapped for an alpha and then a scale entry animation.
                    this.recyclerView.setAdapter(new ScaleInAnimation(new AlphaInAnimationAdapter(this.adapter)));
                }

            }
            // Returns here so that a handled request code is not also passed to the superclass.
            return;

        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }


    /**
     * A single click callback serves both the row and its options button. The two are told apart
     * by the id of the RippleView that was clicked.
     */
    @Override
    public final void onRippleItemClick(RippleView rippleView, final int position) {
        // Stored before any permission or settings detour, so the later retry applies the tone to
        // this same song.
        this.selectedSong = this.songs.get(position);
        // If the id is neither of the two checked below, the only effect is the selectedSong
        // assignment above.
        int id = rippleView.getId();
        if (id == R.id.rippleAllSonListItem) {
            // Playback reads the song list and the index from static fields, so both must be set
            // before playCurrentSong.
            PlayerMainActivity.currentIndex = position;
            AppUtils.songs = songs;
            PlayerMainActivity.pendingCommand = "specific";
            PlayerMainActivity.activeInstance.playCurrentSong();

        } else if (id == R.id.rippleOptionItem) {

            // The popup is anchored to the tapped options view. Its listener captures position, so
            // every menu action works on the row that opened it.
            PopupMenu popup = new PopupMenu(e(), rippleView);
            popup.getMenuInflater().inflate(R.menu.itemoption, popup.getMenu());
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public final boolean onMenuItemClick(MenuItem menuItem) {

                    if (menuItem.getItemId() == R.id.action_alram) {
                        // Set before the permission check, so the result handler knows which tone
                        // to apply once access is granted. Below API 23, permissions are granted
                        // at install and the check is skipped.
                        pendingAction=2;

                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || PermissionUtils.hasStoragePermissions(e())) {

                            // songs.get(position) is the same song just stored in selectedSong.
                            // The direct call and the later retry therefore act on one song.
                            setAlarmSound(songs.get(position));

                        } else {

                            // No tone is set now. onRequestPermissionsResult applies it from
                            // selectedSong when the first permission is granted.
                            PermissionUtils.dispatchPermissions(PlaylistSongsFragment.this, PERMISSIONS);

                        }

                        return true;


                    } else if (menuItem.getItemId() == R.id.action_defautRingtone) {
                        pendingAction=0;

                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || PermissionUtils.hasStoragePermissions(e())) {

                            setRingtone(songs.get(position));

                        } else {

                            PermissionUtils.dispatchPermissions(PlaylistSongsFragment.this, PERMISSIONS);

                        }

                        return true;
                    }
                    else if (menuItem.getItemId() == R.id.action_notif) {
                        pendingAction=1;

                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || PermissionUtils.hasStoragePermissions(e())) {

                            setNotificationSound(songs.get(position));

                        } else {

                            PermissionUtils.dispatchPermissions(PlaylistSongsFragment.this, PERMISSIONS);

                        }

                        return true;
                    }
                    else if (menuItem.getItemId() == R.id.action_share) {



                            // Builds a file URI from the song's original path, not from a copy,
                            // and asks for no storage permission first.
                            Uri uri = Uri.fromFile(new File(songs.get(position).path));
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                            intent.setType("audio/mp3");
                            // Wraps the send intent in a chooser titled "Share via...", so the
                            // user picks the receiving app each time.
                            PlaylistSongsFragment.this.startActivity(Intent.createChooser(intent, "Share via..."));

                        return true;
                    }



                    // Menu items not handled above are still reported as consumed.
                    return true;
                }
            });
            // The menu appears asynchronously. Its items are handled later by the listener above,
            // after this method has returned.
            popup.show();


        }
    }


    /**
     * Request code expected back by the permission result handler.
     */
    final int requestCode=1;
    /**
     * Set on every row tap, whatever view was tapped. The permission result handler and onResume
     * both read it to retry a tone.
     */
    Song selectedSong;
    /**
     * Set only when a tone method sent the user to the write-settings screen. onResume()
     * checks it to retry the tone.
     */
    boolean waitingForSettings=false;
    /**
     * The initial -1 matches the list-load branch of the permission result handler.
     */
    int pendingAction=-1;



    /**
     * Copies q's file into the tone folder, makes sure a MediaStore row exists for the copy with
     * is_ringtone set, and installs that row's URI as the default ringtone. It returns early only
     * when the copy fails. On API 23 and above without WRITE_SETTINGS, it sends the user to the
     * settings screen and relies on onResume to call it again.
     */
    @SuppressLint("WrongConstant")
    final void setRingtone(Song q) {
        String uriString;
        // Cleared first, so only a failed canWrite check in this call leaves the retry flag on.
        waitingForSettings = false;
        // Filled by only one of two paths: the update of matched rows, or the insert when no row
        // matched. The two never mix, because an insert happens only when the loop found nothing.
        ContentValues contentValues = new ContentValues();

        {


            File path;
            // "mounted" is the value of Environment.MEDIA_MOUNTED. Any other storage state puts
            // the copy in the app's cache directory.
            if (Environment.getExternalStorageState().equals("mounted")) {
                path = new File(Environment.getExternalStorageDirectory(), "Ringtones");
            } else {

                path = e().getCacheDir();
            }
            if (!path.exists()) {
                // Also creates any missing parent folders of the Ringtones directory.
                path.mkdirs();
            }
            // Keeps the text from the last '/' onward, slash included. For example,
            // "/sdcard/Music/a.mp3" gives "/a.mp3", which File(path, child) places directly under
            // path.
            uriString = q.path.substring(q.path.lastIndexOf("/"), q.path.length());
            if (uriString == null || uriString.equals("")) {
                uriString = q.title + ".mp3";
            }
            File file = new File(path, uriString);
            // An existing copy with the same name is reused without copying again.
            if (!file.exists()) {
                try {
                    // A failure here is only printed. The FileOutputStream below creates or
                    // truncates the file on its own, so the copy can still succeed.
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // try-with-resources closes both streams when the copy ends or fails.
                try (InputStream fileInputStream = new FileInputStream(new File(q.path));
                     OutputStream fileOutputStream = new FileOutputStream(file)) {
                    // Copies in 1024-byte chunks until read returns -1 at end of stream.
                    byte[] bArr = new byte[1024];
                    while (true) {
                        int read = fileInputStream.read(bArr);
                        if (read <= 0) {
                            break;
                        }
                        fileOutputStream.write(bArr, 0, read);
                    }
                    fileOutputStream.flush();
                } catch (Exception e2) {
                    // A failed copy is removed, so it is neither set as the tone nor reused later.
                    file.delete();
                    AppUtils.showAlertDialog(e(), "Alert", "Song could not be copied to set as tone");
                    return;
                }
            }
            // sendBroadcast returns without waiting for the scan. The query below can therefore
            // miss a row the scanner has not made yet, and the code then takes the insert path.
            e().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            String[] strArr = new String[]{"_data", "_id", "is_ringtone"};
            // Exact match on the copy's absolute path, as in the notification and alarm variants.
            Cursor query = e().getContentResolver().query(Media.EXTERNAL_CONTENT_URI, strArr, "_data = ?", new String[]{file.getAbsolutePath()}, null);
            Uri uri = null;
            boolean found = false;
            if (query != null) {
                // Column positions are looked up once, before the loop.
                int columnIndex = query.getColumnIndex("_id");
                int columnIndex2 = query.getColumnIndex("_data");
                int columnIndex3 = query.getColumnIndex("is_ringtone");
                while (query.moveToNext()) {
                    String string = query.getString(columnIndex2);
                    // A row the copy has for another tone is flagged as ringtone too and reused,
                    // not inserted again. If several match, the last one read wins.
                    if (query.getString(columnIndex3) == null || !query.getString(columnIndex3).equals("1")) {
                        contentValues.put("is_ringtone", Boolean.valueOf(true));
                        // Only the flag column is written, and only for the row whose _id is being
                        // read.
                        e().getContentResolver().update(Media.EXTERNAL_CONTENT_URI, contentValues, "_id = ?", new String[]{query.getString(columnIndex)});
                    }
                    // For example, _id 42 on a path under external storage gives the external
                    // audio content URI followed by "/42".
                    uri = Uri.withAppendedPath(Media.getContentUriForPath(string), query.getString(columnIndex));
                    found = true;
                }
                query.close();
            }
            Uri insert;
            // The copy has no row yet, so a new row is inserted for it, marked as a ringtone
            // and not as music, and the returned URI is used.
            if (!found) {
                // _size is taken after the copy, so it is the length of the finished file.
                contentValues.put("_data", file.getAbsolutePath());
                contentValues.put("title", q.title);
                contentValues.put("_size", Long.valueOf(file.length()));
                contentValues.put("mime_type", "audio/mp3");
                contentValues.put("is_ringtone", Boolean.valueOf(true));
                contentValues.put("is_music", Boolean.valueOf(false));
                // The URI returned for the new row is the one passed to RingtoneManager below.
                insert = e().getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, contentValues);
                // From API 23, changing a system default tone needs WRITE_SETTINGS. The user
                // grants it on a settings screen, not through a runtime dialog.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    // On API 23 and above this is the runtime check for the WRITE_SETTINGS special
                    // access.
                    boolean canWriteSettings = Settings.System.canWrite(e());
                    Log.d("setting", "Can Write Settings: " + canWriteSettings);

                    if (canWriteSettings) {
                        RingtoneManager.setActualDefaultRingtoneUri(e(),
                                RingtoneManager.TYPE_RINGTONE, insert);
                        AppUtils.showAlertDialog(e(), "Success", "Rington ton set successfully");
                    } else {
                        // Lets onResume() retry this same action once the user has granted the
                        // setting.
                        waitingForSettings = true;
                        // "package:" plus the package name opens this app's own write-settings
                        // page instead of the general list.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + e().getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The activity is left at this point. When the user returns, onResume sees
                        // waitingForSettings and calls the method for pendingAction.
                        startActivity(intent);

                    }

                } else {

                    RingtoneManager.setActualDefaultRingtoneUri(e(), RingtoneManager.TYPE_RINGTONE, insert);
                    AppUtils.showAlertDialog(e(), "Success", "Rington ton set successfully");
                }
            } else {


                // A matched row reuses the uri built in the loop instead of inserting a new row.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    boolean canWriteSettings = Settings.System.canWrite(e());
                    Log.d("setting", "Can Write Settings: " + canWriteSettings);

                    if (canWriteSettings) {
                        RingtoneManager.setActualDefaultRingtoneUri(e(),
                                RingtoneManager.TYPE_RINGTONE, uri);
                        AppUtils.showAlertDialog(e(), "Success", "Rington ton set successfully");
                    } else {
                        waitingForSettings = true;
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + e().getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }

                } else {
                    // This branch shows no success dialog, unlike the others.
                    RingtoneManager.setActualDefaultRingtoneUri(e(), RingtoneManager.TYPE_RINGTONE, uri);
                }


            }
        }
    }

    /**
     * Follows the same copy, scan, look-up, insert and settings steps as setRingtone, but uses the
     * is_notification flag and RingtoneManager.TYPE_NOTIFICATION. Here the matched-row branch is
     * checked first. It shows a success dialog on every API level.
     */
    @SuppressLint("WrongConstant")
    final void setNotificationSound(Song q) {

        {
            String str = null;
            // Cleared first, so the retry flag is left set only when this call sends the user to
            // settings.
            waitingForSettings = false;
            ContentValues contentValues = new ContentValues();

            File file;
            if (Environment.getExternalStorageState().equals("mounted")) {
                file = new File(Environment.getExternalStorageDirectory(), "Ringtones");
            } else {
                file = e().getCacheDir();
            }
            if (!file.exists()) {
                file.mkdirs();
            }
            // For example, "/sdcard/Music/b.mp3" gives "/b.mp3", and the copy becomes
            // Ringtones/b.mp3. The same name is used for all three tone types, so they share one
            // copy.
            str = q.path.substring(q.path.lastIndexOf("/"), q.path.length());
            if (str == null || str.equals("")) {
                str = q.title + ".mp3";
            }
            File file2 = new File(file, str);
            if (!file2.exists()) {
                try {
                    file2.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The streams are closed automatically. Reads stop at the first result of zero or
                // less.
                try (InputStream fileInputStream = new FileInputStream(new File(q.path));
                     OutputStream fileOutputStream = new FileOutputStream(file2)) {
                    byte[] bArr = new byte[1024];
                    while (true) {
                        int read = fileInputStream.read(bArr);
                        if (read <= 0) {
                            break;
                        }
                        fileOutputStream.write(bArr, 0, read);
                    }
                    fileOutputStream.flush();
                } catch (Exception e2) {
                    // A failed copy is removed, so it is neither set as the tone nor reused later.
                    file2.delete();
                    AppUtils.showAlertDialog(e(), "Alert", "Song could not be copied to set as tone");
                    return;
                }
            }
            // The scan request is asynchronous, as in setRingtone, so the look-up below may come
            // up empty and lead to an insert.
            e().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file2)));
            String[] strArr = new String[]{"_data", "_id", "is_notification"};
            // Exact match on the copy's absolute path.
            Cursor query = e().getContentResolver().query(Media.EXTERNAL_CONTENT_URI, strArr, "_data = ?", new String[]{file2.getAbsolutePath()}, null);
            Uri uri = null;
            boolean found = false;
            if (query != null) {
                // Indexes are resolved once from the projection: _id, _data and is_notification.
                int columnIndex = query.getColumnIndex("_id");
                int columnIndex2 = query.getColumnIndex("_data");
                int columnIndex3 = query.getColumnIndex("is_notification");
                while (query.moveToNext()) {
                    String string = query.getString(columnIndex2);
                    // A row the copy has for another tone is flagged and reused, not inserted
                    // again. If several match, the last one wins.
                    if (query.getString(columnIndex3) == null || !query.getString(columnIndex3).equals("1")) {
                        contentValues.put("is_notification", Boolean.valueOf(true));
                        e().getContentResolver().update(Media.EXTERNAL_CONTENT_URI, contentValues, "_id = ?", new String[]{query.getString(columnIndex)});
                    }
                    uri = Uri.withAppendedPath(Media.getContentUriForPath(string), query.getString(columnIndex));
                    found = true;
                }
                query.close();
            }
            Uri uri2;
            // A matched row uses the uri from the loop. Otherwise the new row's URI, uri2, is
            // used.
            if (found) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    boolean canWriteSettings = Settings.System.canWrite(e());
                    Log.d("setting", "Can Write Settings: " + canWriteSettings);

                    if (canWriteSettings) {
                        RingtoneManager.setActualDefaultRingtoneUri(e(),
                                RingtoneManager.TYPE_NOTIFICATION, uri);
                        AppUtils.showAlertDialog(e(), "Success", "Notification ton set successfully");
                    } else {
                        waitingForSettings = true;
                        // Retry flag for onResume, which calls this method again when
                        // pendingAction is 1.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + e().getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }

                } else {

                    RingtoneManager.setActualDefaultRingtoneUri(e(), RingtoneManager.TYPE_NOTIFICATION, uri);
                    AppUtils.showAlertDialog(e(), "Success", "Notification ton set successfully");
                }
            } else {
                // The new row is marked as a notification and not as music, much like the ringtone
                // variant.
                contentValues.put("_data", file2.getAbsolutePath());
                contentValues.put("title", q.title);
                contentValues.put("_size", Long.valueOf(file2.length()));
                contentValues.put("mime_type", "audio/mp3");
                contentValues.put("is_notification", Boolean.valueOf(true));
                contentValues.put("is_music", Boolean.valueOf(false));
                // The inserted row's URI is what becomes the default notification sound below.
                uri2 = e().getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, contentValues);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    boolean canWriteSettings = Settings.System.canWrite(e());
                    Log.d("setting", "Can Write Settings: " + canWriteSettings);

                    if (canWriteSettings) {
                        RingtoneManager.setActualDefaultRingtoneUri(e(),
                                RingtoneManager.TYPE_NOTIFICATION, uri2);
                        AppUtils.showAlertDialog(e(), "Success", "Notification ton set successfully");
                    } else {
                        waitingForSettings = true;
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + e().getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);

                    }

                } else {
                    RingtoneManager.setActualDefaultRingtoneUri(e(), RingtoneManager.TYPE_NOTIFICATION, uri2);
                    AppUtils.showAlertDialog(e(), "Success", "Notification ton set successfully");
                }
            }
        }
    }


    /**
     * Follows the same steps as setNotificationSound, with the is_alarm flag and
     * RingtoneManager.TYPE_ALARM. Because the copy's file name is shared, a song already copied
     * for another tone reuses both its file and its MediaStore row.
     */
    @SuppressLint("WrongConstant")
    final void setAlarmSound(Song q) {

        {
            String str = null;
            // Cleared at the start, like the other tone methods. Only a failed canWrite check
            // below sets it again.
            waitingForSettings = false;
            ContentValues contentValues = new ContentValues();

            File file;
            if (Environment.getExternalStorageState().equals("mounted")) {
                file = new File(Environment.getExternalStorageDirectory(), "Ringtones");
            } else {
                file = e().getCacheDir();
            }
            if (!file.exists()) {
                file.mkdirs();
            }
            // Same name derivation as the other tone methods. The alarm copy therefore lands on
            // the same file as a ringtone or notification copy of the same song.
            str = q.path.substring(q.path.lastIndexOf("/"), q.path.length());
            if (str == null || str.equals("")) {
                str = q.title + ".mp3";
            }
            File file2 = new File(file, str);
            if (!file2.exists()) {
                try {
                    file2.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try (InputStream fileInputStream = new FileInputStream(new File(q.path));
                     OutputStream fileOutputStream = new FileOutputStream(file2)) {
                    byte[] bArr = new byte[1024];
                    while (true) {
                        int read = fileInputStream.read(bArr);
                        if (read <= 0) {
                            break;
                        }
                        fileOutputStream.write(bArr, 0, read);
                    }
                    fileOutputStream.flush();
                } catch (Exception e2) {
                    // A failed copy is removed, so it is neither set as the tone nor reused later.
                    file2.delete();
                    AppUtils.showAlertDialog(e(), "Alert", "Song could not be copied to set as tone");
                    return;
                }
            }
            e().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file2)));
            String[] strArr = new String[]{"_data", "_id", "is_alarm"};
            // Looks up the copy by its exact absolute path, with the same "_data = ?" selection as
            // the other variants.
            Cursor query = e().getContentResolver().query(Media.EXTERNAL_CONTENT_URI, strArr, "_data = ?", new String[]{file2.getAbsolutePath()}, null);
            Uri uri = null;
            boolean found = false;
            if (query != null) {
                int columnIndex = query.getColumnIndex("_id");
                int columnIndex2 = query.getColumnIndex("_data");
                int columnIndex3 = query.getColumnIndex("is_alarm");
                while (query.moveToNext()) {
                    String string = query.getString(columnIndex2);
                    // A row the copy has for another tone is flagged and reused, not inserted
                    // again. If several match, the last one wins.
                    if (query.getString(columnIndex3) == null || !query.getString(columnIndex3).equals("1")) {
                        // Adds the alarm flag to a row that already exists, for example one first
                        // inserted as a ringtone, and leaves its other flags as they are.
                        contentValues.put("is_alarm", Boolean.valueOf(true));
                        e().getContentResolver().update(Media.EXTERNAL_CONTENT_URI, contentValues, "_id = ?", new String[]{query.getString(columnIndex)});
                    }
                    uri = Uri.withAppendedPath(Media.getContentUriForPath(string), query.getString(columnIndex));
                    found = true;
                }
                query.close();
            }
            Uri uri2;
            if (found) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    boolean canWriteSettings = Settings.System.canWrite(e());
                    Log.d("setting", "Can Write Settings: " + canWriteSettings);

                    if (canWriteSettings) {
                        RingtoneManager.setActualDefaultRingtoneUri(e(),
                                RingtoneManager.TYPE_ALARM, uri);
                        AppUtils.showAlertDialog(e(), "Success", "Alarm ton set successfully");
                    } else {
                        // onResume reads this flag and calls setAlarmSound again when
                        // pendingAction is 2.
                        waitingForSettings = true;
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + e().getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }

                } else {

                    RingtoneManager.setActualDefaultRingtoneUri(e(), RingtoneManager.TYPE_ALARM, uri);
                    AppUtils.showAlertDialog(e(), "Success", "Alarm ton set successfully");
                }
            } else {
                contentValues.put("_data", file2.getAbsolutePath());
                contentValues.put("title", q.title);
                contentValues.put("_size", Long.valueOf(file2.length()));
                contentValues.put("mime_type", "audio/mp3");
                // The order of the puts does not matter. ContentValues is keyed by column name.
                contentValues.put("is_music", Boolean.valueOf(false));
                contentValues.put("is_alarm", Boolean.valueOf(true));
                // The new row's URI becomes the default alarm sound below.
                uri2 = e().getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, contentValues);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    boolean canWriteSettings = Settings.System.canWrite(e());
                    Log.d("setting", "Can Write Settings: " + canWriteSettings);

                    if (canWriteSettings) {
                        RingtoneManager.setActualDefaultRingtoneUri(e(),
                                RingtoneManager.TYPE_ALARM, uri2);
                        AppUtils.showAlertDialog(e(), "Success", "Alarm ton set successfully");
                    } else {
                        waitingForSettings = true;
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + e().getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);

                    }

                } else {
                    RingtoneManager.setActualDefaultRingtoneUri(e(), RingtoneManager.TYPE_ALARM, uri2);
                    AppUtils.showAlertDialog(e(), "Success", "Alarm ton set successfully");
                }
            }
        }
    }



    /**
     * Builds the list screen, reads playlistId, and loads songs at once when storage access is
     * available. Otherwise it requests permission and leaves loading to
     * onRequestPermissionsResult. The done button and search listeners are registered in both
     * cases.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without a parent, so the root's layout parameters are not resolved against
        // container.
        View v = LayoutInflater.from(e()).inflate(R.layout.allmusic_fragmnet, null);

        doneButton = (RippleView) v.findViewById(R.id.rippleDone);

        doneButton.setVisibility(View.VISIBLE);

        recyclerView = (RecyclerView) v.findViewById(R.id.allMusicRecycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager());

        this.searchEditText = (EditText) v.findViewById(R.id.edtAllMusicSearch);

        // When arg is null or has no "playlistid", playlistId stays -1 and the all-songs title
        // stays.
        playlistId = -1;
        Bundle arg = getArguments();

        // The all-songs title is set first and replaced only when a real playlist id arrives.
        PlayerMainActivity.activeInstance.setToolbarTitle(getResources().getString(R.string.allSong));
        if (arg != null) {
            // -1 is also the default when the key is missing.
            playlistId = arg.getInt("playlistid", -1);
            if (playlistId != -1) {


                PlayerMainActivity.activeInstance.setToolbarTitle("Playlist Songs");

            }
        }



        // Any exception during setup is printed. The view is still returned, so the screen shows
        // even if setup stopped partway.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {


                // Without permission the list stays empty until the result handler loads it.
                if (PermissionUtils.hasStoragePermissions(e())) {
                    try {
                        songs = MediaLibrary.getSongsInPlaylist(e(), playlistId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (adapter == null && songs != null) {
                        adapter = new SongsAdapter(e(), songs, this);
                    }
                    recyclerView.setAdapter(new ScaleInAnimation(new AlphaInAnimationAdapter(adapter)));

                } else {

                    // The result handler loads the list only while pendingAction is still -1. If a
                    // tone action changes it first, that result applies the tone instead.
                    PermissionUtils.dispatchPermissions(PlaylistSongsFragment.this, PERMISSIONS);

                }

                // Registered even while permission is pending. In that case it sends the initial
                // empty list, which gives an empty id array.
                doneButton.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                    @Override
                    public final void onComplete(RippleView rippleView) {


                        // Collects the songId of every entry in songs, in list order, and passes
                        // them with playlistId to AddSongToPlaylistFragment.
                        int[] iArr = new int[PlaylistSongsFragment.this.songs.size()];
                        for (int i = 0; i < PlaylistSongsFragment.this.songs.size(); i++) {
                            iArr[i] = PlaylistSongsFragment.this.songs.get(i).songId;
                        }
                        // For example, songs with ids 5 and 9 in playlist 3 give playlistid 3 and
                        // songids [5, 9].
                        Bundle bundle = new Bundle();
                        bundle.putInt("playlistid", PlaylistSongsFragment.this.playlistId);
                        bundle.putIntArray("songids", iArr);

                        AddSongToPlaylistFragment addsongtoplaylist = new AddSongToPlaylistFragment();
                        addsongtoplaylist.setArguments(bundle);
                        // Replaces whatever fragment is in R.id.container, with slide animations,
                        // under the tag "AddSongToPlaylistFragment".
                        PlaylistSongsFragment.this.mFragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in, R.anim.slide_out).replace(R.id.container, addsongtoplaylist, "AddSongToPlaylistFragment").commit();


                    }
                });
                // Filters on every keystroke by passing the whole current text to the adapter.
                this.searchEditText.addTextChangedListener(new TextWatcher() {
                    public final void afterTextChanged(Editable editable) {
                    }

                    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    }

                    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                        // The adapter may not exist yet while permission is pending, so search
                        // input is ignored until it does.
                        if (PlaylistSongsFragment.this.adapter != null) {
                            // The query is trimmed, so leading and trailing spaces do not change
                            // the filter.
                            PlaylistSongsFragment.this.adapter.filter(charSequence.toString().trim());
                        }
                    }
                });

            } else {
                // Below API 23 storage permissions are granted at install, so songs load
                // immediately.
                try {
                    // Loading failures are only printed. songs then keeps its earlier value, and
                    // the adapter is built over it.
                    songs = MediaLibrary.getSongsInPlaylist(e(), playlistId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (adapter == null && songs != null) {
                    adapter = new SongsAdapter(e(), songs, this);
                }
                recyclerView.setAdapter(new ScaleInAnimation(new AlphaInAnimationAdapter(adapter)));


                // Same hand-off to AddSongToPlaylistFragment as on API 23 and above, using the
                // list loaded just above.
                doneButton.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                    @Override
                    public final void onComplete(RippleView rippleView) {


                        int[] iArr = new int[PlaylistSongsFragment.this.songs.size()];
                        for (int i = 0; i < PlaylistSongsFragment.this.songs.size(); i++) {
                            iArr[i] = PlaylistSongsFragment.this.songs.get(i).songId;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putInt("playlistid", PlaylistSongsFragment.this.playlistId);
                        bundle.putIntArray("songids", iArr);

                        AddSongToPlaylistFragment addsongtoplaylist = new AddSongToPlaylistFragment();
                        addsongtoplaylist.setArguments(bundle);
                        PlaylistSongsFragment.this.mFragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in, R.anim.slide_out).replace(R.id.container, addsongtoplaylist, "AddSongToPlaylistFragment").commit();


                    }
                });
                // Same keystroke filter as the API 23 branch. The adapter normally exists here
                // because loading happened just above.
                this.searchEditText.addTextChangedListener(new TextWatcher() {
                    public final void afterTextChanged(Editable editable) {
                    }

                    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    }

                    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                        if (PlaylistSongsFragment.this.adapter != null) {
                            PlaylistSongsFragment.this.adapter.filter(charSequence.toString().trim());
                        }
                    }
                });

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    /**
     * Retries a tone action after the user comes back from the write-settings screen. Nothing
     * happens unless a tone method set waitingForSettings.
     */
    @Override
    public final void onResume() {
        super.onResume();
        // The retried method clears the flag first. If access is still missing, the flag stays
        // set, so each later resume shows the alert again.
        if (waitingForSettings)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                boolean canWriteSettings = Settings.System.canWrite(e());
                Log.d("setting", "Resume Can Write Settings: " + canWriteSettings);

                if (!canWriteSettings) {
                    AppUtils.showAlertDialog(e(), "Alert", "Please do setting try properly to set tone");
                } else {
                    if (pendingAction==1){
                        setNotificationSound(selectedSong);
                    }
                    else if (pendingAction==2){
                        setAlarmSound(selectedSong);
                    }
                    else {
                        // Any pendingAction other than 1 or 2 falls here, so 0 and -1 both set the
                        // ringtone.
                        setRingtone(selectedSong);
                    }
                }

            }
    }


}
