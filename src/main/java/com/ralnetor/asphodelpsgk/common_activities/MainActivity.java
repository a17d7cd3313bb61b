/*
 * Builds the options menu from one of two pairs of parallel arrays, titles and screens, chosen
 * once in onCreate from the stored login type. The menu item id is the index into those arrays.
 * Selecting an item looks up the class at that index and either swaps it into R.id.frame as a
 * fragment on the back stack or starts it as an activity.
 */
package com.ralnetor.asphodelpsgk.common_activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.ralnetor.asphodelpsgk.R;
import com.ralnetor.asphodelpsgk.fragments.KnowledgeBankFragment;
import com.ralnetor.asphodelpsgk.fragments.LeaveRequestFragment;
import com.ralnetor.asphodelpsgk.fragments.MyChildFragment;
import com.ralnetor.asphodelpsgk.s_activities.HomeWorkActivity;
import com.ralnetor.asphodelpsgk.t_activities.AddHomeWorkActivity;
import com.ralnetor.asphodelpsgk.t_activities.ShowHomeWorkActivity;
import com.ralnetor.asphodelpsgk.utility.Utils;

/**
 * Home of a signed-in student or teacher: the options menu offers the role's screens; fragments
 * open in R.id.frame, on the back stack.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Titles and screens are matched by index, so an entry added to one array needs its partner at
     * the same index in the other.
     */
    private static final String[] studentTitles = {"My Child", "Homework", "Knowledge Bank", "Leave Request"};
    private static final Class<?>[] studentScreens = {MyChildFragment.class, HomeWorkActivity.class, KnowledgeBankFragment.class, LeaveRequestFragment.class};
    private static final String[] teacherTitles = {"Add Homework", "Homework List"};
    private static final Class<?>[] teacherScreens = {AddHomeWorkActivity.class, ShowHomeWorkActivity.class};

    private boolean isTeacher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Only the exact type "teacher" gets the teacher menu; any other stored type gets the
        // student one.
        isTeacher = Utils.getLoginType(this).equals("teacher");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        String[] titles = isTeacher ? teacherTitles : studentTitles;
        for (int i = 0; i < titles.length; i++) {
            // Item id and order are both i. For a teacher, for example, "Homework List" gets id 1,
            // which picks ShowHomeWorkActivity.
            menu.add(Menu.NONE, i, i, titles[i]);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Class<?> screen = (isTeacher ? teacherScreens : studentScreens)[item.getItemId()];
        if (Fragment.class.isAssignableFrom(screen)) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame, Fragment.instantiate(this, screen.getName()))
                    .addToBackStack(null)
                    .commit();
        } else {
            startActivity(new Intent(this, screen));
        }
        return true;
    }
}
