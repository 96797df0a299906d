package com.dormerel.examinationjapanese.activity;

import android.content.Intent;
import android.os.Handler;

import com.dormerel.examinationjapanese.R;
import com.dormerel.examinationjapanese.base.BaseActivity;

import org.xutils.view.annotation.ContentView;

/*
 * The welcome screen shown to a user who is already signed in. After a short moment it opens
 * MainTwoActivity and closes itself, so back from the main screen does not return here.
 */
@ContentView(R.layout.activity_welcome_screen)
public class WelcomeActivity extends BaseActivity {

    /** How long the welcome screen stays before the main screen opens, in milliseconds. */
    public static final long WELCOME_DELAY = 1500;

    private final Handler handler = new Handler();

    private final Runnable toMain = new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent(WelcomeActivity.this, MainTwoActivity.class));
            finish();
        }
    };

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        handler.postDelayed(toMain, WELCOME_DELAY);
    }

    @Override
    public int setLayout() {
        return R.layout.activity_welcome_screen;
    }

    @Override
    protected void onDestroy() {
        // Leaving the screen early (back key) must not open the main screen afterwards.
        handler.removeCallbacks(toMain);
        super.onDestroy();
    }
}
