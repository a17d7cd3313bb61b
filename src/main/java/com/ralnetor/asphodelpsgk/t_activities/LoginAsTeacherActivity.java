/*
 * Shows an e-mail and password form and posts both, with a school id, under apiType. On a status
 * of "1" it saves the role, the e-mail, the password passed through PasswordCipher.encrypt, the
 * returned id under idKey and the name, then opens home and finishes. Subclasses set apiType,
 * role, idKey and home in their constructors, which run before onCreate, so the same flow serves
 * the admin and canteen sign-ins.
 */
package com.ralnetor.asphodelpsgk.t_activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ralnetor.asphodelpsgk.R;
import com.ralnetor.asphodelpsgk.Rest.ApiClient;
import com.ralnetor.asphodelpsgk.Rest.Request;
import com.ralnetor.asphodelpsgk.common_activities.MainActivity;
import com.ralnetor.asphodelpsgk.model.TeacherLoginResponse;
import com.ralnetor.asphodelpsgk.utility.PasswordCipher;
import com.ralnetor.asphodelpsgk.utility.Utils;
import com.ralnetor.asphodelpsgk.utility.UtilsAPI;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * E-mail and password sign-in. The admin and canteen sign-ins are the same form with their own
 * type word, stored role, id key and home screen.
 */
public class LoginAsTeacherActivity extends Activity {

    /**
     * These are the teacher defaults. ShowHomeWorkActivity reads the id back under "tid"; admins
     * store theirs under "clientId" and canteen users under "id".
     */
    protected String apiType = UtilsAPI.schoolTeacherLogin;
    protected String role = "teacher";
    protected String idKey = "tid";
    protected Class<?> home = MainActivity.class;
    private EditText edt_email, edt_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_login);
        edt_email = findViewById(R.id.edt_email);
        edt_password = findViewById(R.id.edt_password);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The e-mail is trimmed but the password is sent as typed, so any spaces in it
                // count.
                signIn(edt_email.getText().toString().trim(), edt_password.getText().toString());
            }
        });
    }

    private void signIn(final String email, final String password) {
        String schoolId = getString(R.string.school_id);
        // Same school id rule as the student sign-in: "%" only when the package name equals
        // Utils.maxconnectPackage.
        if (getApplicationContext().getPackageName().equals(Utils.maxconnectPackage)) {
            schoolId = "%";
        }
        Request apiService = ApiClient.getClient().create(Request.class);
        apiService.getTeacherLogin(apiType, email, password, schoolId).enqueue(new Callback<TeacherLoginResponse>() {
            @Override
            public void onResponse(Call<TeacherLoginResponse> call, Response<TeacherLoginResponse> response) {
                TeacherLoginResponse user = response.body();
                if (user != null && "1".equals(user.getStatus())) {
                    SharedPreferences.Editor editor = getSharedPreferences("prefMaxconnectapp", MODE_PRIVATE).edit();
                    editor.putString("", "true");
                    editor.putString("type", role);
                    editor.putString("email", email);
                    editor.putString("password", PasswordCipher.encrypt(password));
                    // The key depends on the subclass, so each role's screens must read the id
                    // under that role's key.
                    editor.putString(idKey, user.getId());
                    editor.putString("name", user.getName());
                    editor.apply();
                    startActivity(new Intent(LoginAsTeacherActivity.this, home));
                    finish();
                } else {
                    // Any status other than "1", or a missing body, keeps the form open with a
                    // toast.
                    Utils.showToastShort(LoginAsTeacherActivity.this, Utils.no_result);
                }
            }

            @Override
            public void onFailure(Call<TeacherLoginResponse> call, Throwable t) {
                Utils.showToastShort(LoginAsTeacherActivity.this, Utils.not_process);
            }
        });
    }
}
