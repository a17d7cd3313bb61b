/*
 * Shows the admin home layout and opens AddHomeWorkActivity from its add-homework button. This
 * activity stays on the stack, so Back returns here.
 */
package com.ralnetor.asphodelpsgk.admin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralnetor.asphodelpsgk.R;
import com.ralnetor.asphodelpsgk.t_activities.AddHomeWorkActivity;

/**
 * The admin's home: sends homework to any batch of the admin's school.
 */
public class AdminHome extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_home);
        findViewById(R.id.btn_add_homework).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the same AddHomeWorkActivity screen that teachers open from
                // MainActivity's menu.
                startActivity(new Intent(AdminHome.this, AddHomeWorkActivity.class));
            }
        });
    }
}
