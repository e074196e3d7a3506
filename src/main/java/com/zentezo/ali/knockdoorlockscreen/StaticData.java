package com.zentezo.ali.knockdoorlockscreen;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * Holds the keyguard lock used to disable and re-enable the system lock screen.
 */
public class StaticData {
    private static KeyguardManager.KeyguardLock kl;
    private static KeyguardManager km;

    public static void disableKeyGuard(Context context) {
        if (kl == null) {
            km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            kl = km.newKeyguardLock("MyKeyguardLock");
        }
        kl.disableKeyguard();
    }

    public static void enableKeyGuard() {
        // Must call to reenable the keyguard.
        kl.reenableKeyguard();
        kl = null;
        km = null;
    }
}
