/*
 * Starts the main screen and clicks each button in its layout in turn, printing the intent each
 * click starts. Intents without a component, such as a picker, are answered with the test clip as
 * if the user picked it, and the screen that opens in response is printed too.
 */
package com.pelledex.gif.maker.pro;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.Button;

import com.pelledex.gif.maker.pro.activity.Main_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README). The video picker is answered with the test clip.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        Main_Activity activity = Robolectric.buildActivity(Main_Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        System.out.println("Started " + activity.getClass().getSimpleName());
        // The buttons are the children of the first view under the content root.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            // Every child is cast to Button, so the layout must hold nothing else at that level.
            Button button = (Button) buttons.getChildAt(i);
            button.performClick();
            Intent started = shadow.getNextStartedActivity();
            System.out.println("[" + button.getText() + "] opens " + started);
            // A null component marks an implicit intent, here the picker started by the video
            // button.
            if (started.getComponent() == null) {
                // The relative path is resolved against the working directory of the test run.
                Uri clip = Uri.fromFile(new File("src/test/data/clip6s.mp4").getAbsoluteFile());
                shadow.receiveResult(started, Activity.RESULT_OK, new Intent().setData(clip));
                System.out.println("  picked " + clip + ", opens " + shadow.getNextStartedActivity().getComponent().getShortClassName());
            }
        }
    }
}
