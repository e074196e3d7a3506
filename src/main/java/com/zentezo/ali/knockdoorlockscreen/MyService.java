/*
 * Keeps a lockScreenReeiver registered for screen-on and screen-off broadcasts for the whole life
 * of the service. It is registered in onCreate and unregistered in onDestroy. START_STICKY asks
 * the system to recreate the service after it is killed.
 */
package com.zentezo.ali.knockdoorlockscreen;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

public class MyService extends Service {
    private lockScreenReeiver screenReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        // These two actions reach only receivers registered at run time, so the service has to
        // hold the registration.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        screenReceiver = new lockScreenReeiver();
        registerReceiver(screenReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
