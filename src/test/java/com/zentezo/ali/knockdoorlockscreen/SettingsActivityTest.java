/*
 * Robolectric tests of SettingsActivity, opened with the app's launcher intent. They cover the
 * order of the preference items, the start of MyService, and which activity or intent each item's
 * click starts. click() finds an item by key, clicks its row, and returns the next activity start
 * recorded by the shadow application, or null if there is none.
 */
package com.zentezo.ali.knockdoorlockscreen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);
    private SettingsActivity settings;

    private void launch() {
        // Assumes the manifest declares a launcher activity; otherwise this intent would be null.
        Intent launcherIntent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        settings = Robolectric.buildActivity(SettingsActivity.class, launcherIntent).setup().get();
    }

    private Intent click(int keyId) {
        PreferenceScreen screen = settings.getPreferenceScreen();
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            if (screen.getPreference(i).getKey().equals(app.getString(keyId))) {
                // The row position equals the preference index because every item sits at the top
                // level of the screen. No row view is passed.
                settings.getListView().performItemClick(null, i, i);
            }
        }
        // Started activities are queued, and each call takes the oldest one not yet read.
        return shadowApp.getNextStartedActivity();
    }

    @Test
    public void launcherOpensPreferencesStartsServiceAndStoresTicks() {
        launch();
        int[] keys = {R.string.key_active, R.string.key_sound, R.string.key_virbration, R.string.key_password,
                R.string.key_preview, R.string.key_remove_ads, R.string.key_rate_app, R.string.key_share_app, R.string.key_more_apps};
        // Exactly nine items, in this order, keyed by these string resources.
        assertEquals(keys.length, settings.getPreferenceScreen().getPreferenceCount());
        for (int i = 0; i < keys.length; i++) {
            assertEquals(app.getString(keys[i]), settings.getPreferenceScreen().getPreference(i).getKey());
        }
        // Opening the settings screen starts MyService.
        assertEquals(MyService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());

        // The item starts unchecked, so one click stores true.
        click(R.string.key_active);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(app.getString(R.string.key_active), false));
    }

    @Test
    public void passwordItemOpensPasswordScreenAndWarnsOnlyWhileNoneIsSet() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt(app.getString(R.string.key_password), 3).commit();
        launch();
        // With password 3 stored, the item opens PasswordActivity and no dialog appears.
        assertEquals(PasswordActivity.class.getName(), click(R.string.key_password).getComponent().getClassName());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Once the key is removed, the same click both opens PasswordActivity and shows the
        // no-password warning.
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove(app.getString(R.string.key_password)).commit();
        assertEquals(PasswordActivity.class.getName(), click(R.string.key_password).getComponent().getClassName());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("No knock password is set yet, so any knock opens the lock screen",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void previewOpensLockScreen() {
        launch();
        assertEquals(MainActivity.class.getName(), click(R.string.key_preview).getComponent().getClassName());
    }

    @Test
    public void storeItemsOpenStorePagesAndShareSendsStoreLink() {
        launch();
        String pkg = app.getPackageName();
        // Rate, remove-ads and more-apps each start ACTION_VIEW with the market URIs built in
        // Utils.
        Intent rate = click(R.string.key_rate_app);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + pkg, rate.getDataString());
        assertEquals("market://details?id=" + pkg + ".pro", click(R.string.key_remove_ads).getDataString());
        assertEquals("market://search?q=pub:Zentezo", click(R.string.key_more_apps).getDataString());

        // Share starts a chooser titled by a string resource. It wraps an ACTION_SEND of plain
        // text whose body contains the web store link.
        Intent chooser = click(R.string.key_share_app);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share With Your Friends", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + pkg));
    }
}
