/*
 * Empty Activity base for MainActivity, PasswordActivity and StartLockScreen.
 */
package com.zentezo.ali.knockdoorlockscreen;

import android.app.Activity;

public class BaseActivity extends Activity {
}
