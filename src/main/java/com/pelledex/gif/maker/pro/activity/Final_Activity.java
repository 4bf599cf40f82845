/*
 * Previews a list of image paths from the intent extra "data" as a looping animation whose timing
 * follows a seek bar, then encodes them into a GIF with EncodeGifTask under a progress dialog. On
 * a fresh start, once the first layout pass is done, a circular reveal plays on Lollipop and later
 * before init builds the preview; a recreated screen runs init at once. SavedState is retained
 * across configuration changes and carries the running task and encoding flag, so the new instance
 * reattaches. When encoding finishes, the GIF count in Settings goes up and Gifview_Activity opens
 * the result.
 */
package com.pelledex.gif.maker.pro.activity;

import android.animation.Animator;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.ads.AdListener;
import com.pelledex.gif.maker.pro.Application;
import com.pelledex.gif.maker.pro.R;
import com.pelledex.gif.maker.pro.helpers.ImageHelper;
import com.pelledex.gif.maker.pro.helpers.VariableAnimationDrawable;
import com.pelledex.gif.maker.pro.lib.encoder.EncodeGifTask;
import com.pelledex.gif.maker.pro.lib.progress.AnimatedProgressBar;
import com.pelledex.gif.maker.pro.lib.seekbar.BubbleSeekBar;
import com.pelledex.gif.maker.pro.settings.Settings;

import java.util.ArrayList;
import java.util.List;

public class Final_Activity extends Application {

    /**
     * Preview frames are scaled to fit these bounds, which onCreate sets to 250 wide and 480 high.
     */
    private int mFirstFrameHeight = 0;
    private int mFirstFrameWidth = 0;
    //For save state to handle screen reorientation
    private SavedState mSS;

    private VariableAnimationDrawable mFrameAnimation;
    private ImageView mPreviewImage;
    private ProgressDialog mProgressDialog;

    FloatingActionButton fab;

    RelativeLayout rl_anim;
    LinearLayout ll_main;

    AnimatedProgressBar vAnimatedProgressBar;
    TextView txt_progress;

    BubbleSeekBar durationBBar;

    private List<String> photos = new ArrayList<String>();

    private RelativeLayout destinationFrameLayout;

