/*
 * Shows the preferences from pref_general and starts MyService whenever the screen is created.
 * Taps on preferences are routed by key to the password, preview, ad-removal, rating, sharing and
 * more-apps actions.
 */
package com.zentezo.ali.knockdoorlockscreen;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class SettingsActivity extends PreferenceActivity implements Preference.OnPreferenceClickListener {

    private void setupSimplePreferencesScreen() {
        addPreferencesFromResource(R.xml.pref_general);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        startService(new Intent(this, MyService.class));
        setupSimplePreferencesScreen();
        // Only direct children of the preference screen get this listener, so a preference nested
        // inside a category would not reach onPreferenceClick.
        for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++) {
            getPreferenceScreen().getPreference(i).setOnPreferenceClickListener(this);
        }

    }

    @Override
    public boolean onPreferenceClick(final Preference preference) {
        // The key checks are separate ifs, not else-if, so the password key matches two blocks.
        // The first opens PasswordActivity, and the later one also shows a dialog when no password
        // is stored.
        if (preference.getKey().equals(getString(R.string.key_password))) {
            Intent passwordIntent = new Intent(this, PasswordActivity.class);
            this.startActivity(passwordIntent);
        }
        if (preference.getKey().equals(getString(R.string.key_remove_ads))) {
            Utils.removeAds(this);
        }
        if (preference.getKey().equals(getString(R.string.key_preview))) {
            Intent mainActivityIntent = new Intent(this, MainActivity.class);
            this.startActivity(mainActivityIntent);
        }
        if (preference.getKey().equals(getString(R.string.key_password))) {
            // The value is read at click time, before the PasswordActivity just started can save
            // anything, so the dialog appears whenever no password existed beforehand.
            int knockPasswordCount = PreferenceManager.getDefaultSharedPreferences(this).getInt(getString(R.string.key_password), 0);
            if (knockPasswordCount == 0) {
                showPasswordAlertDialog();
            }
        }
        if (preference.getKey().equals(getString(R.string.key_rate_app))) {
            Utils.rateApp(this);
        }
        if (preference.getKey().equals(getString(R.string.key_share_app))) {
            Utils.shareApp(this, "Share With Your Friends");
        }
        if (preference.getKey().equals(getString(R.string.key_more_apps))) {
            Utils.moreApps(this);
        }
        // Returning true marks every click as handled, including keys that match no branch.
        return true;
    }

    private void showPasswordAlertDialog() {
        new AlertDialog.Builder(this)
                .setMessage("No knock password is set yet, so any knock opens the lock screen")
                .setPositiveButton("OK", null)
                .show();
    }
}
