package com.dormerel.examinationjapanese;

import android.app.Activity;

import com.dormerel.examinationjapanese.activity.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: plays the host's part and no more. It starts the backend stand-in, points the app at it,
 * launches the LAUNCHER activity under Robolectric and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() {
        Host.backend();
        Activity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : Host.texts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
