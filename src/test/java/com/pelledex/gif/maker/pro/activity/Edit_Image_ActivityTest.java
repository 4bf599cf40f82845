package com.pelledex.gif.maker.pro.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelledex.gif.maker.pro.R;
import com.pelledex.gif.maker.pro.helpers.IOHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import static com.pelledex.gif.maker.pro.TestFiles.pictures;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the picture editor through its picture list and its FAB. Pictures arrive through the
 * "data" extra or from the image picker the FAB starts, and picked files are copied into the temp
 * directory. The FAB icon changes from add to check once there are enough pictures, and with the
 * check icon a press opens the preview screen with the list. Taps on a picture's delete icon
 * remove it from the list and the grid.
 */
@RunWith(RobolectricTestRunner.class)
public class Edit_Image_ActivityTest {

    /**
     * A null list leaves the extra out, as the main screen does when it opens the editor.
     */
    private Edit_Image_Activity open(ArrayList<String> data) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Edit_Image_Activity.class);
        if (data != null) intent.putExtra("data", data);
        return Robolectric.buildActivity(Edit_Image_Activity.class, intent).setup().get();
    }

    private int fabIcon(Activity activity) {
        FloatingActionButton fab = (FloatingActionButton) activity.findViewById(R.id.fab);
        // Robolectric records the resource a drawable came from, so the icon can be compared by
        // resource id.
        return shadowOf(fab.getDrawable()).getCreatedFromResId();
    }

    /**
     * Presses the FAB and answers the picker with the result.
     */
    private void pick(Activity activity, int resultCode, Intent result) {
        // The FAB opens the picker only while it shows the add icon, so callers use this with
        // fewer than three pictures.
        activity.findViewById(R.id.fab).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent picker = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        shadow.receiveResult(picker, resultCode, result);
        // The result is handled and the main looper is run so the copy and the grid update finish
        // before the caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void collectsPicturesAndGoesOnToThePreview() throws Exception {
        Edit_Image_Activity activity = open(pictures(Color.RED, Color.GREEN, Color.BLUE));
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.dynamic_grid);
        // Each picture gets a grid cell, and with three pictures the FAB switches to the check
        // icon.
        assertEquals(3, grid.getChildCount());
        assertEquals(R.drawable.ic_check_black_24dp, fabIcon(activity));

        // An array so the anonymous observer can add to it.
        final int[] removals = {0};
        grid.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            public void onItemRangeRemoved(int start, int count) {
                removals[0] += count;
            }
        });
        // A quick second tap on the last picture removes nothing.
        View last = grid.getChildAt(2).findViewById(R.id.iv_delete);
        // Both taps reach the same delete icon before the looper runs; only one removal may come
        // of them.
        last.performClick();
        last.performClick();
        // Together with the one from the last picture, this makes two removals and leaves one
        // picture, which brings back the add icon.
        grid.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.photos.size());
        assertEquals(2, removals[0]);
        assertEquals(R.drawable.ic_add_black_24dp, fabIcon(activity));

        ArrayList<String> picked = pictures(Color.YELLOW, Color.CYAN);
        // Several picked pictures come back as ClipData items rather than as the result's data.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(new File(picked.get(0))));
        clip.addItem(new ClipData.Item(Uri.fromFile(new File(picked.get(1)))));
        Intent result = new Intent();
        result.setClipData(clip);
        pick(activity, Activity.RESULT_OK, result);
        // The one kept picture plus the two picked ones.
        assertEquals(3, activity.photos.size());
        for (int i = 0; i < 2; i++) {
            // Picked pictures follow the kept one, at indices 1 and 2, and each must be a
            // byte-for-byte copy in the temp directory.
            File copy = new File(activity.photos.get(i + 1));
            assertEquals(IOHelper.getTmpDirectory(), copy.getParentFile());
            assertArrayEquals(Files.readAllBytes(new File(picked.get(i)).toPath()), Files.readAllBytes(copy.toPath()));
        }

        // Copied before the press so the comparison sees the list as it was sent.
        ArrayList<String> expected = new ArrayList<>(activity.photos);
        activity.findViewById(R.id.fab).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(Final_Activity.class.getName(), preview.getComponent().getClassName());
        // The preview gets the same paths in the same order.
        assertEquals(expected, preview.getSerializableExtra("data"));
    }

    @Test
    public void withoutPicturesTheEmptyViewShowsAndOnlyPickingAdds() throws Exception {
        Edit_Image_Activity activity = open(null);
        View empty = activity.findViewById(R.id.view_nodata);
        // Without the extra the list starts empty and the empty view shows.
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(R.drawable.ic_add_black_24dp, fabIcon(activity));

        // A cancelled pick with no data must add nothing and leave the empty view showing.
        pick(activity, Activity.RESULT_CANCELED, null);
        assertEquals(0, activity.photos.size());
        assertEquals(View.VISIBLE, empty.getVisibility());

        // A single picture comes back as the result's data; one picture still asks for more.
        pick(activity, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(pictures(Color.RED).get(0)))));
        assertEquals(1, activity.photos.size());
        // The empty view becomes INVISIBLE, not GONE, once a picture is in the list.
        assertEquals(View.INVISIBLE, empty.getVisibility());
        assertEquals(R.drawable.ic_add_black_24dp, fabIcon(activity));
        // With one picture the FAB still opens the picker instead of the preview.
        activity.findViewById(R.id.fab).performClick();
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
