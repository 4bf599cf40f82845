/*
 * Checks AppAdapter by placing it in a ListView inside a plain Activity that Robolectric builds.
 * It lays the list out so that rows exist as children, checks that each row's title text equals
 * its app's name, and then clicks a row. The click must start a Play Store view intent built from
 * the package name of the app on that row.
 */
package com.pelledex.gif.maker.pro.adapter;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.pelledex.gif.maker.pro.R;
import com.pelledex.gif.maker.pro.data.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppAdapterTest {

    @Test
    public void listsTheAppsAndOpensTheStorePageOfTheOneTapped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<App> apps = new ArrayList<>();
        apps.add(new App("Photo Editor", "file:///icon1.png", "com.example.photo"));
        apps.add(new App("Video Cutter", "file:///icon2.png", "com.example.video"));
        ListView list = new ListView(activity);
        list.setAdapter(new AppAdapter(activity, apps));
        activity.setContentView(list);
        // A ListView creates its row views only during layout, so it is measured and laid out here
        // before its children are counted.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);

        assertEquals(2, list.getChildCount());
        for (int i = 0; i < 2; i++) {
            assertEquals(apps.get(i).getApp_name(), ((TextView) list.getChildAt(i).findViewById(R.id.tv_android)).getText());
        }
        // The second row holds the app whose package is com.example.video, so the market URI must
        // end with that package name.
        list.getChildAt(1).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.video", store.getDataString());
    }
}
