package com.ralnetor.asphodelpsgk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ralnetor.asphodelpsgk.common_activities.SplashAcitivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app in its host here, Robolectric (see README, "Start"): the launcher activity, with
 * -Dapi.url pointing at the stand-in server; -Dqrcode=... stands for a student signed in earlier on
 * the device. Lets the splash delay pass and prints the activity the app ends on.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws InterruptedException {
        String qrCode = System.getProperty("qrcode", "");
        if (!qrCode.isEmpty()) {
            RuntimeEnvironment.getApplication().getSharedPreferences("prefMaxconnectapp", Context.MODE_PRIVATE).edit()
                    .putString("", "true").putString("type", "student").putString("qrCode", qrCode).commit();
        }
        Activity activity = Robolectric.setupActivity(SplashAcitivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        for (int i = 0; i < 300 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        System.out.println("The app ends on: " + (next != null ? next.getComponent().getShortClassName()
                : "SplashAcitivity, alert: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }
}
