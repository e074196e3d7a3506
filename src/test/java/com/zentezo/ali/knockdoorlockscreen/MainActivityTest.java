/*
 * Robolectric tests of the knock lock screen MainActivity. Each test stores a knock count as the
 * password in the default shared preferences, builds the activity, and knocks by clicking the door
 * image, either on the overlay view that the activity adds through the window manager or in the
 * activity's own layout. Results are read from the shadow tone generator, vibrator, window manager
 * and log. knock() idles the main looper afterwards, so work the activity posted with a delay has
 * run before the asserts.
 */
package com.zentezo.ali.knockdoorlockscreen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.ToneGenerator;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToneGenerator;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Records the last vibration duration and pattern, which the asserts compare with those in
     * Utils.
     */
    private final ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));

    private MainActivity lockScreen(int password) {
        // commit() writes synchronously, so the value is stored before setup() runs the activity's
        // creation.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt(app.getString(R.string.key_password), password).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private View overlay(MainActivity activity) {
        // Scans every view added to the window manager and returns the one whose context is this
        // activity, which is the overlay. It returns null once the overlay is removed.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view.getContext() == activity) {
                return view;
            }
        }
        return null;
    }

    private void knock(View door, int times) {
        for (int i = 0; i < times; i++) {
            door.performClick();
        }
        // Advances the main looper clock by 1100 ms, so delayed callbacks due within that time
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    private int lastTone() {
        List<ShadowToneGenerator.Tone> tones = ShadowToneGenerator.getPlayedTones();
        // Returns the type of the most recent tone. It throws if no tone has been played yet.
        return tones.get(tones.size() - 1).type();
    }

    @Test
    public void rightKnockCountRemovesOverlayOpensDoorAndFinishes() {
        MainActivity activity = lockScreen(3);
        assertTrue(activity.findViewById(R.id.imgDore).getHeight() > 0);
        View overlay = overlay(activity);
        // Two clicks on the overlay's door, with no idling, so nothing is evaluated yet. Each
        // click gives the knock beep and a 50 ms vibration.
        overlay.findViewById(R.id.imgDore).performClick();
        overlay.findViewById(R.id.imgDore).performClick();
        assertEquals(ToneGenerator.TONE_PROP_BEEP, lastTone());
        assertEquals(50, vibrator.getMilliseconds());
        // A third knock, on the activity's own door, completes the count of 3. The two door views
        // therefore add to one shared count.
        knock(activity.findViewById(R.id.imgDore), 1);
        assertNull(overlay(activity));
        assertEquals(ToneGenerator.TONE_PROP_ACK, lastTone());
        assertArrayEquals(new long[]{0, 400, 100, 100}, vibrator.getPattern());
        assertTrue(((AnimationDrawable) activity.findViewById(R.id.imgDore).getBackground()).isRunning());
        assertFalse(activity.isFinishing());
        // The activity finishes only after a further 600 ms, once the door animation has had time
        // to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongKnockCountWarnsAndCountsAgain() {
        MainActivity activity = lockScreen(3);
        View door = activity.findViewById(R.id.imgDore);
        // Two knocks against a password of 3 give the error tone and the triple buzz. Four knocks
        // also fail and the overlay stays. Three then open, so the count starts again after each
        // evaluation.
        knock(door, 2);
        assertEquals(ToneGenerator.TONE_SUP_ERROR, lastTone());
        assertArrayEquals(new long[]{0, 200, 100, 200, 100, 200}, vibrator.getPattern());
        knock(door, 4);
        assertNotNull(overlay(activity));
        knock(door, 3);
        assertNull(overlay(activity));
    }

    @Test
    public void anyKnockOpensWithoutPasswordAndMasterCountOpensAlways() {
        MainActivity noPassword = lockScreen(0);
        knock(noPassword.findViewById(R.id.imgDore), 1);
        assertNull(overlay(noPassword));
        // Knocks again after the overlay is gone. The test passes only if this does not throw.
        knock(noPassword.findViewById(R.id.imgDore), 1);

        MainActivity master = lockScreen(3);
        // The password is 3, yet MASTER_KNOCK_COUNT knocks also open.
        knock(master.findViewById(R.id.imgDore), MainActivity.MASTER_KNOCK_COUNT);
        assertNull(overlay(master));
    }

    @Test
    public void destroyRemovesOverlayOnlyWhileItIsShown() {
        // An activity destroyed before any knock leaves no overlay behind.
        assertNull(overlay(Robolectric.buildActivity(MainActivity.class).setup().destroy().get()));
        ActivityController<MainActivity> opened = Robolectric.buildActivity(MainActivity.class).setup();
        knock(opened.get().findViewById(R.id.imgDore), 1);
        // After one knock with no password stored, destroy must complete without throwing.
        opened.destroy();
    }

    @Test
    public void soundAndVibrationOffInPrefsPlayNothing() {
        // Both keys are written before the activity is built, so they are in place when it reads
        // them.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.key_sound), false)
                .putBoolean(app.getString(R.string.key_virbration), false).commit();
        MainActivity activity = lockScreen(3);
        knock(activity.findViewById(R.id.imgDore), 1);
        // One knock fails and three then open, with no tone played and no vibration.
        knock(activity.findViewById(R.id.imgDore), 3);
        assertNull(overlay(activity));
        assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());
        assertFalse(vibrator.isVibrating());
    }

    @Test
    public void bannersOfOverlayAndActivityGetAnAdView() {
        MainActivity activity = lockScreen(0);
        // The overlay and the activity's decor view each hold a banner frame with exactly one
        // AdView child.
        for (View root : new View[]{overlay(activity), activity.getWindow().getDecorView()}) {
            FrameLayout banner = root.findViewById(R.id.banner);
            assertEquals(1, banner.getChildCount());
            assertTrue(banner.getChildAt(0) instanceof AdView);
        }
    }

    @Test
    public void interstitialIsLoadedOnlyWithANetwork() {
        // With the default active network, the interstitial is loaded. The load's failure is
        // posted to the main looper, and idle() delivers it so it gets logged.
        Advertise.showIntersitial(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, failedInterstitialLoads());

        // With no active network, the count stays at 1, so no second load was attempted.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Advertise.showIntersitial(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, failedInterstitialLoads());
    }

    private long failedInterstitialLoads() {
        // Matches the exact message, trailing space included, among the logs tagged
        // Constent.DEBUG_KEY.
        return ShadowLog.getLogsForTag(Constent.DEBUG_KEY).stream().filter(log -> log.msg.equals("Failed to load intersitial ")).count();
    }
}
