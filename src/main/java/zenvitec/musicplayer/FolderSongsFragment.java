/*
 * Lists every file in the folder named by the "folderpath" argument as a song in a searchable
 * RecyclerView, plays a tapped song through PlayerMainActivity, and offers a popup menu to share
 * the file or set it as ringtone, notification or alarm sound. Tone setting copies the file into a
 * Ringtones folder, flags or inserts its MediaStore row and points RingtoneManager's default at
 * that row. selectedSong and pendingAction are stored before any permission detour, so
 * onRequestPermissionsResult can resume after a storage request and onResume after the
 * write-settings page, guided by needsWriteSettings.
 */
package zenvitec.musicplayer;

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

public final class FolderSongsFragment extends android.support.v4.app.Fragment implements OnRippleItemClickListener {
	/**
	 * Songs loaded from folderPath; positions passed to onRippleItemClick are used as indexes into
	 * this list, and it is handed to AppUtils.songs when a row is played.
	 */
	ArrayList<Song> songs;
    Song selectedSong;
    SongsAdapter adapter;
    RecyclerView recyclerView;
    /**
     * Passed to PermissionUtils.dispatchPermissions whenever PermissionUtils.hasStoragePermissions
     * returns false on API 23 or later.
     */
    static String[] PERMISSIONS = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO"};
    String folderPath;
    /**
     * Must stay a compile-time constant because onRequestPermissionsResult uses it as a case
     * label; handlePermissions requests with this code.
     */
    final int permissionRequestCode = 1;
    /**
     * Set only when the user is sent to the write-settings screen, so that onResume() knows to
     * retry the tone action on return.
     */
    boolean needsWriteSettings = false;
    /**
     * Action to resume after a permission or settings detour: 0 ringtone, 1 notification, 2 alarm,
     * and -1, the start value, reloads the folder list once permission arrives.
     */
    int pendingAction = -1;
    EditText searchEdit;
    
    /**
     * Turns every entry of the folder, subfolders included, into a Song with no filtering by type.
     * For /storage/Music holding a.mp3 the Song gets title a.mp3, and artist and path both
     * /storage/Music/a.mp3. A null or empty folderPath, or one that is not an existing directory,
     * gives an empty list.
     */
    private ArrayList<Song> loadSongsFromFolder() {
        ArrayList<Song> songsArr = new ArrayList<Song>();
        if (this.folderPath != null && !this.folderPath.equals("")) {
		        File home = new File(this.folderPath);
		        if (home.exists() && home.isDirectory()) {
		           File[] files = home.listFiles();
		            for (int i = 0; i < files.length; i++) {
		            	Song s = new Song();
		            	s.title = files[i].getName();
		            	s.artist = files[i].getAbsolutePath();
		            	s.path = files[i].getAbsolutePath();
		            	songsArr.add(s);
		            }
		        }
        }
        return songsArr;
    }
    
