/*
 * Fills a ViewPager with three bundled images through ImagePagerAdapter1 and opens LoginActivity
 * from the sign-in button.
 */
package com.ralnetor.asphodelpsgk.s_activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ralnetor.asphodelpsgk.R;
import com.ralnetor.asphodelpsgk.adapter.ImagePagerAdapter1;
import com.ralnetor.asphodelpsgk.common_activities.LoginActivity;

import java.util.Arrays;

/**
 * Where a user who is not signed in lands: a pager of pictures and the way to sign in.
 */
public class BeforeStudentLogin extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_before_login);
        ViewPager pager = findViewById(R.id.pager);
        // The list holds resource ids, not URLs: one drawable and two mipmaps.
        pager.setAdapter(new ImagePagerAdapter1(this,
                Arrays.asList(R.drawable.ic_app_logo, R.mipmap.icon_usergroupw, R.mipmap.icon_housew)));
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen does not finish here, so Back from LoginActivity comes back to it.
                startActivity(new Intent(BeforeStudentLogin.this, LoginActivity.class));
            }
        });
    }
}
