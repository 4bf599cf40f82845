/*
 * Builds and loads ads for one activity. A smart banner is created and added into a container
 * view, and an interstitial is created and kept in a public field so its holder can show it later.
 * Both loads use a plain request from get_AdRequest and take their unit ids from string resources.
 */
package com.pelledex.gif.maker.pro.util;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.pelledex.gif.maker.pro.R;

/**
 * Loads the banner and interstitial ads of a screen.
 */
public class Vads {

    private Activity activity;

    /**
     * Null until setOnLoadInterstitialAd runs, so a null check tells whether an interstitial was
     * requested on this screen; each call replaces the previous one.
     */
    public InterstitialAd mInterstitialAd;

    public Vads(Activity activity) {
        this.activity = activity;
    }

    public AdRequest get_AdRequest() {
        // A fresh request with no extras is built on each call.
        return new AdRequest.Builder().build();
    }

    /**
     * Puts a smart banner into the container of the activity and loads it. The listener may be
     * null.
     */
    public void setOnLoadSmartBanner(int containerId, AdListener listener) {
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(activity.getString(R.string.banner_ad_unit_id));
        ((ViewGroup) activity.findViewById(containerId)).addView(adView);
        if (listener != null) {
            adView.setAdListener(listener);
        }
        adView.loadAd(get_AdRequest());
    }

    public void setOnLoadInterstitialAd(AdListener listener) {
        mInterstitialAd = new InterstitialAd(activity);
        mInterstitialAd.setAdUnitId(activity.getString(R.string.interstitial_ad_unit_id));
        // The listener is set before loadAd so it also gets the outcome of this first load.
        mInterstitialAd.setAdListener(listener);
        mInterstitialAd.loadAd(get_AdRequest());
    }
}