    // Handles the result of the storage permission request and resumes the pending action.
    @Override 
    public final void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case permissionRequestCode: {
                boolean granted;
                // No results, as when the request is cancelled, count as denied; only the first
                // result is looked at, so later permissions in the request do not change the
                // outcome.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                } else {
                    granted = true;
                }
                if (granted) {
                    // Runs the action stored before the request; onRippleItemClick set
                    // selectedSong before the menu could start it.
                    if (this.pendingAction == 1) {
                        setAsNotification(selectedSong);
                        return;
                    } else if (this.pendingAction == 2) {
                        setAsAlarm(selectedSong);
                        return;
                    } else if (this.pendingAction == 0) {
                    	setAsRingtone(selectedSong);
                    	return;
                    } else if (this.pendingAction == -1) {
                    	// -1 means onCreateView skipped loading for lack of permission, so the
                    	// list is loaded and shown here instead; an adapter made earlier is kept.
                    	try {
                        songs = loadSongsFromFolder();
                        if (adapter == null && songs != null) {
                            adapter = new SongsAdapter(e(), songs, this);
                        }
                        // Wrapped in alpha and then scale animation adapters, the same as in
                        // onCreateView.
                        ScaleInAnimation animationAdapter = new ScaleInAnimation(new AlphaInAnimationAdapter(adapter));
                        recyclerView.setAdapter(animationAdapter);
                        // The shared list gets this folder only when it exists and is empty, so a
                        // list already in use is not replaced.
                        if (AppUtils.songs != null && AppUtils.songs.size() == 0) {
                            AppUtils.songs = songs;
                        }
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                    }
                    return;
                }
                // Denied: nothing is done and no message is shown, and pendingAction keeps its
                // value.
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    
    @Override
    public final void onRippleItemClick(RippleView rippleView, final int position) {
        // Stored before the switch so the permission handler and onResume() can retry the tone
        // action on this song.
        selectedSong = songs.get(position);
        switch (rippleView.getId()) {
            // Index, shared list and pending command are all set before playCurrentSong is called
            // on the static PlayerMainActivity.activeInstance.
            case R.id.rippleAllSonListItem:
            	PlayerMainActivity.currentIndex = position;
    			AppUtils.songs = this.songs;
    			PlayerMainActivity.pendingCommand = "specific";
    			PlayerMainActivity.activeInstance.playCurrentSong();
                return;
            case R.id.rippleOptionItem:
            	// The menu is anchored to the tapped view; its listener acts on the position
            	// captured from this call.
            	PopupMenu p = new PopupMenu(e(),rippleView);
            	p.getMenuInflater().inflate(R.menu.itemoption,p.getMenu());

            	p.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            	
            	@Override
            	public boolean onMenuItemClick(MenuItem item) {
            		switch (item.getItemId()) {
            		case R.id.action_alram:
            			// pendingAction is stored before the check so that, if permissions must be
            			// requested, onRequestPermissionsResult runs the same action afterwards.
            			// Below API 23 storage access is granted at install, so the tone is set at
            			// once.
            			pendingAction = 2;
            			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || PermissionUtils.hasStoragePermissions(e())) {
            				setAsAlarm(songs.get(position));
            			}
            			else
            				PermissionUtils.dispatchPermissions(FolderSongsFragment.this, PERMISSIONS); 
            			break;

            		case R.id.action_defautRingtone:
            			pendingAction = 0;
        	            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || PermissionUtils.hasStoragePermissions(e())) {
        	            	setAsRingtone(songs.get(position));
        	            }
        	            else 
        	            	PermissionUtils.dispatchPermissions(FolderSongsFragment.this, PERMISSIONS);
        	            break;
        	        case R.id.action_notif:
        	        	pendingAction = 1;
        	            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || PermissionUtils.hasStoragePermissions(e())) {
        	            	setAsNotification(songs.get(position));
        	            } 
        	            else 
        	            	PermissionUtils.dispatchPermissions(FolderSongsFragment.this, PERMISSIONS);
        	            break;
            		case R.id.action_share:
            			// Shares the file itself as a file Uri of type audio/mp3 through the
            			// system chooser, with no permission check.
            			Uri uri = Uri.fromFile(new File(songs.get(position).path));
            			Intent send = new Intent(Intent.ACTION_SEND);
            			send.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            			send.putExtra(Intent.EXTRA_STREAM, uri);
            			send.setType("audio/mp3");
            			FolderSongsFragment.this.startActivity(Intent.createChooser(send, "Share via..."));
            			break;
            		}
            	// Returns true for every item, so each menu click counts as handled.
            	return true;
            	}
            });

            p.show();

            return;
        }
    }
    
    /**
     * Sets the song as the default ringtone. In order: the file is copied into the Ringtones
     * folder, or the cache directory when external storage is not mounted; the media scanner is
     * told about the copy; the MediaStore row with the copy's path is flagged or inserted;
     * RingtoneManager points the default ringtone at that row. Without write-settings access on
     * API 23 or later the settings page opens and needsWriteSettings lets onResume retry.
     * setAsNotification and setAsAlarm follow the same steps for their own column and tone type.
     */
    @SuppressLint("WrongConstant")
	final void setAsRingtone(final Song song) {
        // Cleared first so onResume retries only after a call that really sent the user to the
        // settings page.
        needsWriteSettings = false;
        final ContentValues values = new ContentValues();
        File parent = null;
        // "mounted" is the value of Environment.MEDIA_MOUNTED.
        if (Environment.getExternalStorageState().equals("mounted")) {
            parent = new File(android.os.Environment.getExternalStorageDirectory(), "Ringtones");
        } else {
            parent = e().getCacheDir();
        }
        if (!parent.exists()) {
            parent.mkdirs();
        }
        String path = song.path;
        // The name keeps its leading slash: /storage/Music/a.mp3 gives /a.mp3, and new
        // File(parent, "/a.mp3") still resolves to parent/a.mp3.
        String substring = path.substring(path.lastIndexOf("/"), path.length());

        if (substring == null || substring.equals("")) {
            substring = song.title + ".mp3";
        }
        File ringtone = new File(parent, substring);
        // An existing file of that name is reused as it is and not copied again, so two songs with
        // the same file name share one copy.
        if (!ringtone.exists()) {
            try {
                ringtone.createNewFile();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            // Copies in 1024-byte chunks until read returns -1 at end of file.
            try (FileInputStream fis = new FileInputStream(new File(song.path));
                 FileOutputStream fos = new FileOutputStream(ringtone)) {
                byte[] buffer = new byte[1024];
                while (true) {
                    int count = fis.read(buffer);
                    if (count <= 0) {
                        break;
                    }
                    fos.write(buffer, 0, count);
                }
                fos.flush();
            } catch (Exception e4) {
                // A failed copy is removed, so it is neither set as the tone nor reused later.
                ringtone.delete();
                AppUtils.showAlertDialog(e(), "Alert", "Song could not be copied to set as tone");
                return;
            }
        }
        // Asks the media scanner to index the copy; the broadcast is delivered asynchronously, so
        // the query below does not wait for the scan.
        e().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(ringtone)));
        // Exact match on the copy's path, as in the notification and alarm methods.
        Cursor cursor = e().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", MediaStore.MediaColumns._ID, "is_ringtone"}, MediaStore.MediaColumns.DATA + " = ?", new String[]{ringtone.getAbsolutePath()}, null);
        int columnIndex = 0;
        int dataIndex = 0;
        int retrieveRingtone = 0;
        Uri ringtoneUri = null;
        boolean isFileExists = false;
        // A null cursor is treated like no matching row and leads to the insert below.
        if (cursor != null) {
            columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
            dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            retrieveRingtone = cursor.getColumnIndex("is_ringtone");
            // A row the copy has for another tone is flagged as ringtone too and reused, not
            // inserted again. If several rows match, the last one read supplies the Uri.
            while (cursor.moveToNext()) {
                String retrievedPath = cursor.getString(dataIndex);
                // is_ringtone is read as text, and null or anything other than "1" means the flag
                // is off, so the row is updated. values is filled here only when a row exists, so
                // the insert branch, which runs only when none was found, starts from empty
                // values.
                if (cursor.getString(retrieveRingtone) == null || !cursor.getString(retrieveRingtone).equals("1")) {
                    values.put("is_ringtone", Boolean.valueOf(true));
                    e().getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, MediaStore.MediaColumns._ID + " = ?", new String[]{cursor.getString(columnIndex)});
                }
                // The row's Uri is the audio content Uri of the volume the path is on with the _ID
                // appended, so _ID 42 gives a Uri ending in /42.
                ringtoneUri = Uri.withAppendedPath(MediaStore.Audio.Media.getContentUriForPath(retrievedPath), cursor.getString(columnIndex));
                isFileExists = true;
            }
            cursor.close();
        }
        // The copy has no row yet, so a new row is inserted. Its size is the length of the copy
        // on disk.
        if (!isFileExists) {
            values.put(MediaStore.MediaColumns.DATA, ringtone.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, song.title);
            values.put(MediaStore.MediaColumns.SIZE, Long.valueOf(ringtone.length()));
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            values.put("is_ringtone", Boolean.valueOf(true));
            values.put("is_music", Boolean.valueOf(false));
            // insert returns the new row's Uri, which becomes the default ringtone below.
            Uri insertUri = e().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            // From API 23 changing the default ringtone needs write-settings access that the user
            // grants, which canWrite reports.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean writable = android.provider.Settings.System.canWrite(e());
                Log.d("setting", "Can Write Settings: " + writable);
                if (writable) {
                    RingtoneManager.setActualDefaultRingtoneUri(e(), RingtoneManager.TYPE_RINGTONE, insertUri);
                    AppUtils.showAlertDialog(e(), "Success", "Rington ton set successfully");
                } else {
                    needsWriteSettings = true;
                    // Opens this app's own write-settings page. The tone is not set now; onResume()
                    // retries when the fragment resumes.
                    Intent settingsIntent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                    settingsIntent.setData(Uri.parse("package:" + e().getPackageName()));
                    settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(settingsIntent);
                }
            } else {
                RingtoneManager.setActualDefaultRingtoneUri(e(), RingtoneManager.TYPE_RINGTONE, insertUri);
                AppUtils.showAlertDialog(e(), "Success", "Rington ton set successfully");
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean writable = Settings.System.canWrite(e());
            Log.d("setting", "Can Write Settings: " + writable);
            if (writable) {
                RingtoneManager.setActualDefaultRingtoneUri(e(), RingtoneManager.TYPE_RINGTONE, ringtoneUri);
                AppUtils.showAlertDialog(e(), "Success", "Rington ton set successfully");

            } else {
                needsWriteSettings = true;
                Intent settingsIntent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                settingsIntent.setData(Uri.parse("package:" + e().getPackageName()));
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(settingsIntent);
            }
        } else {

            // Below API 23 no write-settings check is needed.
            RingtoneManager.setActualDefaultRingtoneUri(e(), RingtoneManager.TYPE_RINGTONE, ringtoneUri);
        }

    }
    
    /**
     * Same steps as setAsRingtone, but the MediaStore row gets is_notification and the copy
     * becomes the default notification sound. It shares the Ringtones folder with the other tone
     * methods, so a song already copied for another tone is reused, and its existing row is found
     * by path and gains the is_notification flag.
     */
    @SuppressLint("WrongConstant")
	final void setAsNotification(final Song song) {
        needsWriteSettings = false;
        final ContentValues values = new ContentValues();
        File parent = null;
        if (Environment.getExternalStorageState().equals("mounted")) {
            parent = new File(android.os.Environment.getExternalStorageDirectory(), "Ringtones");
        } else {
            parent = e().getCacheDir();
        }
        if (!parent.exists()) {
            parent.mkdirs();
        }
        String path = song.path;
        String substring = path.substring(path.lastIndexOf("/"), path.length());

        if (substring == null || substring.equals("")) {
            substring = song.title + ".mp3";
        }
        File ringtone = new File(parent, substring);
        if (!ringtone.exists()) {
            try {
                ringtone.createNewFile();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            try (FileInputStream fis = new FileInputStream(new File(song.path));
                 FileOutputStream fos = new FileOutputStream(ringtone)) {
                byte[] buffer = new byte[1024];
                while (true) {
                    int count = fis.read(buffer);
                    if (count <= 0) {
                        break;
                    }
                    fos.write(buffer, 0, count);
                }
                fos.flush();
            } catch (Exception e4) {
                // A failed copy is removed, so it is neither set as the tone nor reused later.
                ringtone.delete();
                AppUtils.showAlertDialog(e(), "Alert", "Song could not be copied to set as tone");
                return;
            }
        }
        e().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(ringtone)));
        // Looks up the copy's row by exact path, reading is_notification to decide whether an
        // update is needed.
        Cursor cursor = e().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", MediaStore.MediaColumns._ID, "is_notification"}, MediaStore.MediaColumns.DATA + " = ?", new String[]{ringtone.getAbsolutePath()}, null);
        int columnIndex = 0;
        int dataIndex = 0;
        int retrieveRingtone = 0;
        Uri notifyUri = null;
        boolean isFileExists = false;
        if (cursor != null) {
            columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
            dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            retrieveRingtone = cursor.getColumnIndex("is_notification");
            // A row the copy has for another tone is flagged and reused, not inserted again.
            while (cursor.moveToNext()) {
                String retrievedPath = cursor.getString(dataIndex);
                // Only a row whose is_notification is not "1" is updated; the last matching row
                // read supplies notifyUri.
                if (cursor.getString(retrieveRingtone) == null || !cursor.getString(retrieveRingtone).equals("1")) {
                    values.put("is_notification", Boolean.valueOf(true));
                    e().getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, MediaStore.MediaColumns._ID + " = ?", new String[]{cursor.getString(columnIndex)});
                }
                notifyUri = Uri.withAppendedPath(MediaStore.Audio.Media.getContentUriForPath(retrievedPath), cursor.getString(columnIndex));
                isFileExists = true;
            }
            cursor.close();
        }
        // No row found: a new one is inserted with is_notification set and is_music cleared, built
        // on values that are still empty here.
        if (!isFileExists) {
            values.put(MediaStore.MediaColumns.DATA, ringtone.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, song.title);
            values.put(MediaStore.MediaColumns.SIZE, Long.valueOf(ringtone.length()));
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            values.put("is_notification", Boolean.valueOf(true));
            values.put("is_music", Boolean.valueOf(false));
            Uri insertUri = e().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean writable = android.provider.Settings.System.canWrite(e());
                Log.d("setting", "Can Write Settings: " + writable);
                if (writable) {
                    RingtoneManager.setActualDefaultRingtoneUri(e(), RingtoneManager.TYPE_NOTIFICATION, insertUri);
                    AppUtils.showAlertDialog(e(), "Success", "Notification ton set successfully");
                } else {
                    // onResume sees this flag with pendingAction 1 and calls setAsNotification
                    // again when the user returns.
                    needsWriteSettings = true;
                    Intent settingsIntent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                    settingsIntent.setData(Uri.parse("package:" + e().getPackageName()));
                    settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(settingsIntent);
                }
            } else {
                RingtoneManager.setActualDefaultRingtoneUri(e(), RingtoneManager.TYPE_NOTIFICATION, insertUri);
                AppUtils.showAlertDialog(e(), "Success", "Notification ton set successfully");
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean writable = android.provider.Settings.System.canWrite(e());
            Log.d("setting", "Can Write Settings: " + writable);
            if (writable) {
                RingtoneManager.setActualDefaultRingtoneUri(e(), RingtoneManager.TYPE_NOTIFICATION, notifyUri);
                AppUtils.showAlertDialog(e(), "Success", "Notification ton set successfully");
            } else {
                needsWriteSettings = true;
                Intent settingsIntent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                settingsIntent.setData(Uri.parse("package:" + e().getPackageName()));
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(settingsIntent);
            }
        } else {

            RingtoneManager.setActualDefaultRingtoneUri(e(), RingtoneManager.TYPE_NOTIFICATION, notifyUri);
            AppUtils.showAlertDialog(e(), "Success", "Notification ton set successfully");
        }
    }
    
    /**
     * Same steps as setAsRingtone with the is_alarm column and TYPE_ALARM, making the copy the
     * default alarm sound; onResume retries it when pendingAction is 2.
     */
    @SuppressLint("WrongConstant")
	final void setAsAlarm(final Song song) {
        needsWriteSettings = false;
        final ContentValues values = new ContentValues();
        File parent = null;
        if (Environment.getExternalStorageState().equals("mounted")) {
            parent = new File(android.os.Environment.getExternalStorageDirectory(), "Ringtones");
        } else {
            parent = e().getCacheDir();
        }
        if (!parent.exists()) {
            parent.mkdirs();
        }
        String path = song.path;
        String substring = path.substring(path.lastIndexOf("/"), path.length());

        if (substring == null || substring.equals("")) {
            substring = song.title + ".mp3";
        }
        File ringtone = new File(parent, substring);
        if (!ringtone.exists()) {
            try {
                ringtone.createNewFile();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            try (FileInputStream fis = new FileInputStream(new File(song.path));
                 FileOutputStream fos = new FileOutputStream(ringtone)) {
                byte[] buffer = new byte[1024];
                while (true) {
                    int count = fis.read(buffer);
                    if (count <= 0) {
                        break;
                    }
                    fos.write(buffer, 0, count);
                }
                fos.flush();
            } catch (Exception e4) {
                // A failed copy is removed, so it is neither set as the tone nor reused later.
                ringtone.delete();
                AppUtils.showAlertDialog(e(), "Alert", "Song could not be copied to set as tone");
                return;
            }
        }
        e().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(ringtone)));
        // Matching rows are read with is_alarm so that only rows without the flag are updated.
        Cursor cursor = e().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", MediaStore.MediaColumns._ID, "is_alarm"}, MediaStore.MediaColumns.DATA + " = ?", new String[]{ringtone.getAbsolutePath()}, null);
        int columnIndex = 0;
        int dataIndex = 0;
        int retrieveRingtone = 0;
        Uri alarmUri = null;
        boolean isFileExists = false;
        if (cursor != null) {
            columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
            dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            retrieveRingtone = cursor.getColumnIndex("is_alarm");
            // A row the copy has for another tone is flagged and reused, not inserted again.
            while (cursor.moveToNext()) {
                String songPath = cursor.getString(dataIndex);
                if (cursor.getString(retrieveRingtone) == null || !cursor.getString(retrieveRingtone).equals("1")) {
                    values.put("is_alarm", Boolean.valueOf(true));
                    e().getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, MediaStore.MediaColumns._ID + " = ?", new String[]{cursor.getString(columnIndex)});
                }
                // alarmUri comes from the last matching row; it stays null when no row matched,
                // and then the insert branch runs instead.
                alarmUri = Uri.withAppendedPath(MediaStore.Audio.Media.getContentUriForPath(songPath), cursor.getString(columnIndex));
                isFileExists = true;
            }
            cursor.close();
        }
        // No row found: a new row is inserted with is_alarm set and is_music cleared.
        if (!isFileExists) {
            values.put(MediaStore.MediaColumns.DATA, ringtone.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, song.title);
            values.put(MediaStore.MediaColumns.SIZE, Long.valueOf(ringtone.length()));
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            values.put("is_music", Boolean.valueOf(false));
            values.put("is_alarm", Boolean.valueOf(true));
            Uri insertUri = e().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean writable = android.provider.Settings.System.canWrite(e());
                Log.d("setting", "Can Write Settings: " + writable);
                if (writable) {
                    RingtoneManager.setActualDefaultRingtoneUri(e(), RingtoneManager.TYPE_ALARM, insertUri);
                    AppUtils.showAlertDialog(e(), "Success", "Alarm ton set successfully");
                } else {
                    // onResume sees this flag with pendingAction 2 and calls setAsAlarm again when
                    // the user returns.
                    needsWriteSettings = true;
                    Intent settingsIntent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                    settingsIntent.setData(Uri.parse("package:" + e().getPackageName()));
                    settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(settingsIntent);
                }
            } else {
                RingtoneManager.setActualDefaultRingtoneUri(e(), RingtoneManager.TYPE_ALARM, insertUri);
                AppUtils.showAlertDialog(e(), "Success", "Alarm ton set successfully");
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean writable = android.provider.Settings.System.canWrite(e());
            Log.d("setting", "Can Write Settings: " + writable);
            if (writable) {
                RingtoneManager.setActualDefaultRingtoneUri(e(), RingtoneManager.TYPE_ALARM, alarmUri);
                AppUtils.showAlertDialog(e(), "Success", "Alarm ton set successfully");
            } else {
                needsWriteSettings = true;
                Intent settingsIntent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                settingsIntent.setData(Uri.parse("package:" + e().getPackageName()));
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(settingsIntent);
            }
        } else {

            RingtoneManager.setActualDefaultRingtoneUri(e(), RingtoneManager.TYPE_ALARM, alarmUri);
            AppUtils.showAlertDialog(e(), "Success", "Alarm ton set successfully");
        }
    }
   
    
    // Builds the list of songs found in the chosen folder.
    @Override 
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, and the RecyclerView and search box are then
        // looked up in this new view.
        View view = LayoutInflater.from(e()).inflate(R.layout.allmusic_fragmnet, null);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.allMusicRecycler_view);


        LinearLayoutManager layoutManage = new LinearLayoutManager();
        this.recyclerView.setLayoutManager(layoutManage);


        searchEdit = (EditText) view.findViewById(R.id.edtAllMusicSearch);
        // The toolbar title is set through the static PlayerMainActivity.activeInstance.
        PlayerMainActivity.activeInstance.setToolbarTitle("Folder Songs");
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments folderPath stays null, and loadSongsFromFolder then returns an
            // empty list.
            this.folderPath = args.getString("folderpath");
        }
        try {
            // From API 23 the folder is read only with storage permission; otherwise permissions
            // are requested and, with pendingAction still -1, onRequestPermissionsResult loads the
            // list later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (PermissionUtils.hasStoragePermissions(e())) {
                    songs = loadSongsFromFolder();
                    try {
                        // The return value is not used, and a failure is only logged.
                        MediaLibrary.getPlaylists(e());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The adapter is made once and then reused, so a recreated view gets the same
                    // adapter.
                    if (adapter == null && songs != null) {
                        adapter = new SongsAdapter(e(), songs, FolderSongsFragment.this);
                    }
                    ScaleInAnimation animationAdapter = new ScaleInAnimation(new AlphaInAnimationAdapter(adapter));


                    recyclerView.setAdapter(animationAdapter);
                } else
                    PermissionUtils.dispatchPermissions(this, PERMISSIONS);
                // The watcher is added even while permission is pending; until the adapter exists
                // the null check makes typing do nothing. Each change filters on the trimmed text,
                // so " rock " filters by "rock".
                searchEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (FolderSongsFragment.this.adapter != null) {
                            FolderSongsFragment.this.adapter.filter(s.toString().trim());
                        }
                    }


                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }


                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

            } else {
                // Below API 23 permissions are granted at install, so the folder is read directly.
                songs = loadSongsFromFolder();
                try {
                    MediaLibrary.getPlaylists(e());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (adapter == null && songs != null) {
                    adapter = new SongsAdapter(e(), songs, FolderSongsFragment.this);
                }
                ScaleInAnimation animationAdapter = new ScaleInAnimation(new AlphaInAnimationAdapter(adapter));


                recyclerView.setAdapter(animationAdapter);
                searchEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (FolderSongsFragment.this.adapter != null) {
                            FolderSongsFragment.this.adapter.filter(s.toString().trim());
                        }
                    }


                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }


                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return view;
    }
    
    // Retries the pending tone action once write-settings access has been granted.
    @Override
    public final void onResume() {
        super.onResume();
        // needsWriteSettings is true only after a tone method opened the write-settings page, so
        // ordinary resumes skip this block.
        if (this.needsWriteSettings && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean writable = android.provider.Settings.System.canWrite(e());
            Log.d("setting", "Resume Can Write Settings: " + writable);
            // Each tone method clears needsWriteSettings first, so a retry that succeeds does not
            // run again on the next resume.
            if (writable) {
                if (this.pendingAction == 1) {
                    setAsNotification(this.selectedSong);
                } else if (this.pendingAction == 2) {
                    setAsAlarm(this.selectedSong);
                } else {
                    setAsRingtone(this.selectedSong);
                }
            } else {
                // The flag stays set, so this alert returns on every resume until access is
                // granted or another tone action clears it.
                AppUtils.showAlertDialog(e(), "Alert", "Please do setting try properly to set tone");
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
