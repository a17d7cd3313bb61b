/*
 * Loads the homework sent by the signed-in teacher, using the tid saved by the teacher sign-in,
 * and shows it in a ListView through HomeworkResultAdapter. A missing or empty result, or a failed
 * call, shows an alert instead.
 */
package com.ralnetor.asphodelpsgk.t_activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.ralnetor.asphodelpsgk.R;
import com.ralnetor.asphodelpsgk.Rest.ApiClient;
import com.ralnetor.asphodelpsgk.Rest.Request;
import com.ralnetor.asphodelpsgk.adapter.HomeworkResultAdapter;
import com.ralnetor.asphodelpsgk.model.TeacherShowHomeWorkResponce;
import com.ralnetor.asphodelpsgk.utility.Utils;
import com.ralnetor.asphodelpsgk.utility.UtilsAPI;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The homework that the signed-in teacher sent.
 */
public class ShowHomeWorkActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        final ListView list = findViewById(R.id.list);
        // Falls back to an empty tid when none was saved, for example after an admin sign-in,
        // which stores its id as "clientId"; the request is still sent.
        String tid = getSharedPreferences("prefMaxconnectapp", MODE_PRIVATE).getString("tid", "");
        Request apiService = ApiClient.getClient().create(Request.class);
        apiService.getTeacherHomework(UtilsAPI.teacherHomework, tid).enqueue(new Callback<TeacherShowHomeWorkResponce>() {
            @Override
            public void onResponse(Call<TeacherShowHomeWorkResponce> call, Response<TeacherShowHomeWorkResponce> response) {
                // TeacherShowHomeWorkResponce has no status, so having rows is the only test of
                // success.
                if (response.body() != null && response.body().getResult() != null && !response.body().getResult().isEmpty()) {
                    list.setAdapter(new HomeworkResultAdapter(ShowHomeWorkActivity.this, response.body().getResult()));
                } else {
                    Utils.DisplayAlert(ShowHomeWorkActivity.this, Utils.no_recored, false);
                }
            }

            @Override
            public void onFailure(Call<TeacherShowHomeWorkResponce> call, Throwable t) {
                // No progress dialog is shown, so the list stays blank until one of these
                // callbacks runs.
                Utils.DisplayAlert(ShowHomeWorkActivity.this, Utils.not_process, false);
            }
        });
    }
}
