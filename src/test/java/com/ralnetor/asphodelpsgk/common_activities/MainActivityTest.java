/*
 * Checks that MainActivity's menu sends each signed-in role to its screens: a user is stored in
 * preferences, the activity is built, menu items are picked one after another, and each pick is
 * judged by the class it brought up, whether a started activity or a fragment now in R.id.frame.
 */
package com.ralnetor.asphodelpsgk.common_activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.ralnetor.asphodelpsgk.AppTest;
import com.ralnetor.asphodelpsgk.R;
import com.ralnetor.asphodelpsgk.fragments.KnowledgeBankFragment;
import com.ralnetor.asphodelpsgk.fragments.LeaveRequestFragment;
import com.ralnetor.asphodelpsgk.fragments.MyChildFragment;
import com.ralnetor.asphodelpsgk.s_activities.HomeWorkActivity;
import com.ralnetor.asphodelpsgk.t_activities.AddHomeWorkActivity;
import com.ralnetor.asphodelpsgk.t_activities.ShowHomeWorkActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTest {

    /** Picks the menu item and names the screen it opened: a fragment in R.id.frame or an activity. */
    private static String open(MainActivity activity, int item) {
        // clickMenuItem hands the activity a menu item whose id is the number given, so the tests
        // below rely on the student and teacher menus answering to ids 0 to 3 and 0 to 1.
        shadowOf(activity).clickMenuItem(item);
        waitFor(() -> true);
        // getNextStartedActivity removes the intent it returns, so the next pick in the same test
        // sees only what that pick started; a null intent means the pick swapped the fragment.
        android.content.Intent next = shadowOf(activity).getNextStartedActivity();
        return next != null ? next.getComponent().getClassName()
                : activity.getSupportFragmentManager().findFragmentById(R.id.frame).getClass().getName();
    }

    @Test
    public void studentMenuOpensTheStudentScreens() {
        signIn("student", "id", "7");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(MyChildFragment.class.getName(), open(activity, 0));
        assertEquals(HomeWorkActivity.class.getName(), open(activity, 1));
        assertEquals(KnowledgeBankFragment.class.getName(), open(activity, 2));
        assertEquals(LeaveRequestFragment.class.getName(), open(activity, 3));
    }

    @Test
    public void teacherMenuOpensTheHomeworkScreens() {
        signIn("teacher", "tid", "3");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(AddHomeWorkActivity.class.getName(), open(activity, 0));
        assertEquals(ShowHomeWorkActivity.class.getName(), open(activity, 1));
    }
}
