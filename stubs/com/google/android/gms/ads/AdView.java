/*
 * Stand-in for the Google Mobile Ads service, which is not served here: a banner. A load answers
 * later on the main thread, to the listener set by then: loaded, showing a plain placeholder with
 * the word "Ad", when an ad unit id is set; failed with an invalid-request code when it is empty.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adUnitId)) {
                    if (adListener != null) adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                    return;
                }
                float density = getResources().getDisplayMetrics().density;
                TextView placeholder = new TextView(getContext());
                placeholder.setText("Ad");
                placeholder.setGravity(Gravity.CENTER);
                placeholder.setTextColor(Color.BLACK);
                placeholder.setBackgroundColor(Color.YELLOW);
                removeAllViews();
                addView(placeholder, new LayoutParams(adSize.widthDp < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : (int) (adSize.widthDp * density), (int) (adSize.heightDp * density)));
                if (adListener != null) adListener.onAdLoaded();
            }
        });
    }
}
