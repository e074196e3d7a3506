/*
 * Shows the knock-to-unlock screen, with the door layout both set as the activity content and
 * inflated again into a system-alert overlay added through WindowManager. Each tap on the overlay
 * door counts a knock and restarts a one-second timer. When the timer expires, the count is
 * checked against the stored knock password. A pass removes the overlay, plays the door animation
 * and finishes afterwards; a failure resets the count.
 */
package com.zentezo.ali.knockdoorlockscreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * A knock count that always unlocks, whatever password is stored; PasswordActivity also
     * accepts it in place of the old pattern.
     */
    public static final int MASTER_KNOCK_COUNT = 10;
    private Context context;
    private boolean isSoundOn, isVirvrationOn;
    private AnimationDrawable doorAnimation;
    private ImageView img;
    private int prefKnockCount = 0;
    private int crruntKnockCount = 0;
    private WindowManager mWindowManager;
    private ViewGroup mTopView;
    private WindowManager.LayoutParams mWindowParams;

    /**
     * openDoor cancels and restarts this timer on every knock, so it fires once, one second after
     * the last knock. For example, knocks at 0, 0.4 and 0.8 s give one check at 1.8 s with a count
     * of 3.
     */
    CountDownTimer knockTimer = new CountDownTimer(1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            knockTimeExpire();
        }
    };

    private void knockTimeExpire() {
        // A stored 0 means no password, so any count passes. With prefKnockCount 3, three or ten
        // knocks unlock, while four knocks fail and counting starts again from zero.
        if (prefKnockCount == crruntKnockCount || prefKnockCount == 0 || crruntKnockCount == MASTER_KNOCK_COUNT) {
            openDoorStart();
        } else {
            if (isSoundOn) {
                Utils.playSoundWrongPassword(context);
            }
            if (isVirvrationOn) {
                Utils.virbrateWrongPassword(context);
            }
            crruntKnockCount = 0;
        }
    }

    private void init() {
        // imgDoor and the first banner come from the overlay view, while the second banner and img
        // come from the activity's own content. Clicks are wired only on the overlay door, and the
        // animation is taken from the content's door image.
        ImageView imgDoor = mTopView.findViewById(R.id.imgDore);
        FrameLayout mAdViewtop = mTopView.findViewById(R.id.banner);
        FrameLayout mAdViewBottom = findViewById(R.id.banner);
        Advertise.showBanner(mAdViewtop, this);
        Advertise.showBanner(mAdViewBottom, this);
        if (imgDoor != null) {
            imgDoor.setOnClickListener(this);
        }
        img = findViewById(R.id.imgDore);
        if (img != null) {
            img.setBackgroundResource(R.drawable.door_one_animation);
            doorAnimation = (AnimationDrawable) img.getBackground();
        }
    }

    @Override
    public void onClick(View v) {
        openDoor(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        isSoundOn = preferences.getBoolean(context.getString(R.string.key_sound), true);
        isVirvrationOn = preferences.getBoolean(context.getString(R.string.key_virbration), true);
        prefKnockCount = preferences.getInt(getString(R.string.key_password), 0);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mWindowParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        mWindowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
        mTopView = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_main, null);
        mWindowManager.addView(mTopView, mWindowParams);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removal happens only if openDoorStart has not already detached the overlay, because
        // removing a view that is not attached throws.
        if (mTopView.getParent() != null)
            mWindowManager.removeView(mTopView);
    }

    public void openDoor(View view) {
        if (isSoundOn)
            Utils.playKnockSound(context);
        if (isVirvrationOn)
            Utils.virbrateKnock(context);
        knockTimer.cancel();
        crruntKnockCount++;
        knockTimer.start();
    }

    public void openDoorStart() {
        // Removing the overlay first uncovers the activity's own door image, which carries the
        // animation started below.
        if (mTopView.getParent() != null)
            mWindowManager.removeView(mTopView);
        if (isSoundOn)
            Utils.playSoundOpenDoor(context);
        if (isVirvrationOn)
            Utils.virbrateOpenDoor(context);
        // The duration assumes every frame lasts as long as frame 0; for example, 8 frames of 100
        // ms give 800 ms before finish().
        long duration = doorAnimation.getNumberOfFrames() * doorAnimation.getDuration(0);
        CountDownTimer cdt = new CountDownTimer(duration, duration) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                finish();
            }
        };
        cdt.start();
        doorAnimation.start();
    }
}
