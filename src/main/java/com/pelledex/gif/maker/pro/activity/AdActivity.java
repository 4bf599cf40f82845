/*
 * Full-screen screen that shows one native express ad as wide as the display and 350 dp tall,
 * logging Answers events at start, on each request, on load and on refresh. load_ad swaps a fresh
 * ad view into the container and keeps it hidden behind a spinner until the ad loads. isLoading
 * keeps refresh from starting a second request while one is pending, and a failed load closes the
 * screen.
 */
package com.pelledex.gif.maker.pro.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.pelledex.gif.maker.pro.Application;
import com.pelledex.gif.maker.pro.R;

public class AdActivity extends Application {

    /**
     * Set true when a request starts and back to false only in onAdLoaded, because a failed load
     * finishes the screen instead.
     */
    Boolean isLoading = false;

    LinearLayout llnad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        try {
            Answers.getInstance().logCustom(new CustomEvent("Ads Activity Start"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        llnad = (LinearLayout) findViewById(R.id.ad_view);
        load_ad();
    }

    private void load_ad() {

        try {
            Answers.getInstance().logCustom(new CustomEvent("Ads Request"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        isLoading = true;

        // Drops the previous ad view so a refresh never shows two ads stacked.
        llnad.removeAllViews();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int width = displayMetrics.widthPixels;

        // AdSize takes dp, so the pixel width is divided by density; for example, 1080 px at
        // density 3.0 gives 360 dp.
        float widthDp = (width / getResources().getDisplayMetrics().density);

        NativeExpressAdView nAdView = new NativeExpressAdView(this);
        final AdSize adSize = new AdSize((int) widthDp, 350);
        nAdView.setAdSize(adSize);
        nAdView.setAdUnitId(getString(R.string.native_ad_unit_id));

        llnad.setVisibility(View.GONE);
        llnad.addView(nAdView);

        nAdView.loadAd(vads.get_AdRequest());

        nAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

                try {
                    Answers.getInstance().logCustom(new CustomEvent("Ads Loaded"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                isLoading = false;
                // The ad container appears and the spinner hides only once the ad is ready, which
                // is the state refresh later reverses.
                llnad.setVisibility(View.VISIBLE);
                findViewById(R.id.pb_loading).setVisibility(View.GONE);
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // On any load failure the screen closes rather than leaving the spinner showing.
                finish();
                super.onAdFailedToLoad(i);
            }
        });
    }

    public void close(View view) {
        finish();
    }

    public void refresh(View view) {

        try {
            Answers.getInstance().logCustom(new CustomEvent("Ads Refresh"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // While a request is pending the tap is only logged; otherwise the old ad is hidden, the
        // spinner shown and a new ad requested.
        if (!isLoading) {
            llnad.setVisibility(View.GONE);
            findViewById(R.id.pb_loading).setVisibility(View.VISIBLE);
            load_ad();
        }
    }
}
