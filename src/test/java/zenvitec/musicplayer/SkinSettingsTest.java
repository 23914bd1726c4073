package zenvitec.musicplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;

public class SkinSettingsTest extends PlayerTestBase {

    /** Waits for the AsyncTasks started so far, then runs what they posted. */
    static void finishBackgroundTasks() throws InterruptedException {
        waitForBackgroundTasks();
        idle();
    }

    /** Waits for the background part of the AsyncTasks started so far. */
    static void waitForBackgroundTasks() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /** The grid's file names, each with "*" when its tile is checked. */
    static List<String> tiles(Activity activity, SkinPickerFragment skins) {
        ViewGroup grid = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.skingGridLayoutRecycler)).getChildAt(0);
        List<String> tiles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            boolean checked = ((android.widget.CheckBox) grid.getChildAt(i).findViewById(R.id.itemCheckBox)).isChecked();
            tiles.add(new File(skins.imagePaths.get(i)).getName() + (checked ? "*" : ""));
        }
        Collections.sort(tiles);
        return tiles;
    }

    /** Picks a WxH image in the gallery for the skin grid's add button. */
    private void addFromGallery(PlayerMainActivity main, int width, int height) throws Exception {
        File photo = new File(folder.getRoot(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pickInGallery(main, photo);
        finishBackgroundTasks();
    }

    /** Picks a file in the gallery for the skin grid's add button. */
    private void pickInGallery(PlayerMainActivity main, File picked) {
        tap(main.findViewById(R.id.rippleaddImageFromGallary));
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(1001, pick.requestCode);
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    }

    /** The grid lists the copied skins, a gallery image joins it, and a tapped tile becomes the player's skin; an image added after reopening the screen replaces none; a picked file that is no image adds nothing. */
    @Test
    public void theGridListsTheSkinsATapPicksOneAndAGalleryImageIsAdded() throws Exception {
        File dir = folder.newFolder("My_Music_Player");
        String appDir = AppUtils.musicDirectory;
        AppUtils.musicDirectory = dir + "/";
        PlayerMainActivity main = startPlayer();
        drawerEntry(main, 5);
        finishBackgroundTasks();
        SkinPickerFragment skins = (SkinPickerFragment) main.getFragmentManager().findFragmentById(R.id.container);
        assertEquals(Arrays.asList("1.png*", "2.png", "3.png"), tiles(main, skins));

        addFromGallery(main, 6, 4);
        assertEquals(Arrays.asList("1.png*", "2.png", "3.png", "galleryimg0"), tiles(main, skins));

        touch(main.findViewById(R.id.skingGridLayoutRecycler), skins.imagePaths.indexOf(dir + "/galleryimg0"), false);
        assertEquals(Arrays.asList("1.png", "2.png", "3.png", "galleryimg0*"), tiles(main, skins));
        assertEquals(dir + "/galleryimg0", AppUtils.getSkinPath(main));

        drawerEntry(main, 7);
        drawerEntry(main, 5);
        finishBackgroundTasks();
        skins = (SkinPickerFragment) main.getFragmentManager().findFragmentById(R.id.container);
        addFromGallery(main, 3, 3);
        assertEquals(Arrays.asList("1.png", "2.png", "3.png", "galleryimg0*", "galleryimg1"), tiles(main, skins));

        // As on a device, a file that is no image decodes to no bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File notes = new File(folder.getRoot(), "notes.txt");
        Files.write(notes.toPath(), "no image".getBytes());
        pickInGallery(main, notes);
        finishBackgroundTasks();
        assertEquals(Arrays.asList("1.png", "2.png", "3.png", "galleryimg0*", "galleryimg1"), tiles(main, skins));
        assertEquals(5, dir.list().length);

        // While the reload runs in the background, the grid's list stays the one the grid shows.
        pickInGallery(main, new File(folder.getRoot(), "photo.png"));
        waitForBackgroundTasks();
        assertEquals(5, skins.imagePaths.size());
        idle();
        assertEquals(6, skins.imagePaths.size());
        main.findViewById(R.id.relBottomPlayerBar).performClick();
        Bitmap skin = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.playerSkin)).getDrawable()).getBitmap();
        assertEquals("6x4", skin.getWidth() + "x" + skin.getHeight());
        AppUtils.musicDirectory = appDir;
    }

    /** Shake on/off survives a new settings screen; the chosen visualizer, "Clear All" too, is shown and stored. */
    @Test
    public void shakeIsKeptAndTheVisualizerChoiceIsShownAndStored() throws Exception {
        PlayerMainActivity main = startPlayer();
        drawerEntry(main, 7);
        ImageView shake = main.findViewById(R.id.imgShakeOnOff);
        assertEquals(R.drawable.shake_off, shadowOf(shake.getDrawable()).getCreatedFromResId());
        shake.performClick();
        assertTrue(AppUtils.isShakeEnabled(main));

        drawerEntry(main, 7);
        shake = main.findViewById(R.id.imgShakeOnOff);
        assertEquals(R.drawable.shake_on, shadowOf(shake.getDrawable()).getCreatedFromResId());
        shake.performClick();
        assertFalse(AppUtils.isShakeEnabled(main));

        TextView style = main.findViewById(R.id.changeSkin);
        assertEquals("Line", style.getText().toString());
        main.findViewById(R.id.relChangePlayerVisualizer).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Select Visualizer", shadowOf(dialog).getTitle().toString());
        shadowOf(dialog).clickOnItem(0);
        assertEquals("Bar", style.getText().toString());
        assertEquals(0, AppUtils.visualizerStyle);

        main.findViewById(R.id.relChangePlayerVisualizer).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
        assertEquals("Clear All", style.getText().toString());
        assertEquals(5, AppUtils.visualizerStyle);
        drawerEntry(main, 7);
        assertEquals("Clear All", ((TextView) main.findViewById(R.id.changeSkin)).getText().toString());
    }
}
