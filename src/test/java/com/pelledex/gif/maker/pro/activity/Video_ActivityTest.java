/*
 * Checks the video cutting screen with Robolectric by feeding it a short MP4 clip from the test
 * data. The VideoView is given a fake duration, and its prepared callback is fired by hand because
 * nothing plays in the test. The cut tests register what a decoder would read from the trimmed
 * file in cache, namely its duration and its frames, and then press Save. They wait for the
 * background work to start Edit_Image_Activity and read the picture paths passed in its "data"
 * extra. A last test checks how the two seek bars keep the span between them.
 */
package com.pelledex.gif.maker.pro.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.pelledex.gif.maker.pro.R;
import com.pelledex.gif.maker.pro.helpers.IOHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static com.pelledex.gif.maker.pro.TestFiles.await;
import static com.pelledex.gif.maker.pro.TestFiles.solid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Video_ActivityTest {

    /**
     * The path is made absolute so that Uri.fromFile yields a full file URI whatever the working
     * directory is.
     */
    static final File CLIP = new File("src/test/data/clip6s.mp4").getAbsoluteFile();
    /**
     * One colour for each second of the 3 s cut, so the order of the saved pictures can be
     * checked.
     */
    static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};

    /**
     * This is the file the screen writes its cut to. Metadata and frames for a decoder are
     * registered under this path.
     */
    private File cutFile() {
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), "trimmed_video.mp4");
    }

    /**
     * Seek bar positions are in milliseconds, and videoDurationMs becomes the length the screen
     * sees once the prepared callback has fired.
     */
    private Video_Activity open(int videoDurationMs) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Video_Activity.class)
                .putExtra("vfile", Uri.fromFile(CLIP).toString());
        Video_Activity activity = Robolectric.buildActivity(Video_Activity.class, intent).setup().get();
        VideoView videoView = (VideoView) activity.findViewById(R.id.video_loader);
        shadowOf(videoView).setDuration(videoDurationMs);
        // Nothing prepares the video in the test, so the screen's listener is called directly;
        // this is what sets up the seek bars.
        shadowOf(videoView).getOnPreparedListener().onPrepared(null);
        return activity;
    }

    /**
     * Cuts startMs..endMs of the clip and returns the picture paths handed to Edit_Image_Activity.
     */
    private List<String> cut(int startMs, int endMs) throws Exception {
        final Video_Activity activity = open(6000);
        ((SeekBar) activity.findViewById(R.id.sb_start)).setProgress(startMs);
        ((SeekBar) activity.findViewById(R.id.sb_end)).setProgress(endMs);
        activity.findViewById(R.id.btSave).performClick();
        // Saving runs off the main thread, so the test polls until the next activity has been
        // started.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Edit_Image_Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The extra is expected to be a serialized List<String>, and the cast is unchecked.
        return (List<String>) next.getSerializableExtra("data");
    }

    @Test
    public void savesOnePicturePerSecondOfTheCut() throws Exception {
        File cutFile = cutFile();
        // What a device's decoder would read from the 3 s cut.
        ShadowMediaMetadataRetriever.addMetadata(cutFile.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        // Frame times are in microseconds: i = 0 gives 1,000,000 µs, which is 1 s, so the frames
        // sit at 1 s, 2 s and 3 s of the cut.
        for (int i = 0; i < 3; i++) {
            ShadowMediaMetadataRetriever.addFrame(cutFile.getPath(), (i + 1) * 1000000L, solid(COLORS[i]));
        }

        List<String> pictures = cut(1000, 4000);

        // Reading the written cut back with mp4parser checks the real trim: track duration divided
        // by timescale must come to 3.0 s for a cut from 1000 to 4000 ms.
        Track track = MovieCreator.build(cutFile.getPath()).getTracks().get(0);
        assertEquals(3.0, (double) track.getDuration() / track.getTrackMetaData().getTimescale(), 0.001);
        assertEquals(3, pictures.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(IOHelper.getTmpDirectory(), new File(pictures.get(i)).getParentFile());
            assertEquals(COLORS[i], BitmapFactory.decodeFile(pictures.get(i)).getPixel(5, 5));
        }
        // When saving ends, the progress dialog must read 100%.
        TextView progress = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_progress);
        assertEquals("100%", progress.getText().toString());
    }

    @Test
    public void aCutUnderOneSecondGivesNoPicture() throws Exception {
        // A 900 ms cut, from 2000 to 2900 ms, is shorter than one second, so no picture is
        // expected.
        ShadowMediaMetadataRetriever.addMetadata(cutFile().getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "900");

        assertTrue(cut(2000, 2900).isEmpty());
    }

    @Test
    public void aCutWhoseLengthCantBeReadEndsWithAMessage() throws Exception {
        // No duration is registered for the cut file here, so the screen cannot read how long the
        // cut is.
        Video_Activity activity = open(6000);
        activity.findViewById(R.id.btSave).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theSpanStaysOrderedAndAtMostSixtySeconds() {
        // A 90 s video opens with the span set to 0 to 60 s, the longest span the bars allow.
        Video_Activity activity = open(90000);
        SeekBar start = (SeekBar) activity.findViewById(R.id.sb_start);
        SeekBar end = (SeekBar) activity.findViewById(R.id.sb_end);
        assertEquals(0, start.getProgress());
        assertEquals(60000, end.getProgress());

        // Moving the start past the end at 60000 pushes the end up to 70000.
        start.setProgress(70000);
        assertEquals(70000, end.getProgress());
        end.setProgress(90000);
        assertEquals(70000, start.getProgress());
        // A start of 10000 would open an 80 s span to the end at 90000, so the end is pulled back
        // to 10000 + 60000 = 70000.
        start.setProgress(10000);
        assertEquals(70000, end.getProgress());
        // An end below the start at 10000 pulls the start down to 5000.
        end.setProgress(5000);
        assertEquals(5000, start.getProgress());

        activity.findViewById(R.id.btCancel).performClick();
        assertTrue(activity.isFinishing());
    }
}