    /**
     * Read by the button handler in ref to choose between showing the interstitial and encoding
     * directly.
     */
    Boolean ad_loaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mFirstFrameHeight = 480;
        mFirstFrameWidth = 250;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        setContentView(R.layout.activity_final);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.BLACK);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        vtil.colorizeToolbar(toolbar, Color.BLACK);

        // The list holds file paths: init decodes each one, and updateEncoderProgress divides by
        // its size.
        photos = (List<String>) getIntent().getSerializableExtra("data");

        // Must run before the layout listener and init, which both use the views it looks up.
        ref();

        // The reveal runs only on a fresh start; a recreated screen runs init() below.
        if (savedInstanceState == null) {
            rl_anim.setVisibility(View.INVISIBLE);
            // The reveal waits for a layout pass because it needs the container's measured width
            // and height.
            ViewTreeObserver viewTreeObserver = destinationFrameLayout.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            circularRevealTransition();
                            // Removing the listener stops later layout passes from restarting the
                            // reveal.
                            destinationFrameLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            findViewById(R.id.toolbar_view).setVisibility(View.VISIBLE);
                            rl_anim.setVisibility(View.INVISIBLE);
                            ll_main.setVisibility(View.VISIBLE);
                            init();
                        }
                    }
                });
            }
        }

        //Handle screen rotation
        SavedState ss = (SavedState) getLastCustomNonConfigurationInstance();
        // A retained SavedState means this instance replaces one destroyed by a configuration
        // change and inherits its encoding state. Otherwise a fresh one starts with isEncoding
        // false and no task.
        if (ss != null) {
            mSS = ss;
        } else {
            mSS = new SavedState();
        }
        if (savedInstanceState != null) {
            findViewById(R.id.toolbar_view).setVisibility(View.VISIBLE);
            rl_anim.setVisibility(View.INVISIBLE);
            ll_main.setVisibility(View.VISIBLE);
            init();
        }

        // Half the time the interstitial is wired up. ad_loaded turns true only once it loads,
        // and closing the ad starts encoding.
        if (getrnd() == 1) {

            vads.setOnLoadInterstitialAd(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    ad_loaded = true;
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    buildAndSaveGif();
                }
            });
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void circularRevealTransition() {
        // The reveal grows from a point 90% across and 90% down. In a 1080 by 1920 container that
        // is (972, 1728), and it grows to a radius of max(1180, 2020), which is 2020.
        int x = (destinationFrameLayout.getWidth() * 9) / 10;
        int y = (destinationFrameLayout.getHeight() * 9) / 10;
        int duration = 500;
        float finalRadius = Math.max(destinationFrameLayout.getWidth() + 100, destinationFrameLayout.getHeight() + 100);
        Animator circularReveal = ViewAnimationUtils.createCircularReveal(rl_anim, x, y, 0f, finalRadius);
        circularReveal.setDuration(duration);
        circularReveal.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // When the overlay has fully grown, init builds the preview and the content is
                // shown behind it. The reverse animation then shrinks the overlay away.
                init();
                findViewById(R.id.toolbar_view).setVisibility(View.VISIBLE);
                ll_main.setVisibility(View.VISIBLE);
                circularRevealTransition_reverse();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        rl_anim.setVisibility(View.VISIBLE);
        circularReveal.start();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void circularRevealTransition_reverse() {
        // Shrinks from the horizontal centre, 90% down, from the same radius to zero.
        int x = (destinationFrameLayout.getWidth() / 2);
        int y = (destinationFrameLayout.getHeight() * 9) / 10;
        int duration = 500;
        float finalRadius = Math.max(destinationFrameLayout.getWidth() + 100, destinationFrameLayout.getHeight() + 100);
        Animator circularReveal = ViewAnimationUtils.createCircularReveal(rl_anim, x, y, finalRadius, 0f);
        circularReveal.setDuration(duration);
        circularReveal.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hiding the overlay at the end matters, because once the reveal's clipping ends
                // the view would show in full again.
                rl_anim.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        circularReveal.start();
    }

    private void ref() {
        fab = (FloatingActionButton) findViewById(R.id.fab);
        rl_anim = (RelativeLayout) findViewById(R.id.rl_anim);
        ll_main = (LinearLayout) findViewById(R.id.ll_main);

        destinationFrameLayout = (RelativeLayout) findViewById(R.id.destination_layout);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With an ad loaded, encoding is deferred to onAdClosed; otherwise it starts at
                // once.
                if (ad_loaded) {
                    vads.mInterstitialAd.show();
                    Answers.getInstance().logCustom(new CustomEvent("Make GIF With Ads"));
                } else {
                    buildAndSaveGif();
                    Answers.getInstance().logCustom(new CustomEvent("Make GIF Without Ads"));
                }
            }
        });
        fab.setColorFilter(Color.WHITE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow goes through onBackPressed, so it hides the content and fades out
                // just like the back key.
                onBackPressed();
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void init() {

        mFrameAnimation = new VariableAnimationDrawable();
        // Starts at 1000 until the seek bar moves. Both seek bar callbacks set the progress float
        // times 1000, so 0.5 becomes 500.
        mFrameAnimation.setDuration(1000);
        mPreviewImage = (ImageView) findViewById(R.id.preview_image);
        durationBBar = (BubbleSeekBar) findViewById(R.id.bsb_frame_duration);
        durationBBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress, float progressFloat) {
                if (mFrameAnimation != null) {
                    mFrameAnimation.setDuration((int) (1000 * progressFloat));
                }
            }

            @Override
            public void getProgressOnActionUp(int progress, float progressFloat) {
                if (mFrameAnimation != null) {
                    mFrameAnimation.setDuration((int) (1000 * progressFloat));
                }
            }

            @Override
            public void getProgressOnFinally(int progress, float progressFloat) {

            }
        });

        // While encoding, the preview is not rebuilt. Instead the dialog is shown again and the
        // retained task is attached to this new instance.
        if (mSS.isEncoding) {
            // resume dialog if necessary
            showEncodingProgressDialog();
            if (mSS.createTask != null) {
                mSS.createTask.attach(this);
            }
        } else {

            for (String path : photos) {
                try {
                    // Each image is decoded and scaled to fit 250 by 480 while keeping its ratio,
                    // and gets the frame delay from Settings. An image that throws while loading
                    // is skipped, and the rest still load.
                    mFrameAnimation.addFrame(new BitmapDrawable(getResources(), ImageHelper.scaleBitmapAndKeepRation(BitmapFactory.decodeFile(path), mFirstFrameWidth, mFirstFrameHeight)), Settings.getGifFrameDelay());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            mPreviewImage.setImageDrawable(mFrameAnimation);
            // Posted so the animation starts only after the image view has taken the drawable.
            mPreviewImage.post(new Runnable() {
                @Override
                public void run() {
                    if (mFrameAnimation != null) {
                        mFrameAnimation.start();
                    }
                }
            });
        }
    }

    private void showEncodingProgressDialog() {
        // Not cancellable, so it stays until finishedDecodingGif or onDestroy dismisses it. The
        // custom layout is set after show, and its bar and text are what updateEncoderProgress
        // fills.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        mProgressDialog.setContentView(R.layout.media_loading_layout);
        vAnimatedProgressBar = (AnimatedProgressBar) mProgressDialog.findViewById(R.id.animated_pb);
        txt_progress = (TextView) mProgressDialog.findViewById(R.id.txt_progress);
    }

    public void updateEncoderProgress(int value) {
        if (mProgressDialog != null) {
            if (vAnimatedProgressBar != null && txt_progress != null) {

                // value counts frames processed, so 3 of 12 photos gives 25%. Integer division
                // rounds down, and photos must be non-empty.
                int per = (value * 100) / photos.size();
                vAnimatedProgressBar.setProgress(per);
                txt_progress.setText(per + "%");
            }
        }
    }

    public void finishedDecodingGif(String newGifPath) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // Clearing the state means a later rotation builds a fresh preview instead of reattaching.
        // The count is incremented even when newGifPath is null.
        mSS.isEncoding = false;
        mSS.createTask = null;
        Long gifsMade = Settings.getGifCreateCount();
        gifsMade++;
        Settings.setGifCreateCount(gifsMade);

        if (newGifPath != null) {
            viewNewGif(newGifPath);
        }
    }

    private void viewNewGif(String newGifPath) {

        Intent viewGifIntent = new Intent(this, Gifview_Activity.class);
        viewGifIntent.setData(Uri.parse(newGifPath));
        viewGifIntent.setAction(Intent.ACTION_VIEW);
        startActivity(viewGifIntent);
        // Finishing keeps this screen out of the back stack, so going back from the viewer skips
        // it.
        finish();
    }

    private void buildAndSaveGif() {

        try {
            if (mPreviewImage != null) {
                // Drops references to the preview view and its frames before encoding starts; init
                // does not run again afterwards.
                mPreviewImage.setImageBitmap(null);
                mPreviewImage = null;
            }

            mFrameAnimation = null;

            // The duration passed to the task is the seek bar float times 1000, so 0.75 gives 750.
            mSS.createTask = new EncodeGifTask(this, (int) (durationBBar.getProgressFloat() * 1000));
            mSS.createTask.execute(photos);
            // With this flag set, a recreated instance's init shows the dialog and reattaches
            // instead of rebuilding the preview.
            mSS.isEncoding = true;

            showEncodingProgressDialog();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //For save state to handle screen reorientation
    private class SavedState {

        SavedState() {
        }

        /**
         * Set in buildAndSaveGif and cleared in finishedDecodingGif.
         */
        boolean isEncoding = false;
        EncodeGifTask createTask = null;
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // The next instance receives this object through getLastCustomNonConfigurationInstance in
        // onCreate.
        return mSS;
    }

    @Override
    protected void onDestroy() {

        try {
            // mProgressDialog is null if no dialog was ever shown; the resulting exception is
            // caught and printed.
            mProgressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Hides the content before the fade-out transition runs.
        ll_main.setVisibility(View.INVISIBLE);
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onLowMemory() {
        // Closes the screen whenever the system reports low memory.
        finish();
        super.onLowMemory();
    }
}
