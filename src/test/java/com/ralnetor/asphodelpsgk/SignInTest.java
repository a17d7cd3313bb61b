/*
 * Drives the sign-in screens against the queued server replies: the welcome pager, the role
 * chooser, the student QR code form, and the e-mail forms of teacher, admin and canteen staff.
 * Each test checks the form fields the app sends, the screen it starts next, and what it keeps in
 * the "prefMaxconnectapp" preferences. That includes checking that a stored password only comes
 * back through PasswordCipher.decrypt.
 */
package com.ralnetor.asphodelpsgk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.ralnetor.asphodelpsgk.admin.AdminHome;
import com.ralnetor.asphodelpsgk.admin.AdminLogin;
import com.ralnetor.asphodelpsgk.canteen.CanteenHome;
import com.ralnetor.asphodelpsgk.canteen.CanteenLogin;
import com.ralnetor.asphodelpsgk.common_activities.LoginActivity;
import com.ralnetor.asphodelpsgk.common_activities.MainActivity;
import com.ralnetor.asphodelpsgk.s_activities.BeforeStudentLogin;
import com.ralnetor.asphodelpsgk.s_activities.LoginAsStudentActivity;
import com.ralnetor.asphodelpsgk.t_activities.LoginAsTeacherActivity;
import com.ralnetor.asphodelpsgk.utility.PasswordCipher;
import com.ralnetor.asphodelpsgk.utility.Utils;

import okhttp3.HttpUrl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTest {

    @Test
    public void beforeLoginShowsPicturesAndLeadsToLogin() {
        BeforeStudentLogin activity = Robolectric.setupActivity(BeforeStudentLogin.class);
        // The welcome pager holds three pages.
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals(LoginActivity.class.getName(), waitForNext(activity).getComponent().getClassName());
    }

    @Test
    public void chosenRoleShowsOnlyItsButtonWhichOpensItsSignIn() {
        // Spinner positions 0 to 3 must match the order of the buttons and screens arrays below.
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        int[] buttons = {R.id.btn_login_as_student, R.id.btn_login_as_teacher, R.id.btn_login_as_canteen, R.id.btn_login_as_admin};
        Class<?>[] screens = {LoginAsStudentActivity.class, LoginAsTeacherActivity.class, CanteenLogin.class, AdminLogin.class};
        for (int role = 0; role < buttons.length; role++) {
            ((Spinner) activity.findViewById(R.id.appType)).setSelection(role);
            // This only runs pending main-looper work, so the spinner's selection callback has
            // updated the buttons.
            waitFor(() -> true);
            for (int button : buttons) {
                // Exactly one button, the chosen role's, is visible.
                assertEquals(button == buttons[role], activity.findViewById(button).getVisibility() == View.VISIBLE);
            }
            activity.findViewById(buttons[role]).performClick();
            // getNextStartedActivity removes the intent it returns, so the next round sees only
            // its own start.
            assertEquals(screens[role].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void studentSignsInByQrCode() throws Exception {
        // Queued before the activity starts; the server hands replies to calls in order and waits
        // up to five seconds for one.
        reply("{\"status\":\"1\",\"id\":\"7\",\"name\":\"Asha\",\"qrcode\":\"QR-1\"}");
        LoginAsStudentActivity activity = Robolectric.setupActivity(LoginAsStudentActivity.class);
        ((EditText) activity.findViewById(R.id.edt_qrcode)).setText("QR-1");
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals(MainActivity.class.getName(), waitForNext(activity).getComponent().getClassName());
        HttpUrl form = nextForm();
        assertEquals("QR-1", form.queryParameter("qrcode"));
        // The sent school id equals the app's school_id string.
        assertEquals(activity.getString(R.string.school_id), form.queryParameter("schoolid"));
        assertEquals("student", prefs().getString("type", ""));
        assertEquals("7", prefs().getString("id", ""));
        // A successful student sign-in keeps the type, the id and the QR code used.
        assertEquals("QR-1", prefs().getString("qrCode", ""));
    }

    /** Fills the e-mail form, answers with the given status, and returns the sent form. */
    private HttpUrl emailSignIn(Activity activity, String status) throws Exception {
        // Status "1" is a success and "0" a failure; the id "5" is what each role stores under its
        // own key.
        reply("{\"status\":\"" + status + "\",\"id\":\"5\",\"name\":\"Ann\"}");
        ((EditText) activity.findViewById(R.id.edt_email)).setText("a@s");
        ((EditText) activity.findViewById(R.id.edt_password)).setText("pw");
        activity.findViewById(R.id.btn_login).performClick();
        // Waits for the form the button posted, read as query parameters.
        return nextForm();
    }

    @Test
    public void eachStaffRoleSignsInToItsHome() throws Exception {
        // Parallel arrays: entry i of each describes one staff role.
        Class<?>[] forms = {LoginAsTeacherActivity.class, AdminLogin.class, CanteenLogin.class};
        Class<?>[] homes = {MainActivity.class, AdminHome.class, CanteenHome.class};
        String[] types = {"teacherlogin", "adminlogin", "canteenlogin"};
        String[] roles = {"teacher", "admin", "canteen"};
        String[] idKeys = {"tid", "clientId", "id"};
        for (int i = 0; i < forms.length; i++) {
            Activity activity = Robolectric.setupActivity(forms[i].asSubclass(Activity.class));
            // The type field matches the login words in UtilsAPI.
            assertEquals(types[i], emailSignIn(activity, "1").queryParameter("type"));
            assertEquals(homes[i].getName(), waitForNext(activity).getComponent().getClassName());
            assertEquals(roles[i], prefs().getString("type", ""));
            // The id key differs by role: tid, clientId or id.
            assertEquals("5", prefs().getString(idKeys[i], ""));
            // The password is kept encrypted, yet decrypts back to what was typed, using the key
            // filed by the in-memory key store.
            assertNotEquals("pw", prefs().getString("password", ""));
            assertEquals("pw", PasswordCipher.decrypt(prefs().getString("password", "")));
        }
    }

    @Test
    public void wrongCredentialsSaySoAndStoreNothing() throws Exception {
        LoginAsTeacherActivity activity = Robolectric.setupActivity(LoginAsTeacherActivity.class);
        emailSignIn(activity, "0");
        // A failed sign-in only shows the no_result toast: nothing is stored and the form stays
        // open.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(Utils.no_result, ShadowToast.getTextOfLatestToast());
        assertTrue(prefs().getAll().isEmpty());
        assertFalse(activity.isFinishing());

        // The student form sends a call even with the QR code left empty; nextForm consumes it.
        reply("{\"status\":\"0\"}");
        LoginAsStudentActivity student = Robolectric.setupActivity(LoginAsStudentActivity.class);
        student.findViewById(R.id.btn_login).performClick();
        nextForm();
        // Two toasts have been shown by now, the teacher's and the student's.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(Utils.no_result, ShadowToast.getTextOfLatestToast());
        assertTrue(prefs().getAll().isEmpty());
        assertEquals(null, shadowOf(student).getNextStartedActivity());
    }
}
