/*
 * Reads a QR code from the text field and posts it with a school id for the schoolStudentLogin
 * action. On a status of "1" it saves the student's type, id, name and QR code to the
 * prefMaxconnectapp preferences, opens MainActivity and finishes itself. Any other answer, or a
 * failure, shows a short toast and leaves the form open.
 */
package com.ralnetor.asphodelpsgk.s_activities;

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
import com.ralnetor.asphodelpsgk.model.UserModel;
import com.ralnetor.asphodelpsgk.utility.Utils;
import com.ralnetor.asphodelpsgk.utility.UtilsAPI;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Student sign-in by QR code.
 */
public class LoginAsStudentActivity extends Activity {

    private EditText edt_qrcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_login);
        edt_qrcode = findViewById(R.id.edt_qrcode);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces around the code are trimmed before sending.
                signIn(edt_qrcode.getText().toString().trim());
            }
        });
    }

    private void signIn(String qrCode) {
        String schoolId = getString(R.string.school_id);
        // The school_id resource is replaced by "%" only when the running package name equals
        // Utils.maxconnectPackage.
        if (getApplicationContext().getPackageName().equals(Utils.maxconnectPackage)) {
            schoolId = "%";
        }
        Request apiService = ApiClient.getClient().create(Request.class);
        apiService.SignInParticularSchool(UtilsAPI.schoolStudentLogin, qrCode, schoolId).enqueue(new Callback<UserModel>() {
            @Override
            public void onResponse(Call<UserModel> call, Response<UserModel> response) {
                UserModel user = response.body();
                if (user != null && "1".equals(user.getStatus())) {
                    SharedPreferences.Editor editor = getSharedPreferences("prefMaxconnectapp", MODE_PRIVATE).edit();
                    // This is the stored role word; the e-mail sign-in writes its own role under
                    // the same key.
                    editor.putString("type", "student");
                    editor.putString("", "true");
                    editor.putString("id", user.getId());
                    editor.putString("name", user.getName());
                    editor.putString("qrCode", user.getQrcode());
                    // apply writes to disk in the background, but the in-memory preferences are
                    // already updated when the next screen starts.
                    editor.apply();
                    startActivity(new Intent(LoginAsStudentActivity.this, MainActivity.class));
                    // Finishing removes the sign-in form from the back stack.
                    finish();
                } else {
                    Utils.showToastShort(LoginAsStudentActivity.this, Utils.no_result);
                }
            }

            @Override
            public void onFailure(Call<UserModel> call, Throwable t) {
                Utils.showToastShort(LoginAsStudentActivity.this, Utils.not_process);
            }
        });
    }
}
