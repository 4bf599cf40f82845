/*
 * Stand-in for the Google Mobile Ads service, which is not served here: an ad's size in dp.
 */
package com.google.android.gms.ads;

public class AdSize {

    /**
     * As wide as the screen; the stand-in shows it 50 dp high.
     */
    public static final AdSize SMART_BANNER = new AdSize(-1, 50);

    final int widthDp;
    final int heightDp;

    public AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }
}
