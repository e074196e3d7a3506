// Stand-in for the ads SDK's AdListener, which no registry here serves: only the members Advertise calls.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
