package com.ralnetor.asphodelpsgk.common_activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralnetor.asphodelpsgk.AppTest;
import com.ralnetor.asphodelpsgk.s_activities.BeforeStudentLogin;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashAcitivityTest extends AppTest {

    @Test
    public void nobodySignedInEndsOnBeforeStudentLogin() {
        SplashAcitivity splash = Robolectric.setupActivity(SplashAcitivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(BeforeStudentLogin.class.getName(), waitForNext(splash).getComponent().getClassName());
    }
}
