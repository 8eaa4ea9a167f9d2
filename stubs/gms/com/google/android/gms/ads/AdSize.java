// Stand-in for Google Mobile Ads' ad size (a stub; see README).
package com.google.android.gms.ads;

public class AdSize {
    /** The 320x50 dp banner. */
    public static final AdSize a = new AdSize(320, 50);

    final int widthDp;
    final int heightDp;

    private AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }
}
