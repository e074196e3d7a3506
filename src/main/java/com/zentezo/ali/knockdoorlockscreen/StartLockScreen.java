/*
 * Launcher entry that starts MyService and closes at once without showing a screen.
 */
package com.zentezo.ali.knockdoorlockscreen;

import android.content.Intent;
import android.os.Bundle;

public class StartLockScreen extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startService(new Intent(this, MyService.class));
        finish();
    }
}
