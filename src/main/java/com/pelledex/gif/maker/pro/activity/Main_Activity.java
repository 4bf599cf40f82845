/*
 * Starts the app's screens. Pictures, the user's GIFs and the ad screen open directly. For video,
 * the system picker is asked for a file first, and the chosen Uri goes to Video_Activity as a
 * string in "vfile".
 */
package com.pelledex.gif.maker.pro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelledex.gif.maker.pro.Application;
import com.pelledex.gif.maker.pro.R;

/**
 * The launcher: one button per area of the app.
 */
public class Main_Activity extends Application {

    /**
     * Matches the video picker's result in onActivityResult.
     */
    private static final int PICK_VIDEO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    public void images(View view) {
        startActivity(new Intent(this, Edit_Image_Activity.class));
    }

    public void video(View view) {
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("video/*"), PICK_VIDEO);
    }

    public void my_gif(View view) {
        startActivity(new Intent(this, My_Gif_Activity.class));
    }

    public void ads(View view) {
        startActivity(new Intent(this, AdActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Nothing starts when the pick is cancelled or returns no Uri.
        if (requestCode == PICK_VIDEO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            startActivity(new Intent(this, Video_Activity.class).putExtra("vfile", data.getData().toString()));
        }
    }
}
