/*
 * Records a knock password as a count of taps. Each tap calls readKnock, which counts it and
 * restarts a two-second timer. When the timer expires, changeState handles the count for the
 * current step. stepIndex runs through three steps: 0 checks the old password and is skipped when
 * none is stored, 1 records the new count, and 2 confirms it. A matching confirmation is saved to
 * preferences and the activity finishes. Intervals between taps are measured and logged, but they
 * do not affect what is stored.
 */
package com.zentezo.ali.knockdoorlockscreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

public class PasswordActivity extends BaseActivity {
    private SharedPreferences preferences;
    /**
     * Set at the first knock in this activity and not updated afterwards, so each interval in
     * readKnock is measured from that tap.
     */
    private Calendar preKnockTime;
    private long totalKnockDuration;
    /**
     * stepIndex selects the prompt in passwordSetGuide and the branch in changeState.
     * firstKnockCount and secondKnockCount hold the entry and confirmation counts that
     * reSetPassword compares.
     */
    int stepIndex, firstKnockCount, secondKnockCount, checkKnockCount;
    private TextView txtPasswordGuide, txtKnockCounts;
    private int oldKnockCount, crruntKnockCount = 0;
    private Context context;
    private boolean isSoundOn, isVirvrationOn;
    private String[] passwordSetGuide = {"Enter old Knock Pattern", "Enter new Knock Patten", "Conform new Knock Pattern"};
    private long minKnockDuration = 0, maxKnockDuration = 0;

    /**
     * Restarted on every knock, so it fires only after a two-second pause, which ends the current
     * entry.
     */
    CountDownTimer knockTimer = new CountDownTimer(2000, 2000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            knockTimeExpire();
        }
    };

    private void changeState() {
        switch (stepIndex) {
            case 0:
                checkKnockCount = crruntKnockCount;
                // The old password passes when the count equals it or equals MASTER_KNOCK_COUNT.
                // With oldKnockCount 4, both 4 and 10 knocks move on to step 1, while 5 knocks
                // stay on step 0.
                if (checkKnockCount != oldKnockCount && checkKnockCount != MainActivity.MASTER_KNOCK_COUNT) {
                    if (isSoundOn) {
                        Utils.playSoundWrongPassword(context);
                    }
                    if (isVirvrationOn) {
                        Utils.virbrateWrongPassword(context);
                    }
                    Toast.makeText(context, "Incorrect knock pattern", Toast.LENGTH_LONG).show();
                    stepIndex = 0;
                    resetPnl();
                } else {
                    if (isSoundOn)
                        Utils.playPasswordCorrectSound(context);
                    if (isVirvrationOn)
                        Utils.virbrateOpenDoor(context);
                    stepIndex++;
                    resetPnl();
                }
                break;
            case 1:
                // Any count is accepted as the new password here, including a single knock.
                firstKnockCount = crruntKnockCount;
                if (isSoundOn)
                    Utils.playPasswordCorrectSound(context);
                if (isVirvrationOn)
                    Utils.virbrateOpenDoor(context);
                stepIndex++;
                resetPnl();
                break;
            case 2:
                secondKnockCount = crruntKnockCount;
                reSetPassword();
                break;
        }
    }

    /**
     * changeState must run before the counters are cleared because it reads crruntKnockCount. The
     * average divides by that count, which is at least 1 because the timer only starts after
     * readKnock has counted a knock.
     */
    private void knockTimeExpire() {
        changeState();
        Log.d("knockpatternRecognation", "Min Knock Duration : " + minKnockDuration);
        Log.d("knockpatternRecognation", "Max Knock Duration : " + maxKnockDuration);
        Log.d("knockpatternRecognation", "total duration knock duration " + totalKnockDuration);
        Log.d("knockpatternRecognation", "total knock count  :" + crruntKnockCount);
        Log.d("knockpatternRecognation", "AVG knock duration :" + totalKnockDuration / crruntKnockCount);
        crruntKnockCount = 0;
        totalKnockDuration = 0;
        maxKnockDuration = 0;
        minKnockDuration = 0;
    }

    private void reSetPassword() {
        // The same count is saved under both the password key, which MainActivity and
        // SettingsActivity read, and the knock-count key. commit writes before finish closes the
        // screen.
        if (firstKnockCount == secondKnockCount) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(getString(R.string.key_password), secondKnockCount);
            editor.putInt(getString(R.string.key_password_knock_count), secondKnockCount);
            editor.commit();
            if (isSoundOn)
                Utils.playPasswordCorrectSound(context);
            if (isVirvrationOn)
                Utils.virbrateOpenDoor(context);
            Toast.makeText(context, "Password Set Successfully ", Toast.LENGTH_LONG).show();
            finish();
        } else {
            if (isSoundOn)
                Utils.playSoundWrongPassword(context);
            if (isVirvrationOn)
                Utils.virbrateWrongPassword(context);
            Toast.makeText(context, "First And Second Password does not match try Again", Toast.LENGTH_LONG).show();
            // A mismatch returns to entering the new pattern, not to checking the old one.
            stepIndex = 1;
            resetPnl();
        }
    }

    private void resetPnl() {
        txtPasswordGuide.setText(passwordSetGuide[stepIndex]);
        txtKnockCounts.setText("0");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_password_layout);
        context = this;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        isSoundOn = preferences.getBoolean(context.getString(R.string.key_sound), true);
        isVirvrationOn = preferences.getBoolean(context.getString(R.string.key_virbration), true);
        oldKnockCount = preferences.getInt(getString(R.string.key_password), 0);
        txtPasswordGuide = findViewById(R.id.txtPasswordGuide);
        txtKnockCounts = findViewById(R.id.txtKnockCounts);
        // With no stored password (0), the old-pattern check is skipped and the first prompt asks
        // for the new pattern.
        if (oldKnockCount == 0) {
            stepIndex = 1;
            resetPnl();
        } else {
            stepIndex = 0;
            resetPnl();
        }
    }

    public void readKnock(View v) {
        if (isSoundOn)
            Utils.playSoundButtonPressed(context);
        if (isVirvrationOn)
            Utils.virbrateButtonPressed(context);
        knockTimer.cancel();
        if (preKnockTime == null) {
            preKnockTime = Calendar.getInstance();
            // The first knock only starts the clock, so no interval is recorded for it.
            crruntKnockCount++;
        } else {
            long singleKnockDuration = Calendar.getInstance().getTimeInMillis() - preKnockTime.getTimeInMillis();
            totalKnockDuration += singleKnockDuration;
            // minKnockDuration is 0 until the first interval, so that interval becomes the
            // minimum. After that, any interval at least as long as the minimum is stored as
            // maxKnockDuration, and a shorter one replaces the minimum. For example, 300, 500 and
            // 200 ms give min 200 and max 500, while 300, 500 and 400 ms leave max at 400.
            if (singleKnockDuration >= minKnockDuration && minKnockDuration != 0) {
                maxKnockDuration = singleKnockDuration;
            } else
                minKnockDuration = singleKnockDuration;
            crruntKnockCount++;
            Log.d("knockpatternRecognation", "single knock duration  " + singleKnockDuration + " knock count : " + crruntKnockCount);
        }
        txtKnockCounts.setText("" + crruntKnockCount);
        knockTimer.start();
    }
}
