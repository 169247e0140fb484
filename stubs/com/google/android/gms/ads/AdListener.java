// Stand-in for the Google Mobile Ads SDK, which cannot be had here: the ad's callbacks.
package com.google.android.gms.ads;

/**
 * The SDK class also has onAdFailedToLoad and onAdClicked, absent here.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
