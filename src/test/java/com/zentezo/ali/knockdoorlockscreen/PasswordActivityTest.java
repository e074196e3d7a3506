/*
 * Robolectric tests of PasswordActivity setting a knock password. A stored count of 0 starts at
 * entering a new password; any other stored value first asks for the old one. knock() clicks the
 * knock button, checks that the count label shows the running total, then idles 2100 ms so the
 * entered count is taken.
 */
package com.zentezo.ali.knockdoorlockscreen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.media.ToneGenerator;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PasswordActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
    private PasswordActivity activity;

    private void open(int password) {
        // commit() stores the old password synchronously before the activity reads it during
        // setup.
        preferences.edit().putInt(app.getString(R.string.key_password), password).commit();
        activity = Robolectric.buildActivity(PasswordActivity.class).setup().get();
    }

    private String guide() {
        return ((TextView) activity.findViewById(R.id.txtPasswordGuide)).getText().toString();
    }

    private String count() {
        return ((TextView) activity.findViewById(R.id.txtKnockCounts)).getText().toString();
    }

    private void knock(int times) {
        // The button is found by position: child 2 of the count label's parent. Moving views in
        // that layout breaks this lookup.
        View knockButton = ((ViewGroup) activity.findViewById(R.id.txtKnockCounts).getParent()).getChildAt(2);
        for (int i = 0; i < times; i++) {
            knockButton.performClick();
            // After click i+1 the label reads i+1, for example "1", "2", "3" for three knocks.
            assertEquals("" + (i + 1), count());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
    }

    @Test
    public void newPasswordIsKnockedTwiceAndSaved() {
        open(0);
        assertEquals("Enter new Knock Patten", guide());
        knock(3);
        // The first entry of 3 moves the guide to confirmation and resets the label to "0".
        assertEquals("Conform new Knock Pattern", guide());
        assertEquals("0", count());
        knock(3);
        assertEquals(3, preferences.getInt(app.getString(R.string.key_password), 0));
        // Both the password key and the knock-count key hold the confirmed count of 3.
        assertEquals(3, preferences.getInt(app.getString(R.string.key_password_knock_count), 0));
        assertEquals("Password Set Successfully ", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals(ToneGenerator.TONE_PROP_PROMPT, ShadowToneGenerator.getPlayedTones().get(0).type());
        // The first played tone is the button prompt. The eighth is the password-correct beep.
        assertEquals(ToneGenerator.TONE_PROP_BEEP2, ShadowToneGenerator.getPlayedTones().get(7).type());
    }

    @Test
    public void secondCountThatDiffersStartsAgain() {
        open(0);
        knock(3);
        // The second entry, 2, differs from the first, 3. This shows the mismatch toast, returns
        // to the new-password guide, saves nothing and keeps the activity open.
        knock(2);
        assertEquals("First And Second Password does not match try Again", ShadowToast.getTextOfLatestToast());
        assertEquals("Enter new Knock Patten", guide());
        assertEquals(0, preferences.getInt(app.getString(R.string.key_password), 0));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void oldPasswordIsCheckedBeforeANewOne() {
        // A non-zero stored password makes the screen ask for the old pattern first.
        open(MainActivity.MASTER_KNOCK_COUNT);
        assertEquals("Enter old Knock Pattern", guide());
        knock(2);
        assertEquals("Incorrect knock pattern", ShadowToast.getTextOfLatestToast());
        assertEquals("Enter old Knock Pattern", guide());
        // After 2 wrong knocks the guide stays on the old pattern. The matching count then
        // advances to a new entry.
        knock(MainActivity.MASTER_KNOCK_COUNT);
        assertEquals("Enter new Knock Patten", guide());
    }
}
