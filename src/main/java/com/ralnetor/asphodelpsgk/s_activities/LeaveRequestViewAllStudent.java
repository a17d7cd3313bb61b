/*
 * Fetches the student's leave requests with the login id from Utils and shows each as a two-line
 * text row in a ListView, through an ArrayAdapter on R.layout.spinner_row. An answer with no body,
 * or with a status other than 1, shows the no-records alert; a network failure shows the
 * not-processed alert. No progress dialog appears while the call is waiting.
 */
package com.ralnetor.asphodelpsgk.s_activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralnetor.asphodelpsgk.R;
import com.ralnetor.asphodelpsgk.Rest.ApiClient;
import com.ralnetor.asphodelpsgk.Rest.Request;
import com.ralnetor.asphodelpsgk.model.StudentLeaveListResponse;
import com.ralnetor.asphodelpsgk.utility.Utils;
import com.ralnetor.asphodelpsgk.utility.UtilsAPI;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The signed-in student's leave requests, one line each.
 */
public class LeaveRequestViewAllStudent extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        final ListView list = findViewById(R.id.list);
        Request apiService = ApiClient.getClient().create(Request.class);
        apiService.getStudentLeaveList(UtilsAPI.studentLeaveList, Utils.getSharedPrefLoginID(this)).enqueue(new Callback<StudentLeaveListResponse>() {
            @Override
            public void onResponse(Call<StudentLeaveListResponse> call, Response<StudentLeaveListResponse> response) {
                // Status is an int in this answer, so this is a number compare, unlike the string
                // "1" that the sign-in answers use.
                if (response.body() != null && response.body().getStatus() == 1) {
                    ArrayList<String> rows = new ArrayList<>();
                    for (StudentLeaveListResponse.ResultBean leave : response.body().getResult()) {
                        // For example, leavedetails "Sick", fromdate "A", todate "B", days "2" and
                        // reason "fever" give "Sick: A to B (2 days)" with "fever" on the next
                        // line.
                        rows.add(leave.getLeavedetails() + ": " + leave.getFromdate() + " to " + leave.getTodate()
                                + " (" + leave.getDays() + " days)\n" + leave.getReason());
                    }
                    list.setAdapter(new ArrayAdapter<>(LeaveRequestViewAllStudent.this, R.layout.spinner_row, rows));
                } else {
                    Utils.DisplayAlert(LeaveRequestViewAllStudent.this, Utils.no_recored, false);
                }
            }

            @Override
            public void onFailure(Call<StudentLeaveListResponse> call, Throwable t) {
                Utils.DisplayAlert(LeaveRequestViewAllStudent.this, Utils.not_process, false);
            }
        });
    }
}
