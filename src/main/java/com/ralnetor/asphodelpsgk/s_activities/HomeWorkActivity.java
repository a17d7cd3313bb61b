/*
 * Loads the signed-in student's homework once, in onCreate. It shows a progress dialog, posts the
 * studentHomework action with the stored login id, then dismisses the dialog and either fills the
 * RecyclerView through HomeworkListAdapter or shows an alert. Retrofit delivers the callbacks on
 * the main thread through ApiClient's executor, so they can touch views directly.
 */
package com.ralnetor.asphodelpsgk.s_activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ralnetor.asphodelpsgk.R;
import com.ralnetor.asphodelpsgk.Rest.ApiClient;
import com.ralnetor.asphodelpsgk.Rest.Request;
import com.ralnetor.asphodelpsgk.adapter.HomeworkListAdapter;
import com.ralnetor.asphodelpsgk.model.Homework;
import com.ralnetor.asphodelpsgk.utility.Utils;
import com.ralnetor.asphodelpsgk.utility.UtilsAPI;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The signed-in student's homework list.
 */
public class HomeWorkActivity extends AppCompatActivity {

    /** Type word of the call that marks a homework read. */
    public static String mHomeworkread = "homeworkread";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_list);
        final RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // Read once and captured by the callback, so the adapter gets the same id the request
        // used.
        final String studentId = Utils.getSharedPrefLoginID(this);
        final ProgressDialog progress = Utils.showProgress(this, Utils.loading, Utils.please_wait);
        Request apiService = ApiClient.getClient().create(Request.class);
        apiService.getHomework(UtilsAPI.studentHomework, studentId).enqueue(new Callback<Homework>() {
            @Override
            public void onResponse(Call<Homework> call, Response<Homework> response) {
                Utils.dismissProgress(HomeWorkActivity.this, progress);
                // A null body, a null result and an empty list all end in the no-records alert.
                if (response.body() != null && response.body().getResult() != null && !response.body().getResult().isEmpty()) {
                    list.setAdapter(new HomeworkListAdapter(HomeWorkActivity.this, response.body().getResult(), studentId));
                } else {
                    Utils.DisplayAlert(HomeWorkActivity.this, Utils.no_recored, false);
                }
            }

            @Override
            public void onFailure(Call<Homework> call, Throwable t) {
                // The dialog is dismissed on failure as well, so it closes whether the call
                // answers or fails.
                Utils.dismissProgress(HomeWorkActivity.this, progress);
                Utils.DisplayAlert(HomeWorkActivity.this, Utils.not_process, false);
            }
        });
    }
}
