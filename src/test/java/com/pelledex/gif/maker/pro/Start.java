package com.pelledex.gif.maker.pro;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pelledex.gif.maker.pro.activity.Main_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): starts the launcher activity on Robolectric, the Android host
 * here, presses each of its buttons and prints the screen that each one opens.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        Main_Activity activity = Robolectric.buildActivity(Main_Activity.class).setup().get();
        System.out.println("Started " + activity.getClass().getSimpleName());
        ViewGroup buttons = (ViewGroup) activity.findViewById(android.R.id.content);
        buttons = (ViewGroup) buttons.getChildAt(0);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View button = buttons.getChildAt(i);
            button.performClick();
            System.out.println("[" + ((Button) button).getText() + "] opens " + shadowOf(activity).getNextStartedActivity());
        }
    }
}
