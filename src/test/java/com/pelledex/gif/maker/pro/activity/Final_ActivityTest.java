package com.pelledex.gif.maker.pro.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.app.AlertDialog;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.pelledex.gif.maker.pro.R;
import com.pelledex.gif.maker.pro.helpers.IOHelper;
import com.pelledex.gif.maker.pro.settings.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.pelledex.gif.maker.pro.TestFiles.await;
import static com.pelledex.gif.maker.pro.TestFiles.decode;
import static com.pelledex.gif.maker.pro.TestFiles.pictures;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Covers the preview screen that turns a list of picture paths into a GIF. Each test opens the
 * screen with or without the interstitial, presses the FAB, and waits for the encoding dialog to
 * close or the screen to finish. It then reads the viewer intent and decodes the GIF at its path
 * to check frames, delays and colours. Undecodable pictures and a screen recreated during encoding
 * are covered as well.
 */
@RunWith(RobolectricTestRunner.class)
public class Final_ActivityTest {

    /**
     * Frame i of a made GIF is checked against colour i, so the order here is the frame order.
     */
    static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};

    /**
     * Opens the preview, with or without the interstitial (Application.getrnd picks it half the
     * time), and waits for the reveal to end.
     */
    private ActivityController<Final_Activity> open(ArrayList<String> photos, boolean withAd) {
        // Whether the interstitial is set up is random, so the screen is rebuilt until it matches
        // the request.
        while (true) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), Final_Activity.class).putExtra("data", photos);
            ActivityController<Final_Activity> screen = Robolectric.buildActivity(Final_Activity.class, intent).setup();
            // Two seconds of looper time lets the reveal animation run to its end.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            if ((screen.get().vads.mInterstitialAd != null) == withAd) return screen;
        }
    }

    /**
     * Presses the FAB (closing the interstitial, if it shows) and returns the path that the viewer
     * is started on, or null when the encoding ends without a GIF.
     */
    private String make(Final_Activity activity) throws Exception {
        press(activity);
        // The wait ends when the screen finishes or when the latest dialog, the encoding progress
        // dialog, is no longer showing.
        await(() -> activity.isFinishing() || !ShadowDialog.getLatestDialog().isShowing());
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        // No started intent means the encoding ended without a GIF.
        if (viewer == null) return null;
        assertEquals(Gifview_Activity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        return viewer.getData().getPath();
    }

    private void press(Final_Activity activity) {
        activity.findViewById(R.id.fab).performClick();
        // With an interstitial the FAB first shows an AlertDialog; its positive button goes on to
        // the encoding.
        if (activity.vads.mInterstitialAd != null) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void previewsTheFramesThenMakesALoopingGif() throws Exception {
        // Both branches are run, since pressing the FAB takes a different path when the
        // interstitial is set up.
        for (boolean withAd : new boolean[]{false, true}) {
            Final_Activity activity = open(pictures(COLORS), withAd).get();
            AnimationDrawable preview = (AnimationDrawable) ((ImageView) activity.findViewById(R.id.preview_image)).getDrawable();
            // One animation frame for each of the three pictures.
            assertEquals(3, preview.getNumberOfFrames());

            ((SeekBar) activity.findViewById(R.id.bsb_frame_duration)).setProgress(25);
            // One second lets the new delay reach the running preview.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // 0.5 s a frame: about six frames in three seconds.
            int changes = 0;
            // 150 samples 20 ms apart over three seconds; each change of the current frame is
            // counted.
            for (int ms = 0; ms < 3000; ms += 20) {
                Drawable frame = preview.getCurrent();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                if (frame != preview.getCurrent()) changes++;
            }
            // The third argument is a tolerance of 1, so 5 to 7 changes pass.
            assertEquals(6, changes, 1);

            // Read before making so the increment of one can be checked.
            long made = Settings.getGifCreateCount();
            String gif = make(activity);
            TextView progress = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_progress);
            assertEquals("100%", progress.getText().toString());
            assertEquals(made + 1, (long) Settings.getGifCreateCount());
            // The GIF goes into the creategif directory.
            assertEquals(IOHelper.getCreategifDirectory().getPath(), new File(gif).getParent());

            GifDecoder decoder = decode(gif);
            assertEquals(3, decoder.getFrameCount());
            // The test takes a loop count of 0 as a GIF that loops.
            assertEquals(0, decoder.getLoopCount());
            for (int i = 0; i < 3; i++) {
                // advance moves to the next frame before its delay and pixels are read.
                decoder.advance();
                // The 500 ms delay matches the value set on the seek bar.
                assertEquals(500, decoder.getNextDelay());
                // The pixel at (20, 15) is the centre of each 40 x 30 picture.
                assertEquals(COLORS[i], decoder.getNextFrame().getPixel(20, 15));
            }
        }
    }

    @Test
    public void aPictureThatCantBeDecodedIsLeftOut() throws Exception {
        // As on a device, data that isn't a picture decodes to null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File notAPicture = File.createTempFile("text", ".png");
        Files.write(notAPicture.toPath(), "not a picture".getBytes());
        ArrayList<String> photos = pictures(Color.RED, Color.BLUE);
        // The bad file sits between the two pictures, so only two frames must remain.
        photos.add(1, notAPicture.getPath());
        assertEquals(2, decode(make(open(photos, false).get())).getFrameCount());

        // With no picture that decodes, no GIF is written and the viewer doesn't open.
        ArrayList<String> none = new ArrayList<>();
        none.add(notAPicture.getPath());
        // The file count is taken first to show that no GIF was written.
        int files = IOHelper.getCreategifDirectory().list().length;
        assertEquals(null, make(open(none, false).get()));
        assertEquals(files, IOHelper.getCreategifDirectory().list().length);
    }

    @Test
    public void aRotatedScreenMakesTheGifAndKeepsTheEncodingGoing() throws Exception {
        List<Runnable> encoding = new ArrayList<>();
        // AsyncTask work is queued instead of run, so the encoding waits while the screen is
        // recreated.
        ShadowPausedAsyncTask.overrideExecutor(encoding::add);
        ActivityController<Final_Activity> screen = open(pictures(COLORS), false);
        // The FAB is pressed on the first recreated instance.
        press(screen.recreate().get());
        // A second recreation happens while the encoding is still queued.
        Final_Activity rotated = screen.recreate().get();
        // The progress dialog must be showing on the newest instance.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Running the queued task lets the encoding finish against the newest instance.
        encoding.get(0).run();
        await(rotated::isFinishing);
        // The viewer is started from the newest instance, and its GIF holds all three frames.
        assertEquals(3, decode(shadowOf(rotated).getNextStartedActivity().getData().getPath()).getFrameCount());
    }
}
