/*
 * Builds its only view in code: a padded TextView that greets the user by the name the sign-in
 * saved in preferences.
 */
package com.ralnetor.asphodelpsgk.canteen;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The canteen's home after sign-in: greets the signed-in canteen user.
 */
public class CanteenHome extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView welcome = new TextView(this);
        welcome.setPadding(32, 32, 32, 32);
        // When no name was saved, the greeting shows an empty name.
        welcome.setText("Welcome, " + getSharedPreferences("prefMaxconnectapp", MODE_PRIVATE).getString("name", ""));
        setContentView(welcome);
    }
}
