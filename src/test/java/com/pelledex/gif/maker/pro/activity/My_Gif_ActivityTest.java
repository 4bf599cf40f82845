/*
 * Drives the GIF list screen through Robolectric, opening it the way the main screen's My GIF
 * button does, with the real intent that button starts. Each test first shapes the folder IOHelper
 * returns, by writing GIFs with TestFiles.gif or by writing none. It then reads the RecyclerView,
 * the ad view and the empty-state views. The helper methods click through rows and their confirm
 * dialogs, and they idle the main looper after each step so that posted work has finished before
 * any assertion runs.
 */
package com.pelledex.gif.maker.pro.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelledex.gif.maker.pro.R;
import com.pelledex.gif.maker.pro.helpers.IOHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import static com.pelledex.gif.maker.pro.TestFiles.gif;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class My_Gif_ActivityTest {

    /**
     * Opens the list screen from the main screen rather than building it directly, so the screen
     * gets the exact intent the button sends.
     */
    private ActivityController<My_Gif_Activity> openFromTheLauncher() {
        Main_Activity main = Robolectric.buildActivity(Main_Activity.class).setup().get();
        main.findViewById(R.id.btn_my_gif).performClick();
        // setup() runs create, start and resume for the list screen.
        ActivityController<My_Gif_Activity> controller = Robolectric.buildActivity(My_Gif_Activity.class, shadowOf(main).getNextStartedActivity()).setup();
        // The banner load posts its result to the main looper, so the looper is idled here before
        // any test reads the ad view.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Each tap is assumed to show exactly one AlertDialog, because the last taps dialogs shown are
     * the ones answered; for example, taps = 2 answers the final two dialogs in the order they
     * appeared.
     */
    private void delete(My_Gif_Activity activity, int button, int taps) {
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.dynamic_grid);
        // Every tap hits the first row's delete icon, so a double tap asks twice about the same
        // GIF.
        for (int i = 0; i < taps; i++) grid.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (Dialog dialog : dialogs.subList(dialogs.size() - taps, dialogs.size())) {
            ((AlertDialog) dialog).getButton(button).performClick();
        }
        // The looper is idled so that the list refresh that follows a deletion has run before the
        // caller counts rows.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsOpensAndDeletesTheGifsMade() throws Exception {
        File first = gif(new File(IOHelper.getCreategifDirectory(), "GIF_1.gif"), 2, 100);
        gif(new File(IOHelper.getCreategifDirectory(), "GIF_2.gif"), 2, 100);
        ActivityController<My_Gif_Activity> controller = openFromTheLauncher();
        My_Gif_Activity activity = controller.get();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.dynamic_grid);
        assertEquals(2, grid.getChildCount());
        // The ad view's first child is the loaded banner, and its first child is the TextView
        // carrying the word "Ad".
        ViewGroup banner = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.ad_view)).getChildAt(0);
        assertEquals("Ad", ((TextView) banner.getChildAt(0)).getText());

        // The path is read from the activity's backing list, so the opened file can be compared
        // against the row that was tapped.
        String tapped = activity.photos.get(0);
        grid.getChildAt(0).findViewById(R.id.iv_photo).performClick();
        // Tapping a picture must start an activity whose data URI points at that same GIF file.
        assertEquals(new File(tapped), new File(shadowOf(activity).getNextStartedActivity().getData().getPath()));

        // Cancel must leave both the file and the row in place.
        delete(activity, DialogInterface.BUTTON_NEGATIVE, 1);
        assertTrue(new File(tapped).exists());
        assertEquals(2, grid.getChildCount());
        // Both OKs of a double tap delete only the GIF tapped.
        delete(activity, DialogInterface.BUTTON_POSITIVE, 2);
        assertTrue(!new File(tapped).exists());
        assertTrue(new File(activity.photos.get(0)).exists());
        assertEquals(1, grid.getChildCount());

        // A GIF made while the screen was away shows when it comes back.
        controller.pause().stop();
        gif(first, 2, 100);
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, grid.getChildCount());
    }

    @Test
    public void anEmptyFolderShowsTheNoGifMessage() {
        // No GIF is written here, so the folder holds nothing.
        My_Gif_Activity activity = openFromTheLauncher().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_nodata).getVisibility());
        assertEquals(activity.getString(R.string.nogifdata), ((TextView) activity.findViewById(R.id.txt_no_data)).getText());
    }
}
