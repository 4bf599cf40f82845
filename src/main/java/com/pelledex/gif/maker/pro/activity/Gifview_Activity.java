/*
 * Plays a GIF file given as the data of an ACTION_VIEW intent, with play/pause and share buttons,
 * a time readout and a progress bar. The readout and bar refresh on each frame change through
 * refresh_progress. Tapping the GIF area slides the bottom panel up or down, and pausing always
 * brings it up. A missing path brings up an alert whose button closes the screen.
 */
package com.pelledex.gif.maker.pro.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.pelledex.gif.maker.pro.Application;
import com.pelledex.gif.maker.pro.R;
import com.pelledex.gif.maker.pro.lib.GifView;
import com.pelledex.gif.maker.pro.lib.PlayPauseView.PlayPauseView;
import com.pelledex.gif.maker.pro.lib.progress.AnimatedProgressBar;

public class Gifview_Activity extends Application {

    String gifpath;

    GifView gif_view;
    ImageView iv_share;

    RelativeLayout rl_gif, rl_time;
    LinearLayout ll_controller;

    AnimatedProgressBar animated_pb;

    TextView txt_progress, txt_total_time;

    PlayPauseView playpauseview;

    /**
     * old is the last second shown on the bar, cnt counts calls since the bar last had a chance to
     * move, and per holds the last computed percent, starting at 100.
     */
    int old = -1;
    int cnt = 0;
    int per = 100;

    LinearLayout bottom_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        try {
            Answers.getInstance().logCustom(new CustomEvent("View GIF"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        setContentView(R.layout.activity_gifview);

        // Only a view action supplies the path; with any other action gifpath stays null and the
        // alert appears.
        if (getIntent().getAction().compareToIgnoreCase(Intent.ACTION_VIEW) == 0) {
            gifpath = getIntent().getData().getPath();
        }

        if (gifpath == null || gifpath.length() < 1) {
            new AlertDialog.Builder(this)
                    .setTitle("No Found!!")
                    .setMessage("File no longer avialable.")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .show();
        }

        init();

        animation_init();
    }

    private void init() {

        iv_share = (ImageView) findViewById(R.id.iv_share);

        playpauseview = (PlayPauseView) findViewById(R.id.playpauseview);

        rl_gif = (RelativeLayout) findViewById(R.id.rl_gif);
        rl_time = (RelativeLayout) findViewById(R.id.rl_time);

        ll_controller = (LinearLayout) findViewById(R.id.ll_controller);
        bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);

        animated_pb = (AnimatedProgressBar) findViewById(R.id.animated_pb);
        txt_progress = (TextView) findViewById(R.id.txt_progress);
        txt_total_time = (TextView) findViewById(R.id.txt_total_time);

        gif_view = (GifView) findViewById(R.id.gif_view);
        gif_view.setGifResource(gifpath);

        refresh_progress();

        gif_view.setOnFrameChange(new GifView.FrameChange() {
            @Override
            public void onChange() {
                refresh_progress();
            }
        });

        iv_share.setColorFilter(Color.WHITE);
        iv_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intentShareFile = new Intent(Intent.ACTION_SEND);
                intentShareFile.setType("image/gif");
                // The share stream is a file URI built from the raw path.
                intentShareFile.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + gifpath));

                intentShareFile.putExtra(Intent.EXTRA_SUBJECT, "Sharing File...");
                intentShareFile.putExtra(Intent.EXTRA_TEXT, "Sharing File...");

                startActivity(Intent.createChooser(intentShareFile, "Share File"));
            }
        });

        gif_view.play();
        playpauseview.toggle(true);

        txt_progress.setText(getString(R.string._00_00));

        playpauseview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                playpauseview.toggle(true);
                if (gif_view.isPlaying()) {

                    gif_view.pause();

                    // Pausing while the panel is hidden clicks the GIF area. Since the clip is now
                    // paused and the panel hidden, that handler slides the panel up.
                    if (rl_time.getVisibility() != View.VISIBLE) {
                        rl_gif.performClick();
                    }

                } else {
                    gif_view.play();
                }
            }
        });
    }

    private void refresh_progress() {

        try {

            // Milliseconds are turned into whole seconds. For example, 4500 of 9000 ms gives 4 of
            // 9, and per becomes 4 * 100 / 9 = 44.
            int total = gif_view.get_total_time() / 1000;
            int current = gif_view.get_current_time() / 1000;

            cnt++;
            // For clips under two seconds the text is not updated and per keeps its previous
            // value, initially 100.
            if (total >= 2) {
                txt_progress.setText(vtil.get_time(current));
                txt_total_time.setText(vtil.get_time(total));

                per = (current * 100) / total;
            }

            // The bar moves when the second changes, or on the fifth call without a move. At
            // second 0 it never moves, so after a loop the bar keeps its old value until second 1.
            if (old != current || cnt == 5) {
                cnt = 0;
                if (current != 0) {
                    old = current;
                    animated_pb.setProgress(per);
                }
            }

        } catch (Exception e) {
            // Any failure while reading times shows a toast and closes the screen.
            e.printStackTrace();
            Toast.makeText(this, "Can't play gif", Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    private void animation_init() {

        rl_gif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Acts while playing, or when the panel is hidden. If the clip is paused with the
                // panel showing, taps are ignored so the controls stay reachable.
                if (gif_view.isPlaying() || rl_time.getVisibility() != View.VISIBLE) {

                    int animRes;
                    if (rl_time.getVisibility() == View.VISIBLE) {
                        animRes = R.anim.slide_down;
                    } else {
                        animRes = R.anim.slide_up;
                    }

                    // Both views are made visible first so slide_down has visible content to
                    // animate. They are hidden again only when slide_down ends.
                    rl_time.setVisibility(View.VISIBLE);
                    ll_controller.setVisibility(View.VISIBLE);

                    // Stops any animation still running on the panel before the new one begins.
                    bottom_layout.clearAnimation();

                    vtil.animate(animRes, bottom_layout, new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (animRes == R.anim.slide_down) {

                                rl_time.setVisibility(View.GONE);
                                ll_controller.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                }


            }
        });

    }
}
