/*
 * Lets the user trim the video named by the "vfile" extra, then turns the trimmed clip into one
 * PNG frame per whole second. The frames are written to the tmp directory and handed as a path
 * list to Edit_Image_Activity. The trimmer's getResult callback starts extraction. A progress
 * dialog is shown on the UI thread while a background task writes the frames and posts percentages
 * back. The is_finish flag, set in onDestroy, stops extraction and the dialog from starting once
 * the activity is gone.
 */
package com.pelledex.gif.maker.pro.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.pelledex.gif.maker.pro.R;
import com.pelledex.gif.maker.pro.helpers.IOHelper;
import com.pelledex.gif.maker.pro.lib.VTasks.BackgroundWork;
import com.pelledex.gif.maker.pro.lib.VTasks.Completion;
import com.pelledex.gif.maker.pro.lib.VTasks.Tasks;
import com.pelledex.gif.maker.pro.lib.progress.AnimatedProgressBar;
import com.pelledex.gif.maker.pro.lib.videotrimmer.K4LVideoTrimmer;
import com.pelledex.gif.maker.pro.lib.videotrimmer.interfaces.OnTrimVideoListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Video_Activity extends AppCompatActivity {
    private ProgressDialog mProgressDialog;
    AnimatedProgressBar vAnimatedProgressBar;
    TextView txt_progress;

    /**
     * Frame paths in capture order; passed on whole as the "data" extra, which works because
     * ArrayList is Serializable.
     */
    private List<String> photos = new ArrayList<>();
    String vfile = "";
    /**
     * Checked before starting extraction and again inside the UI runnable, since that runnable may
     * run after onDestroy.
     */
    Boolean is_finish = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        vfile = getIntent().getStringExtra("vfile");

        final K4LVideoTrimmer videoTrimmer = ((K4LVideoTrimmer) findViewById(R.id.timeLine));
        videoTrimmer.setMaxDuration(60);
        videoTrimmer.setVideoURI(Uri.parse(vfile));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        videoTrimmer.setOnTrimVideoListener(new OnTrimVideoListener() {
            @Override
            public void onTrimStarted() {

            }

            @Override
            public void getResult(final Uri uri) {
                if (!is_finish)
                    extractFrames(uri);
            }

            @Override
            public void cancelAction() {
                finish();
            }

            @Override
            public void onError(String message) {

            }
        });
    }

    private void extractFrames(final Uri uri) {
        if (!is_finish) {
            // runOnUiThread runs at once when already on the UI thread and posts otherwise, so the
            // dialog is always created on the UI thread.
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!is_finish)
                        showEncodingProgressDialog();
                }
            });

            final MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            // Only uri.getPath() is read, so the trimmer's result must be a file-path Uri.
            mmr.setDataSource(uri.getPath());
            mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            // Duration comes back as a millisecond string; if it is null or not a number, parseInt
            // throws in the background and the task's onError runs.
            final String time = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);


            Tasks.executeInBackground(this, new BackgroundWork<Boolean>() {
                @Override
                public Boolean doInBackground() throws Exception {
                    int duration_millisec = Integer.parseInt(time); //duration in millisec
                    // Integer division drops the remainder: 4500 ms gives 4 frames, taken at 1 s,
                    // 2 s, 3 s and 4 s. A clip under 1000 ms gives 0, so the loop is skipped and
                    // an empty list is passed on.
                    int num_of_frames_captured = duration_millisec / 1000; // number of frames captured

                    for (int i = 1; i <= num_of_frames_captured; i++) {
                        // getFrameAtTime takes microseconds, so 1000000 * i is i seconds.
                        // OPTION_CLOSEST_SYNC returns the nearest sync frame rather than the exact
                        // moment.
                        Bitmap b = mmr.getFrameAtTime(1000000 * i, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        if (b != null) {
                            // The current millis plus the frame index keeps names distinct within
                            // a run.
                            String file = IOHelper.getTmpDirectory() + File.separator + "IMG_" + System.currentTimeMillis() + "__" + i + ".png";
                            File outputFile = new File(file);
                            OutputStream outputStream = new FileOutputStream(outputFile);
                            // PNG is lossless, so the quality value of 100 has no effect on the
                            // output.
                            b.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                            try {
                                outputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // The bitmap is recycled once written to free its pixel memory before
                            // the next frame is decoded.
                            b.recycle();
                            photos.add(file);
                            // A final copy of i is needed because the loop variable cannot be
                            // captured by the inner Runnable.
                            final int finalI = i;
                            Video_Activity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The percentage is frame index over frame count: frame 2 of 4
                                    // gives 50. Frames that return null skip their update.
                                    updateEncoderProgress(finalI * 100 / (num_of_frames_captured));
                                }
                            });
                        }
                    }

                    mmr.release();
                    return false;
                }
            }, new Completion<Boolean>() {
                @Override
                public void onSuccess(Context context, Boolean result) {
                    mProgressDialog.dismiss();
                    mProgressDialog.cancel();

                    // finish() after starting the editor keeps the back button from returning to
                    // the trimmer.
                    startActivity(new Intent(Video_Activity.this, Edit_Image_Activity.class).putExtra("data", (Serializable) photos));
                    finish();
                }

                @Override
                public void onError(Context context, Exception e) {
                    mProgressDialog.dismiss();
                    // On failure only the dialog closes; the activity stays open on the trimmer.
                    Toast.makeText(context, "Can't get pictures from this video", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void showEncodingProgressDialog() {
        try {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
            // The custom layout is set after show(), because a ProgressDialog builds its own
            // layout when first shown and would replace one set earlier.
            mProgressDialog.setContentView(R.layout.media_loading_layout);
            vAnimatedProgressBar = (AnimatedProgressBar) mProgressDialog.findViewById(R.id.animated_pb);
            txt_progress = (TextView) mProgressDialog.findViewById(R.id.txt_progress);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateEncoderProgress(final int per) {
        // Progress can arrive before the dialog exists, or after building it failed, so updates
        // are dropped until all three views are present.
        if (mProgressDialog != null && vAnimatedProgressBar != null && txt_progress != null) {
            vAnimatedProgressBar.setProgress(per);
            txt_progress.setText(per + "%");
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Dismissing here keeps the dialog's window from outliving the activity; is_finish is
            // then set so pending callbacks skip new work.
            if (mProgressDialog != null) mProgressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        is_finish = true;
        super.onDestroy();
    }
}
