/*
 * Shows a splash layout, then after a two-second delay decides where to go from saved preferences
 * and Connectivity.isConnected. When connected with a saved login flag, it re-authenticates a
 * student by QR code or a teacher by email and stored password through the Retrofit Request
 * service, or opens the canteen or admin home directly. A successful login stores the user details
 * and opens MainActivity. A failed server login ends in displayAlert, whose OK button reaches
 * openLogin, which clears all saved preferences. When not connected, a saved login flag leads
 * straight to MainActivity without contacting the server.
 */
package com.ralnetor.asphodelpsgk.common_activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.ralnetor.asphodelpsgk.R;
import com.ralnetor.asphodelpsgk.Rest.ApiClient;
import com.ralnetor.asphodelpsgk.Rest.Request;
import com.ralnetor.asphodelpsgk.admin.AdminHome;
import com.ralnetor.asphodelpsgk.canteen.CanteenHome;
import com.ralnetor.asphodelpsgk.model.TeacherLoginResponse;
import com.ralnetor.asphodelpsgk.model.UserModel;
import com.ralnetor.asphodelpsgk.s_activities.BeforeStudentLogin;
import com.ralnetor.asphodelpsgk.utility.Connectivity;
import com.ralnetor.asphodelpsgk.utility.PasswordCipher;
import com.ralnetor.asphodelpsgk.utility.Utils;
import com.ralnetor.asphodelpsgk.utility.UtilsAPI;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashAcitivity extends Activity {

    private Activity mActivity;
    private String mTAG = getClass().getName();
    private Request apiService;
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mActivity = this;
        apiService = ApiClient.getClient().create(Request.class);
        sharedPreferences = getSharedPreferences("prefMaxconnectapp", MODE_PRIVATE);
        // Read once, before the delay. The key matches the one toHome and callTeacherLogin set to
        // "true", so only the exact string "true" counts as logged in.
        final String isLogin = sharedPreferences.getString("", "");

        // The Runnable runs on the main thread after 2000 ms, so it can start activities and touch
        // the UI directly.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (Connectivity.isConnected(mActivity)) {
                    if (isLogin.equals("true")) {
                        String type = Utils.getLoginType(mActivity);
                        Log.e(mTAG, "type " + type);
                        // An empty type, or any type other than the four handled values, sends the
                        // user to the login screen.
                        if (!type.isEmpty()) {
                            if (type.equals("student")) {
                                String qrCode = sharedPreferences.getString("qrCode", "");
                                Log.e(mTAG, "qrCode " + qrCode);
                                if (TextUtils.isEmpty(qrCode))
                                    openLogin();
                                else
                                    callStudentLogin(qrCode);
                            } else if (type.equals("teacher")) {
                                String mEmail = sharedPreferences.getString("email", "");
                                // callTeacherLogin stores the password through
                                // PasswordCipher.encrypt, so it is decrypted here before being
                                // sent. An empty result also forces the login screen.
                                String mPass = PasswordCipher.decrypt(sharedPreferences.getString("password", ""));
                                Log.e(mTAG, "mEmail " + mEmail);
                                if (TextUtils.isEmpty(mEmail) || TextUtils.isEmpty(mPass))
                                    openLogin();
                                else
                                    callTeacherLogin(mEmail, mPass);
                            } else if (type.equals("canteen")) {
                                startActivity(new Intent(mActivity, CanteenHome.class));
                                finish();
                            } else if (type.equals("admin")) {
                                startActivity(new Intent(mActivity, AdminHome.class));
                                finish();
                            } else
                                openLogin();
                        } else
                            openLogin();
                    } else
                        openLogin();
                } else {
                    // No credentials are checked on this path: a saved login flag alone is enough
                    // to open MainActivity.
                    Utils.showToastLong(mActivity, Utils.no_internet);
                    if (isLogin.equals("true"))
                        callHomePage();
                    else
                        openLogin();
                }
            }
        }, 2000);

    }

    /**
     * Re-authenticates with the saved QR code. A body with status "1" is stored via toHome. A null
     * body, another status or a network failure shows an alert that leads to openLogin.
     */
    private void callStudentLogin(String mQrcode) {
        String schoolId = getString(R.string.school_id);
        // the generic app looks the user up in every school
        if (getApplicationContext().getPackageName().equals(Utils.maxconnectPackage)) {
            schoolId = "%";
        }
        apiService.SignInParticularSchool(UtilsAPI.schoolStudentLogin, mQrcode, schoolId).enqueue(new Callback<UserModel>() {
            @Override
            public void onResponse(Call<UserModel> call, Response<UserModel> response) {
                // Retrofit leaves body() null for unsuccessful HTTP responses, which land in the
                // else branch.
                if (response.body() != null) {
                    Log.e(mTAG, "respo " + response);
                    if (response.body().getStatus().equals("1")) {
                        UserModel loginDetails = response.body();
                        // apply updates the in-memory preferences at once, so the "after" log
                        // already shows "true" while the disk write is still pending.
                        Log.e(mTAG, "before isLogin " + sharedPreferences.getString("", ""));
                        toHome(loginDetails);
                        Log.e(mTAG, "after isLogin " + sharedPreferences.getString("", ""));
                    } else {
                        displayAlert(Utils.no_result);
                    }
                } else {
                    displayAlert(Utils.no_result);
                    Utils.showToastShort(mActivity, Utils.not_process);
                }
            }

            @Override
            public void onFailure(Call<UserModel> call, Throwable t) {
                displayAlert(Utils.no_result);
            }
        });
    }

    /**
     * Writes the login flag, type "student" and the returned id, name and QR code, then opens the
     * home page. The saved QR code is the server's value, replacing the one sent.
     */
    private void toHome(UserModel loginDetails) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("type", "student");
        editor.putString("", "true");
        editor.putString("id", loginDetails.getId());
        editor.putString("name", loginDetails.getName());
        editor.putString("qrCode", loginDetails.getQrcode());
        editor.apply();
        callHomePage();
    }

    /**
     * Starts the login entry screen, clears every saved preference (flag, type, credentials) and
     * closes the splash. The next launch therefore finds no login and comes back to this path.
     */
    private void openLogin() {
        Intent nextCall = new Intent(mActivity, BeforeStudentLogin.class);
        nextCall.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        nextCall.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(nextCall);
        logoutAll();
        finish();
    }

    private void logoutAll() {
        if (sharedPreferences != null)
            sharedPreferences.edit().clear().apply();
    }

    /**
     * MainActivity is the destination for every successful or offline login. The splash finishes
     * so that Back does not return to it.
     */
    private void callHomePage() {
        Intent intent = new Intent(mActivity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Uses the same school scoping as the student path. On status "1" it saves the email, the
     * re-encrypted password, the teacher id under "tid" and the name.
     */
    private void callTeacherLogin(final String mEmail, final String mPass) {
        String schoolId = getString(R.string.school_id);

        if (getApplicationContext().getPackageName().equals(Utils.maxconnectPackage)) {
            schoolId = "%";
        }
        apiService.getTeacherLogin(UtilsAPI.schoolTeacherLogin, mEmail, mPass, schoolId).enqueue(new Callback<TeacherLoginResponse>() {
            @Override
            public void onResponse(Call<TeacherLoginResponse> call, Response<TeacherLoginResponse> response) {
                Log.e(mTAG, "respo " + response);
                if (response.body() != null && response.body().getStatus().equals("1")) {
                    TeacherLoginResponse loginDetails = response.body();

                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("", "true");
                    editor.putString("type", "teacher");
                    editor.putString("email", mEmail);
                    editor.putString("password", PasswordCipher.encrypt(mPass));
                    editor.putString("tid", loginDetails.getId());
                    editor.putString("name", loginDetails.getName());
                    // commit writes synchronously, so the preferences are on disk before
                    // MainActivity starts.
                    editor.commit();
                    callHomePage();

                } else {

                    displayAlert(Utils.no_result);
                }
            }

            @Override
            public void onFailure(Call<TeacherLoginResponse> call, Throwable t) {
                // A transport failure shows Utils.not_process, while a rejected login shows
                // Utils.no_result; both lead to openLogin when dismissed.
                displayAlert(Utils.not_process);
            }
        });
    }

    /**
     * The dialog is not cancelable, so the only way out is OK. OK dismisses the dialog and runs
     * openLogin, which wipes the saved preferences.
     */
    public void displayAlert(String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(mActivity).create();
        alertDialog.setTitle(getResources().getString(R.string.app_name));
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                openLogin();
            }
        });

        alertDialog.show();
    }


}
