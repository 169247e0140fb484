// Stand-in for the Facebook Audience Network SDK, which cannot be had here. No network: loadAd makes
// the ad ready at once; show displays nothing, logs that it was shown, reports it displayed and
// dismissed, and uses the ad up.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // Ready at once with no request. The SDK loads over the network and reports onAdLoaded
        // later, or onError.
        loaded = true;
        listener.onAdLoaded(this);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded)
            return;
        loaded = false;
        // The SDK logs no such line. Tests count these entries to see shows.
        Log.i("FacebookAds", "interstitial shown: " + placementId);
        listener.onInterstitialDisplayed(this);
        listener.onInterstitialDismissed(this);
    }
}
