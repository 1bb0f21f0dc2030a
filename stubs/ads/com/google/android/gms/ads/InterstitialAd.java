// Stand-in for the ads SDK's InterstitialAd (the SDK is not served here). It never reaches a
// network: loadAd makes it loaded at once; show() of a loaded one opens and closes it, leaving it
// unloaded. It counts its shows, so that a run can tell when one was shown.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public static int shows;
    private AdListener listener = new AdListener() {
    };
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        listener.onAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        shows++;
        listener.onAdOpened();
        listener.onAdClosed();
    }
}
