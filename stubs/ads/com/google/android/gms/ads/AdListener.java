// Stand-in for the ads SDK's AdListener (the SDK is not served here): only the members the app
// calls. Each method does nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
