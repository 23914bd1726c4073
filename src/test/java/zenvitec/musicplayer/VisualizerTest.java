/*
 * Tests the player's visualizer. A song is prepared, the view's Visualizer is fed a fixed waveform
 * through Robolectric's shadow, and each style picked from the skin dialog is drawn onto a bitmap
 * canvas. A draw is summed up as line, circle and path counts. RangeShadow supplies the capture
 * range and rate for every Visualizer in this class.
 */
package zenvitec.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.audiofx.Visualizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowVisualizer;

import zenvitec.musicplayer.visualizer.VisualizerView;

@Config(shadows = VisualizerTest.RangeShadow.class)
public class VisualizerTest extends PlayerTestBase {

    /** The capture range and rate a device reports; Robolectric leaves these natives unset. */
    @Implements(Visualizer.class)
    public static class RangeShadow extends ShadowVisualizer {
        @Implementation
        protected static int[] getCaptureSizeRange() {
            return new int[]{128, 1024};
        }

        @Implementation
        protected static int getMaxCaptureRate() {
            return 20000;
        }
    }

    /**
     * The 400×200 canvas matches the layout given to the view. The returned shadow records every
     * line, circle and path drawn on it.
     */
    private static ShadowCanvas draw(VisualizerView view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return shadowOf(canvas);
    }

    /** What the view draws now, as "lines/circles/paths". */
    private static String drawn(ShadowCanvas canvas) {
        return canvas.getLinePaintHistoryCount() + "/" + canvas.getCirclePaintHistoryCount()
                + "/" + canvas.getPathPaintHistoryCount();
    }

    /** The stored style is linked when a song is prepared, each dialog entry draws from captured data, and a song change keeps one set and releases the old capture. */
    @Test
    public void chosenStyleDrawsFromCapturedData() throws Exception {
        song("Ann", "First", "Morning", 3);
        song("Ann", "First", "Noon", 3);
        song("Ann", "First", "Rain", 3);
        PlayerMainActivity main = startPlayer();
        // The style is stored before the song is tapped, so the prepare step links style 4.
        AppUtils.visualizerStyle = 4;
        tap(inRow(main, R.id.allMusicRecycler_view, 0, R.id.rippleAllSonListItem));
        serve();
        VisualizerView view = main.findViewById(R.id.visualizerView);
        view.layout(0, 0, 400, 200);
        // Before any capture, the view draws nothing.
        assertEquals("0/0/0", drawn(draw(view)));

        ShadowVisualizer capture = Shadow.extract(view.audioVisualizer);
        capture.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] waveform) {
                // Every waveform byte is 0xFF. triggerDataCapture hands this buffer to the view's
                // listener.
                Arrays.fill(waveform, (byte) 0xFF);
                return Visualizer.SUCCESS;
            }
        });
        capture.triggerDataCapture();
        // Style 4 draws lines, circles and a path together.
        assertEquals("2206/128/1", drawn(draw(view)));

        List<String> styles = new ArrayList<>();
        for (int entry = 0; entry < 6; entry++) {
            main.findViewById(R.id.imgSkinPlayerSetting).performClick();
            // Each dialog entry picks one style. Entry 4 gives the same counts as style 4 above,
            // and entry 5 draws nothing.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
            ShadowCanvas canvas = draw(view);
            styles.add(drawn(canvas));
            if (entry == 2) {
                // For entry 2, the first line must start at y 0.8, within 0.1.
                assertEquals(0.8f, canvas.getDrawnLine(0).startY, 0.1f);
            }
        }
        assertEquals(Arrays.asList("160/0/0", "0/128/0", "1023/0/0", "1023/0/1", "2206/128/1", "0/0/0"), styles);

        // A song change, by Next or by a swipe, links the stored style again in place of the old set,
        // and releases the old song's capture.
        main.findViewById(R.id.imgSkinPlayerSetting).performClick();
        // Entry 0 is picked so that the style surviving the song change can be recognised by its
        // 160 lines.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Visualizer first = view.audioVisualizer;
        main.findViewById(R.id.imgNextBottom).performClick();
        serve();
        assertEquals("160/0/0", drawn(draw(view)));
        // Calling getEnabled on the old Visualizer throws IllegalStateException, which shows it
        // was released.
        assertThrows(IllegalStateException.class, first::getEnabled);
        swipe(main, 300, 20);
        // The swipe moves from Noon, reached by Next, on to Rain.
        assertEquals("Rain", main.bottomTitleText.getText().toString());
        assertEquals("160/0/0", drawn(draw(view)));
    }
}
