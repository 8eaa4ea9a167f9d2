// Stand-in for Google Mobile Ads' ad listener (a stub; see README).
package com.google.android.gms.ads;

public abstract class AdListener {
    /** Called once an ad has loaded. */
    public void a() {
    }
}
