package com.pelledex.gif.maker.pro.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.pelledex.gif.maker.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Clicks each button of the main screen and checks the intent it starts. The image button starts
 * the editor with no data, and the my-GIF and ads buttons open their screens. The video button
 * starts a video picker, and only a picked Uri leads on to the trimmer.
 */
@RunWith(RobolectricTestRunner.class)
public class Main_ActivityTest {

    @Test
    public void eachButtonOpensItsScreen() {
        Main_Activity activity = Robolectric.buildActivity(Main_Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.btn_images).performClick();
        Intent images = shadow.getNextStartedActivity();
        assertEquals(Edit_Image_Activity.class.getName(), images.getComponent().getClassName());
        // No "data" extra, so the editor opens with an empty list.
        assertNull(images.getSerializableExtra("data"));

        activity.findViewById(R.id.btn_my_gif).performClick();
        assertEquals(My_Gif_Activity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.btn_ads).performClick();
        assertEquals(AdActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // Video: a cancelled pick starts nothing; a picked file: Uri starts the trimmer with it.
        activity.findViewById(R.id.btn_video).performClick();
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("video/*", pick.getType());
        // A cancelled pick must start nothing more.
        shadow.receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());

        activity.findViewById(R.id.btn_video).performClick();
        // A picked file: Uri is answered as the picker's result data.
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/clip.mp4")));
        Intent video = shadow.getNextStartedActivity();
        assertEquals(Video_Activity.class.getName(), video.getComponent().getClassName());
        // The trimmer gets the Uri as a string in the "vfile" extra, text unchanged.
        assertEquals("file:///sdcard/clip.mp4", video.getStringExtra("vfile"));
    }
}
