/*
 * Lets the user pick a login role from a spinner and shows only the matching login button, which
 * opens that role's login screen. On start it asks for the location, camera, storage and calendar
 * runtime permissions not yet granted. The spinner's selection drives viewCurrentButton, and
 * button clicks route through onClick to the chosen login activity. Tapping the header closes the
 * screen.
 */
package com.ralnetor.asphodelpsgk.common_activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.ralnetor.asphodelpsgk.R;
import com.ralnetor.asphodelpsgk.admin.AdminLogin;
import com.ralnetor.asphodelpsgk.canteen.CanteenLogin;
import com.ralnetor.asphodelpsgk.s_activities.LoginAsStudentActivity;
import com.ralnetor.asphodelpsgk.t_activities.LoginAsTeacherActivity;

import java.util.ArrayList;

public class LoginActivity extends Activity implements View.OnClickListener, Spinner.OnItemSelectedListener {
    private Spinner appType;
    Button btnLoginAsStudent, btnLoginAsTeacher;
    private Button btn_login_as_admin, btn_login_as_canteen,btn_login_as_conductor;
    /**
     * Filled by permissionsPopup each time it runs; a new activity instance starts with an empty
     * list.
     */
    ArrayList<String> permissions = new ArrayList<>();
    private String mTAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        init();
    }

    /**
     * Field initialisers run when the activity is constructed, so this array is filled before
     * onCreate calls init. Its order fixes the spinner positions that viewCurrentButton switches
     * on: 0 Student, 1 Teacher, 2 Canteen, 3 Admin.
     */
    String[] appsValues = {"Student", "Teacher", "Canteen", "Admin"};


    public void init() {
        appType = findViewById(R.id.appType);
        btn_login_as_admin = findViewById(R.id.btn_login_as_admin);
        btn_login_as_canteen = findViewById(R.id.btn_login_as_canteen);
        btn_login_as_conductor = findViewById(R.id.btn_login_as_conductor);
        btnLoginAsTeacher = findViewById(R.id.btn_login_as_teacher);
        btnLoginAsStudent = findViewById(R.id.btn_login_as_student);
        RelativeLayout header_login = findViewById(R.id.header_login);

        // A tap anywhere on the header closes this screen.
        header_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The permission request does not block the rest of init; the system dialog is shown
        // asynchronously while the views are set up.
        permissionsPopup();

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, appsValues);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        appType.setAdapter(adapter);
        // The spinner reports its initial selection, position 0, once laid out. This calls
        // viewCurrentButton and leaves only the student button visible.
        appType.setOnItemSelectedListener(this);

        btnLoginAsStudent.setOnClickListener(this);
        btnLoginAsTeacher.setOnClickListener(this);
        btn_login_as_conductor.setOnClickListener(this);
        btn_login_as_canteen.setOnClickListener(this);
        btn_login_as_admin.setOnClickListener(this);
    }


    /**
     * Runs only on API 23 and later. It collects the six permissions, keeps the ones not granted,
     * and asks for them in one system request with code 101. If all are already granted, no dialog
     * appears.
     */
    private void permissionsPopup() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            permissions.add(Manifest.permission.CAMERA);
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.WRITE_CALENDAR);
            permissions.add(Manifest.permission.READ_CALENDAR);

            ArrayList<String> permissionsToask = findUnAskedPermissions(permissions);
            if (permissionsToask.size() > 0) {
                ActivityCompat.requestPermissions(this, permissionsToask.toArray(new String[permissionsToask.size()]), 101);
            }
        }
    }

    /**
     * Returns the entries of wanted that hasPermission reports as not granted, in their original
     * order; an empty input gives an empty list.
     */
    private ArrayList<String> findUnAskedPermissions(ArrayList<String> wanted) {
        ArrayList<String> result = new ArrayList<>();

        for (String perm : wanted) {
            if (!hasPermission(perm)) {
                result.add(perm);
            }
        }

        return result;
    }

    /**
     * Below API 23 every permission counts as granted, since those are granted at install time.
     * Otherwise it asks ContextCompat for the current grant state.
     */
    private boolean hasPermission(String permission) {
        return !usesRuntimePermissions() || (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * True from API 23 (one above LOLLIPOP_MR1, API 22), matching the SDK check in
     * permissionsPopup.
     */
    private boolean usesRuntimePermissions() {
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    @Override
    public void onClick(View v) {
        // Maps the tapped view's ID to that role's login activity. IDs without a case, such as the
        // conductor button's, start nothing.
        switch (v.getId()) {

            case R.id.btn_login_as_admin:
                startActivity(new Intent(LoginActivity.this, AdminLogin.class));
                break;

            case R.id.btn_login_as_canteen:
                startActivity(new Intent(LoginActivity.this, CanteenLogin.class));
                break;

            case R.id.btn_login_as_student:
                startActivity(new Intent(LoginActivity.this, LoginAsStudentActivity.class));
                break;

            case R.id.btn_login_as_teacher:
                startActivity(new Intent(LoginActivity.this, LoginAsTeacherActivity.class));
                break;
        }
    }

    /**
     * Each handled position makes exactly one of the five buttons visible and sets the other four
     * to GONE, so they take no layout space. An unhandled position leaves visibility as it was.
     */
    private void viewCurrentButton(int position) {
        switch (position) {
            case 0:
                btnLoginAsStudent.setVisibility(View.VISIBLE);
                btnLoginAsTeacher.setVisibility(View.GONE);
                btn_login_as_conductor.setVisibility(View.GONE);
                btn_login_as_canteen.setVisibility(View.GONE);
                btn_login_as_admin.setVisibility(View.GONE);
                break;

            case 1:
                btnLoginAsStudent.setVisibility(View.GONE);
                btnLoginAsTeacher.setVisibility(View.VISIBLE);
                btn_login_as_conductor.setVisibility(View.GONE);
                btn_login_as_canteen.setVisibility(View.GONE);
                btn_login_as_admin.setVisibility(View.GONE);
                break;

            case 2:
                btnLoginAsStudent.setVisibility(View.GONE);
                btnLoginAsTeacher.setVisibility(View.GONE);
                btn_login_as_admin.setVisibility(View.GONE);
                btn_login_as_canteen.setVisibility(View.VISIBLE);
                btn_login_as_conductor.setVisibility(View.GONE);
                break;

            case 3:
                btnLoginAsStudent.setVisibility(View.GONE);
                btnLoginAsTeacher.setVisibility(View.GONE);
                btn_login_as_admin.setVisibility(View.VISIBLE);
                btn_login_as_conductor.setVisibility(View.GONE);
                btn_login_as_canteen.setVisibility(View.GONE);
                break;

            case 4:
                btnLoginAsStudent.setVisibility(View.GONE);
                btnLoginAsTeacher.setVisibility(View.GONE);
                btn_login_as_admin.setVisibility(View.GONE);
                btn_login_as_canteen.setVisibility(View.GONE);
                btn_login_as_conductor.setVisibility(View.VISIBLE);
                break;
        }

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Every spinner change, including the first automatic selection, updates which login
        // button is shown.
        viewCurrentButton(position);

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
