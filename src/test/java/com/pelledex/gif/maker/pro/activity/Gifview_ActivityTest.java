package com.pelledex.gif.maker.pro.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelledex.gif.maker.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static com.pelledex.gif.maker.pro.TestFiles.gif;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Checks the GIF viewer, which is opened with an ACTION_VIEW intent on a file path. Test GIFs with
 * a known frame count and delay make the play time predictable, so the time labels and progress
 * can be checked while playing, paused and resumed. The tests also cover showing and hiding the
 * controls by tapping the GIF, sharing, and a path with no file behind it.
 */
@RunWith(RobolectricTestRunner.class)
public class Gifview_ActivityTest {

    private Gifview_Activity open(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gifview_Activity.class)
                .setAction(Intent.ACTION_VIEW).setData(Uri.parse(path));
        return Robolectric.buildActivity(Gifview_Activity.class, intent).setup().get();
    }

    private static void idle(int ms) {
        // Moves the main looper's clock on so the playback and animations advance.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(Gifview_Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void playsPausesSlidesTheControlsAndShares() throws Exception {
        // 12 frames at 500 ms make a 6 second GIF.
        String path = gif(File.createTempFile("twelve", ".gif"), 12, 500).getPath();
        Gifview_Activity activity = open(path);
        idle(3000);
        // After 3 of the 6 seconds the label reads "00:03" and the total "00:06".
        assertEquals("00:03", text(activity, R.id.txt_progress));
        assertEquals("00:06", text(activity, R.id.txt_total_time));
        // 3 of 6 seconds is 50, checked with a tolerance of 10.
        assertEquals(50, ((ProgressBar) activity.findViewById(R.id.animated_pb)).getProgress(), 10);

        View playPause = activity.findViewById(R.id.playpauseview);
        playPause.performClick();
        idle(2000);
        // While paused, two seconds pass and the time does not move.
        assertEquals("00:03", text(activity, R.id.txt_progress));
        playPause.performClick();
        idle(1500);
        // Resumed from 3 seconds, 1.5 seconds more gives 4.5, shown as "00:04".
        assertEquals("00:04", text(activity, R.id.txt_progress));

        View controls = activity.findViewById(R.id.rl_time);
        activity.findViewById(R.id.rl_gif).performClick();
        // One second lets the hide animation finish before the visibility is checked.
        idle(1000);
        assertEquals(View.GONE, controls.getVisibility());
        activity.findViewById(R.id.rl_gif).performClick();
        idle(1000);
        assertEquals(View.VISIBLE, controls.getVisibility());

        activity.findViewById(R.id.iv_share).performClick();
        // The share is wrapped in a chooser; the share intent itself is in EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/gif", share.getType());
        // The stream is a file: Uri of the same path the viewer was opened with.
        assertEquals(Uri.fromFile(new File(path)), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void whilePausedATapOnlyShowsTheControls() throws Exception {
        // A 4-frame GIF at 500 ms, two seconds long.
        Gifview_Activity activity = open(gif(File.createTempFile("four", ".gif"), 4, 500).getPath());
        View controls = activity.findViewById(R.id.rl_time);
        activity.findViewById(R.id.rl_gif).performClick();
        idle(1000);
        assertEquals(View.GONE, controls.getVisibility());

        // Pausing while they are hidden brings them back; a tap then leaves them.
        activity.findViewById(R.id.playpauseview).performClick();
        idle(1000);
        assertEquals(View.VISIBLE, controls.getVisibility());
        activity.findViewById(R.id.rl_gif).performClick();
        idle(1000);
        assertEquals(View.VISIBLE, controls.getVisibility());
    }

    @Test
    public void aMissingFileIsRefused() {
        Gifview_Activity activity = open("/no/such/file.gif");
        // A path with no file shows a toast and finishes the screen.
        assertEquals("Can't play gif", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
