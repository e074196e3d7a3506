/*
 * Reacts to system broadcasts to show the knock lock screen. While the active setting is off, each
 * broadcast tries to re-enable the keyguard. While it is on, boot starts MyService and
 * MainActivity, and a screen-on that follows a screen-off opens MainActivity with the keyguard
 * disabled. Phone-state broadcasts keep a phone-ringing preference that holds back the lock screen
 * during calls. wasScreenOn is static, so the screen-off and screen-on pairing is shared across
 * receiver instances.
 */
package com.zentezo.ali.knockdoorlockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

public class lockScreenReeiver extends BroadcastReceiver {
    public static boolean wasScreenOn = true;
    private boolean isHideWhenCall;
    /**
     * Counts idle call-state reports. It belongs to the enclosing receiver, so listeners created
     * by the same receiver instance share it.
     */
    private int zeroCount = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean isActiveFromSettings = preferences.getBoolean(context.getResources().getString(R.string.key_active), false);
        if (!isActiveFromSettings) {
            try {
                // The catch covers the case where StaticData holds no keyguard lock yet, since
                // enableKeyGuard then calls a method on a null lock.
                StaticData.enableKeyGuard();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
                context.startService(new Intent(context, MyService.class));
                StaticData.disableKeyGuard(context);
                Intent mainActivityIntent = new Intent(context, MainActivity.class);
                mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mainActivityIntent);
            } else if (intent.getAction().equals("android.intent.action.PHONE_STATE")) {
                // Because isHideWhenCall is set to true here, the branch below depends only on
                // whether the broadcast's call state is idle.
                isHideWhenCall = true;
                Log.d("KnockDoorDebug", "Hide When Call " + isHideWhenCall);
                // An idle state clears the ringing flag. Any other state sets the flag and
                // registers a listener that clears it once the call ends.
                if (!isHideWhenCall || TelephonyManager.EXTRA_STATE_IDLE.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))) {
                    Log.d("KnockDoorDebug", " Set phone ringing false");
                    preferences.edit().putBoolean(context.getString(R.string.key_phone_ringing), false).commit();
                }else {
                    Log.d("KnockDoorDebug", " Set phone ringing .......");
                    preferences.edit().putBoolean(context.getString(R.string.key_phone_ringing), true).commit();
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    telephonyManager.listen(new MyPhoneStateListener(context), PhoneStateListener.LISTEN_CALL_STATE);
                }
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                wasScreenOn = false;
            } else if (!wasScreenOn) {
                if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                    if (!preferences.getBoolean(context.getString(R.string.key_phone_ringing), false)) {
                        wasScreenOn = true;
                        StaticData.disableKeyGuard(context);
                        Intent mainActivityIntent = new Intent(context, MainActivity.class);
                        mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(mainActivityIntent);
                    }
                }
            }
        }
    }

    private class MyPhoneStateListener extends PhoneStateListener {
        Context context;

        MyPhoneStateListener(Context context) {
            this.context = context;
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                // Ringing is recorded here too, so calls that start after the listener is
                // registered also set the flag.
                if (isHideWhenCall) {
                    Log.d("KnockDoorDebug", " Set phone ringing....true ");
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                    preferences.edit().putBoolean(context.getString(R.string.key_phone_ringing), true).commit();
                }
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                // A zeroCount of 0 means this is the first idle report, and it is only counted.
                // From the second idle report onward, the flag is cleared and the listener stops
                // receiving call states.
                if (zeroCount >= 1) {
                    Log.d("KnockDoorDebug", " Phone ringing stoped");
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                    preferences.edit().putBoolean(context.getString(R.string.key_phone_ringing), false).commit();
                    ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).listen(this, PhoneStateListener.LISTEN_NONE);
                } else {
                    zeroCount++;
                }
            }
        }
    }
}
