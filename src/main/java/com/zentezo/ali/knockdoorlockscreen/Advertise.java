/*
 * Loads Google Mobile Ads into the app's screens: a smart-size banner added to a FrameLayout the
 * caller supplies, and an interstitial shown as soon as it finishes loading. Both methods are
 * static and keep no state, so each call builds new ad objects.
 */
package com.zentezo.ali.knockdoorlockscreen;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Advertise {
    public static final String BANNER_ID = "ca-app-pub-0000000000000000/0000000000";
    public static final String INTERSITIAL_ID = "";

    /**
     * Each call creates a new AdView and adds it as a child of the container, so two calls on one
     * container stack two banners. The ad unit ID is set before loadAd because the request needs
     * it.
     */
    public static void showBanner(FrameLayout mAdView, Context context) {
        if (BANNER_ID != null) {
            Log.d(Constent.DEBUG_KEY, "Loading banner ");
            if(!BANNER_ID.equals("") && BANNER_ID != null){
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                AdView adView = new AdView(context);
                adView.setAdSize(AdSize.SMART_BANNER);
                adView.setAdUnitId(BANNER_ID);
                mAdView.addView(adView);
                adView.loadAd(adRequest);
            }
        }
    }
    /**
     * Does nothing when Utils reports no network. Otherwise the ad is displayed from onAdLoaded,
     * so it appears whenever loading completes; a failed load is only logged.
     */
    public static void showIntersitial(final Context context){
        Log.d(Constent.DEBUG_KEY, "Show intersitial");
        if(Utils.isNetworkAvailable(context)){
            final InterstitialAd interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(INTERSITIAL_ID);
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.d(Constent.DEBUG_KEY, "Failed to load intersitial ");
                    super.onAdFailedToLoad(errorCode);
                }

                @Override
                public void onAdLoaded() {
                    interstitialAd.show();
                    super.onAdLoaded();
                }
            });
        }

    }
}
