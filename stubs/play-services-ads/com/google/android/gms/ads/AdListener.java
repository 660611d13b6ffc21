// Stand-in for Google Play Services' ad listener (com.google.android.gms:play-services-ads, not served here).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
