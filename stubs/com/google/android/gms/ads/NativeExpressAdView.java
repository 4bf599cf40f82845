/*
 * Stand-in for the Google Mobile Ads service, which is not served here: a native ad, loaded and
 * shown as the stand-in banner is.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class NativeExpressAdView extends AdView {

    public NativeExpressAdView(Context context) {
        super(context);
    }
}
