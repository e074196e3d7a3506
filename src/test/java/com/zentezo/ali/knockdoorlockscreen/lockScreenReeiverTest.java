/*
 * Robolectric tests of lockScreenReeiver driven by broadcasts. A created MyService registers the
 * receiver, so a screen-off then screen-on pair starts MainActivity while the active preference is
 * true. The keyguard's state is read through a shadow KeyguardLock. Further tests cover boot, a
 * ringing phone holding the lock screen back, and StartLockScreen starting the service.
 */
package com.zentezo.ali.knockdoorlockscreen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class lockScreenReeiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);

    private void setActive(boolean active) {
        // commit() stores the flag synchronously, so the next broadcast sees it.
        preferences.edit().putBoolean(app.getString(R.string.key_active), active).commit();
    }

    private void send(String action) {
        app.sendBroadcast(new Intent(action));
        // Broadcasts are delivered on the main looper, and idle() delivers this one before the
        // caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent screenOffThenOn() {
        send(Intent.ACTION_SCREEN_OFF);
        send(Intent.ACTION_SCREEN_ON);
        // Returns null when the pair started no activity.
        return shadowApp.getNextStartedActivity();
    }

    private boolean keyguardEnabled() {
        KeyguardManager keyguardManager = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        return shadowOf(keyguardManager.newKeyguardLock("test")).isEnabled();
    }

    @Test
    public void runningServiceShowsLockScreenWhenScreenTurnsOnAgainUntilDestroyed() {
        setActive(true);
        ServiceController<MyService> service = Robolectric.buildService(MyService.class).create();
        Intent lockScreen = screenOffThenOn();
        assertEquals(MainActivity.class.getName(), lockScreen.getComponent().getClassName());
        // NEW_TASK is needed because the start comes from a receiver, not from an activity.
        assertTrue((lockScreen.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertFalse(keyguardEnabled());

        service.destroy();
        // After destroy the receiver is unregistered, so the pair starts nothing.
        assertNull(screenOffThenOn());
    }

    @Test
    public void inactiveLockScreenReenablesKeyguardAndShowsNothing() {
        setActive(true);
        Robolectric.buildService(MyService.class).create();
        screenOffThenOn();
        // With active turned off, the next pair starts nothing and the keyguard is enabled again.
        setActive(false);
        assertNull(screenOffThenOn());
        assertTrue(keyguardEnabled());
    }

    @Test
    public void bootStartsServiceAndLockScreen() {
        setActive(true);
        // No service is created here, so the boot broadcast reaches a receiver declared in the
        // manifest.
        send(Intent.ACTION_BOOT_COMPLETED);
        assertEquals(MyService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
        assertFalse(keyguardEnabled());
    }

    @Test
    public void ringingPhoneHoldsLockScreenBackUntilCallEnds() {
        setActive(true);
        Robolectric.buildService(MyService.class).create();
        // A phone-state broadcast with no extras stores the ringing flag, and the lock screen then
        // stays back.
        send(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        assertTrue(preferences.getBoolean(app.getString(R.string.key_phone_ringing), false));
        assertNull(screenOffThenOn());

        TelephonyManager telephonyManager = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Moving the call state to ringing and then idle clears the flag, and the next pair shows
        // the lock screen again.
        shadowOf(telephonyManager).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(telephonyManager).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(preferences.getBoolean(app.getString(R.string.key_phone_ringing), true));
        assertEquals(MainActivity.class.getName(), screenOffThenOn().getComponent().getClassName());

        // Android hands each manifest broadcast to a new receiver, as here for the call's end
        new lockScreenReeiver().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        assertEquals(MainActivity.class.getName(), screenOffThenOn().getComponent().getClassName());
    }

    @Test
    public void startLockScreenStartsServiceAndCloses() {
        // StartLockScreen starts MyService and finishes right after setup.
        StartLockScreen activity = Robolectric.buildActivity(StartLockScreen.class).setup().get();
        assertEquals(MyService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
