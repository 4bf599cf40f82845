/*
 * Stand-in for the Google Mobile Ads service, which is not served here: a full-screen ad. It loads
 * as the stand-in banner does (through one that is never shown); show() opens a plain dialog with
 * "Ad" and a Close button, and closing it reports onAdClosed.
 */
package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class InterstitialAd {

    private final AdView loader;
    private AdListener adListener;

    public InterstitialAd(Context context) {
        loader = new AdView(context);
        loader.setAdSize(AdSize.SMART_BANNER);
    }

    public void setAdUnitId(String adUnitId) {
        loader.setAdUnitId(adUnitId);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
        loader.setAdListener(adListener);
    }

    public void loadAd(AdRequest request) {
        loader.loadAd(request);
    }

    public void show() {
        new AlertDialog.Builder(loader.getContext())
                .setMessage("Ad")
                .setPositiveButton("Close", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (adListener != null) adListener.onAdClosed();
                    }
                })
                .show();
    }
}
