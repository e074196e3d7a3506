/*
 * Static helpers for user feedback, store links and a connectivity check. Tones go through one
 * ToneGenerator on the notification stream at maximum volume, created on first use and kept in a
 * static field. Vibrations go through the system Vibrator. Store pages and sharing start
 * ACTION_VIEW or ACTION_SEND intents built from the app's package name.
 */
package com.zentezo.ali.knockdoorlockscreen;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Vibrator;

public class Utils {
    private static final String MARKET_DETAILS = "market://details?id=";
    private static final String STORE_DETAILS = "https://play.google.com/store/apps/details?id=";
    private static final String PUBLISHER = "Zentezo";
    /**
     * Stays null until the first playTone call, then is reused by every later tone for the rest of
     * the process.
     */
    private static ToneGenerator toneGenerator;

    public static void playKnockSound(Context context) {
        playTone(ToneGenerator.TONE_PROP_BEEP, 100);
    }

    public static void playSoundWrongPassword(Context context) {
        playTone(ToneGenerator.TONE_SUP_ERROR, 500);
    }

    public static void playSoundOpenDoor(Context context) {
        playTone(ToneGenerator.TONE_PROP_ACK, 300);
    }

    public static void playPasswordCorrectSound(Context context) {
        playTone(ToneGenerator.TONE_PROP_BEEP2, 300);
    }

    public static void playSoundButtonPressed(Context context) {
        playTone(ToneGenerator.TONE_PROP_PROMPT, 100);
    }

    private static void playTone(int toneType, int durationMs) {
        if (toneGenerator == null) {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
        }
        toneGenerator.startTone(toneType, durationMs);
    }

    public static void virbrateKnock(Context context) {
        getVibrator(context).vibrate(50);
    }

    public static void virbrateWrongPassword(Context context) {
        // Timings are delay 0, then buzz 200, pause 100, buzz 200, pause 100, buzz 200 ms: three
        // buzzes over 800 ms. The -1 means the pattern plays once.
        getVibrator(context).vibrate(new long[]{0, 200, 100, 200, 100, 200}, -1);
    }

    public static void virbrateOpenDoor(Context context) {
        // One long buzz of 400 ms, a 100 ms pause, then a short 100 ms buzz. The -1 stops it
        // repeating.
        getVibrator(context).vibrate(new long[]{0, 400, 100, 100}, -1);
    }

    public static void virbrateButtonPressed(Context context) {
        getVibrator(context).vibrate(30);
    }

    private static Vibrator getVibrator(Context context) {
        return (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public static void rateApp(Context context) {
        openStore(context, MARKET_DETAILS + context.getPackageName());
    }

    public static void removeAds(Context context) {
        openStore(context, MARKET_DETAILS + context.getPackageName() + ".pro");
    }

    public static void moreApps(Context context) {
        openStore(context, "market://search?q=pub:" + PUBLISHER);
    }

    /**
     * The market scheme is resolved by whichever installed app handles it.
     */
    private static void openStore(Context context, String uri) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    public static void shareApp(Context context, String title) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // The shared text is the app name, a space, then the web store link, so it is readable
        // without the store app.
        shareIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name) + " " + STORE_DETAILS + context.getPackageName());
        context.startActivity(Intent.createChooser(shareIntent, title));
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // False both when there is no active network and when it exists but is not connected.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
