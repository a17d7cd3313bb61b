/*
 * Tests where the splash screen leads after its delay, against the fake server. With nobody stored
 * it opens BeforeStudentLogin. A stored student or teacher is signed in again and sent to
 * MainActivity. Canteen and admin users go to their own homes. A refused sign-in ends in an alert
 * that clears the stored user. With no network, the home opens without any request.
 */
package com.ralnetor.asphodelpsgk.common_activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.ralnetor.asphodelpsgk.AppTest;
import com.ralnetor.asphodelpsgk.admin.AdminHome;
import com.ralnetor.asphodelpsgk.canteen.CanteenHome;
import com.ralnetor.asphodelpsgk.s_activities.BeforeStudentLogin;
import com.ralnetor.asphodelpsgk.utility.PasswordCipher;
import com.ralnetor.asphodelpsgk.utility.Utils;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SplashAcitivityTest extends AppTest {

    /** Starts the splash, lets its delay pass, and returns the screen it opens. */
    private String startSplash() {
        SplashAcitivity splash = Robolectric.setupActivity(SplashAcitivity.class);
        // The splash acts only after its delay, so the main looper is moved two seconds of
        // simulated time; the sign-in reply then comes back from the server thread, and
        // waitForNext keeps idling until the next screen starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return waitForNext(splash).getComponent().getClassName();
    }

    @Test
    public void nobodySignedInEndsOnBeforeStudentLogin() {
        assertEquals(BeforeStudentLogin.class.getName(), startSplash());
    }

    @Test
    public void studentIsSignedInAgainByQrCode() throws Exception {
        signIn("student", "qrCode", "QR-1");
        reply("{\"status\":\"1\",\"id\":\"7\",\"name\":\"Asha\",\"qrcode\":\"QR-1\"}");
        assertEquals(MainActivity.class.getName(), startSplash());
        // The stored QR code must reach the server as the "qrcode" form field, and the id in the
        // reply must be written back under "id".
        assertEquals("QR-1", nextForm().queryParameter("qrcode"));
        assertEquals("7", prefs().getString("id", ""));
    }

    @Test
    public void teacherIsSignedInAgainByEmail() throws Exception {
        // The password is stored encrypted, as the app leaves it. The form must carry the plain
        // password, the reply's id is kept under "tid", and the stored value must stay encrypted
        // yet still decrypt to the same password.
        signIn("teacher", "email", "t@s", "password", PasswordCipher.encrypt("pw"));
        reply("{\"status\":\"1\",\"id\":\"3\",\"name\":\"Meera\"}");
        assertEquals(MainActivity.class.getName(), startSplash());
        assertEquals("pw", nextForm().queryParameter("password"));
        assertEquals("3", prefs().getString("tid", ""));
        assertNotEquals("pw", prefs().getString("password", ""));
        assertEquals("pw", PasswordCipher.decrypt(prefs().getString("password", "")));
    }

    @Test
    public void canteenAndAdminGoToTheirHomes() {
        // No reply is queued for these roles; the test only expects the splash to open their
        // homes.
        signIn("canteen");
        assertEquals(CanteenHome.class.getName(), startSplash());
        // signIn overwrites "type" in the same preferences, so the second splash reads the admin
        // role.
        signIn("admin");
        assertEquals(AdminHome.class.getName(), startSplash());
    }

    @Test
    public void failedSignInAlertLeadsToSignInAndForgetsTheUser() {
        signIn("student", "qrCode", "QR-9");
        reply("{\"status\":\"0\"}");
        SplashAcitivity splash = Robolectric.setupActivity(SplashAcitivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A "status" of "0" must bring up an alert with Utils.no_result; its neutral button must
        // both open sign-in and remove the stored "type".
        waitForAlert(Utils.no_result).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        assertEquals(BeforeStudentLogin.class.getName(), waitForNext(splash).getComponent().getClassName());
        assertFalse(prefs().contains("type"));
    }

    @Test
    public void withoutConnectionSaysSoAndOpensHomeWhenSignedIn() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection: the splash must toast Utils.no_internet, send
        // no request at all, and still open MainActivity for the stored student.
        shadowOf(manager).setActiveNetworkInfo(null);
        signIn("student", "qrCode", "QR-1");
        assertEquals(MainActivity.class.getName(), startSplash());
        assertEquals(Utils.no_internet, ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());
    }
}
