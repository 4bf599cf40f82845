package com.pelledex.gif.maker.pro.activity;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.pelledex.gif.maker.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Opens the ad screen from the main screen's button and checks its three controls. The ad must
 * fill the screen width with the spinner hidden once loaded, a refresh must show the spinner and
 * ignore a second press while loading, and close must finish the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AdActivityTest {

    @Test
    public void showsTheAdAcrossTheScreenRefreshesOnceAtATimeAndCloses() {
        Main_Activity main = Robolectric.buildActivity(Main_Activity.class).setup().get();
        main.findViewById(R.id.btn_ads).performClick();
        // The ad screen is built from the intent the main screen started, so it runs with the same
        // extras as in the app.
        AdActivity activity = Robolectric.buildActivity(AdActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ViewGroup adView = (ViewGroup) activity.findViewById(R.id.ad_view);
        View spinner = activity.findViewById(R.id.pb_loading);
        // Running the main looper lets the ad's load callback hide the spinner and show the ad.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, adView.getVisibility());
        assertEquals(View.GONE, spinner.getVisibility());
        // The ad view is the first child of the first child of ad_view.
        View ad = ((ViewGroup) adView.getChildAt(0)).getChildAt(0);
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, ad.getLayoutParams().width);

        activity.findViewById(R.id.btn_refresh).performClick();
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // Kept so the next assertion can show that the second press did not replace the loading
        // ad.
        View loading = adView.getChildAt(0);
        // A second refresh while one loads starts nothing.
        activity.findViewById(R.id.btn_refresh).performClick();
        assertSame(loading, adView.getChildAt(0));
        // The pending load completes here and the screen returns to showing the ad.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, adView.getVisibility());
        assertEquals(View.GONE, spinner.getVisibility());

        activity.findViewById(R.id.btn_close).performClick();
        assertTrue(activity.isFinishing());
    }
}
