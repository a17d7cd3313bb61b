/*
 * Presents a form for a student to ask for leave: a leave type, a reason, from and to dates each
 * with a first-half or second-half session, a day count, an address and a contact number. init
 * binds the views, sets up the date pickers and the day-count and view-all buttons, reads the
 * student id from shared preferences and fetches the leave types to fill the spinner. onCreateView
 * then attaches the date-field and submit handlers. Shared state links these steps: arrayList
 * holds the leave types in spinner order after the placeholder, numberofDays holds the last
 * computed count, and studentid is sent with both requests. Submitting sends every value as a
 * string and reports the server's status in a toast.
 */
package com.ralnetor.asphodelpsgk.fragments;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnetor.asphodelpsgk.R;
import com.ralnetor.asphodelpsgk.Rest.ApiClient;
import com.ralnetor.asphodelpsgk.Rest.Request;
import com.ralnetor.asphodelpsgk.model.StudentLeaveAddResponse;
import com.ralnetor.asphodelpsgk.model.StudentLeaveTypeResponse;
import com.ralnetor.asphodelpsgk.s_activities.LeaveRequestViewAllStudent;
import com.ralnetor.asphodelpsgk.utility.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LeaveRequestFragment extends Fragment {

    View view;
    EditText edt_reason, edt_address_forleave, edt_contact_number;
    TextView txt_viewall, txt_noofdays, txt_todate, txt_fromdate;
    RadioButton radioButton;
    RadioGroup radio_grp_fromdate, radio_grp_todate;


    Spinner spinner_leavetype;
    Button btn_submit, btn_reset, btn_countdays;

    Request apiService;
    ProgressDialog progress;

    /**
     * Both start as "0". numberofDays stays "0" until the count button succeeds, so a submit
     * before counting sends 0 days. studentid stays "0" if preferences hold no "id" entry.
     */
    String numberofDays = "0", studentid = "0";
    SharedPreferences sharedPreferences;

    /**
     * Both pickers open on today's date. Their listeners write the date as month-day-year with a
     * one-based month, so month index 2, day 5 becomes "3-5-" followed by the year.
     */
    DatePickerDialog datePickerDialog_todate, datePickerDialog_fromdate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Spinner labels: index 0 is the placeholder and index i+1 is the leavedetails text of
     * arrayList entry i.
     */
    List<String> leavetype = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_leave_request, container, false);

        // init must run first, because it binds the fields these listeners use and creates the
        // date picker dialogs they show.
        init(view);

        txt_todate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog_todate.show();
            }
        });
        txt_fromdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog_fromdate.show();
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = spinner_leavetype.getSelectedItemPosition();
                // Position 0 is the "--SELECT--" placeholder, and an empty spinner (the leave types
                // did not load) gives -1. Every other position p matches arrayList entry p-1.
                if (pos > 0) {
                    progress = ProgressDialog.show(getActivity(), "Loading", "Please wait..", true);
                    String leavetypeid = arrayList.get(pos - 1).getId();
                    String leavereason = edt_reason.getText().toString();
                    // The dates are sent exactly as the text views show them, in the
                    // month-day-year form the pickers write.
                    String leavefromdate = txt_fromdate.getText().toString();
                    String leavetodate = txt_todate.getText().toString();

                    // Reads the label of the checked button in each session group, so each group
                    // needs a checked button.
                    String fromsessiontext = ((RadioButton) view.findViewById(radio_grp_fromdate.getCheckedRadioButtonId())).getText().toString();
                    String tosessiontext = ((RadioButton) view.findViewById(radio_grp_todate.getCheckedRadioButtonId())).getText().toString();

                    // Any label other than "First Half" maps to session "2".
                    String fromsession = ((fromsessiontext.equals("First Half")) ? "1" : "2");
                    String tosession = ((tosessiontext.equals("First Half")) ? "1" : "2");

                    String leaveaddress = edt_address_forleave.getText().toString();
                    String contactnumber = edt_contact_number.getText().toString();

                    // Sends action "saddleave" with every field as a string; numberofDays is
                    // whatever the count button last computed and is not recalculated here.
                    apiService.getStudentLeaveAddResponse("saddleave", studentid, leavetypeid, leavereason, leavefromdate, leavetodate, fromsession, tosession, numberofDays, leaveaddress, contactnumber).enqueue(new Callback<StudentLeaveAddResponse>() {
                        @Override
                        public void onResponse(Call<StudentLeaveAddResponse> call, Response<StudentLeaveAddResponse> response) {
                            progress.dismiss();
                            // When there is no body, as with an HTTP error, only the dialog is
                            // closed and no toast appears.
                            if (response.body() != null) {
                                // Status is compared as the string "1" here, while the leave-type
                                // response status is compared as an int.
                                if (response.body().getStatus().equals("1")) {
                                    Toast.makeText(getActivity(), "Request sent successfully !", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getActivity(), "Request not n5sent successfully !", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<StudentLeaveAddResponse> call, Throwable t) {
                            progress.dismiss();
                            Toast.makeText(getActivity(), Utils.not_process, Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    Toast.makeText(getActivity(), "No Leave Type selected", Toast.LENGTH_LONG).show();
                }
            }
        });

        return view;
    }


    public void init(View view) {
        edt_reason = view.findViewById(R.id.edt_reason);
        edt_address_forleave = view.findViewById(R.id.edt_address_forleave);
        edt_contact_number = view.findViewById(R.id.edt_contact_number);
        txt_noofdays = view.findViewById(R.id.txt_noofdays);
        btn_countdays = view.findViewById(R.id.btn_countdays);
        txt_viewall = view.findViewById(R.id.txt_viewall);
        spinner_leavetype = view.findViewById(R.id.spinner_leavetype);

        btn_submit = view.findViewById(R.id.btn_submit);
        btn_reset = view.findViewById(R.id.btn_reset);

        txt_fromdate = view.findViewById(R.id.txt_fromdate);
        txt_todate = view.findViewById(R.id.txt_todate);

        radio_grp_fromdate = view.findViewById(R.id.radio_grp_fromdate);
        radio_grp_todate = view.findViewById(R.id.radio_grp_todate);

        txt_viewall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LeaveRequestViewAllStudent.class);
                startActivity(intent);
            }
        });

        // Today's date, used as the starting selection for both pickers.
        Calendar calendar = Calendar.getInstance();
        int year_x = calendar.get(Calendar.YEAR);
        int month_x = calendar.get(Calendar.MONTH);
        int day_x = calendar.get(Calendar.DAY_OF_MONTH);

        btn_countdays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The pattern matches the picker text: when parsing, "M" and "dd" accept one or
                // two digits, so "3-5" followed by the year parses.
                SimpleDateFormat myFormat = new SimpleDateFormat("M-dd-yyyy");
                // Read as UTC, where every day has 24 hours, so a daylight-saving change in the
                // range does not drop a day.
                myFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

                try {

                    // Text that does not match the pattern throws ParseException, which the catch
                    // below turns into a toast.
                    Date date1 = myFormat.parse(txt_fromdate.getText().toString());
                    Date date2 = myFormat.parse(txt_todate.getText().toString());
                    // Counts whole days from the from date to the to date without counting the end
                    // day: 3-5 to 3-8 gives 3, the same day gives 0, and a to date earlier than
                    // the from date gives a negative count.
                    long diff = printDifference(date1, date2);
                    numberofDays = String.valueOf(diff);
                    txt_noofdays.setText(numberofDays);

                } catch (ParseException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Select the from and to dates", Toast.LENGTH_SHORT).show();
                }

            }
        });


        datePickerDialog_todate = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int y, int m, int d) {
                txt_todate.setText((m + 1) + "-" + d + "-" + y);
            }
        }, year_x, month_x, day_x);


        datePickerDialog_fromdate = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int y, int m, int d) {
                txt_fromdate.setText((m + 1) + "-" + d + "-" + y);
            }
        }, year_x, month_x, day_x);

        apiService = ApiClient.getClient().create(Request.class);
        // This dialog covers the leave-type request and is dismissed in either callback; submit
        // later assigns its own dialog to the same field.
        progress = ProgressDialog.show(getActivity(), "Loading", "Please wait..", true);
        sharedPreferences = getActivity().getSharedPreferences("prefMaxconnectapp", Context.MODE_PRIVATE);
        // studentid is taken from the "id" entry of this preferences file only when that entry
        // exists.
        if (sharedPreferences.contains("id")) {
            studentid = sharedPreferences.getString("id", "");
        }

        apiService.getStudentLeaveTypeResponse("sleavetype", studentid).enqueue(new Callback<StudentLeaveTypeResponse>() {
            @Override
            public void onResponse(Call<StudentLeaveTypeResponse> call, Response<StudentLeaveTypeResponse> response) {
                progress.dismiss();
                if (response.body() != null) {
                    // Only status 1 builds the spinner; a null body or any other status leaves it
                    // unfilled.
                    if (response.body().getStatus() == 1) {
                        arrayList.clear();
                        leavetype.clear();
                        // The placeholder goes in first so that spinner position p lines up with
                        // arrayList entry p-1.
                        leavetype.add(0, "--SELECT--");
                        // Replaced by the server's list, whose order fixes the pos-1 mapping that
                        // submit relies on.
                        arrayList = response.body().getResult();
                        for (int i = 0; i < arrayList.size(); i++) {
                            leavetype.add(arrayList.get(i).getLeavedetails());
                        }
                        ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(), R.layout.spinner_row, leavetype);
                        spinner_leavetype.setAdapter(arrayAdapter);
                    }
                }
            }

            @Override
            public void onFailure(Call<StudentLeaveTypeResponse> call, Throwable t) {
                progress.dismiss();
                Toast.makeText(getActivity(), Utils.not_process, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Although declared below init, this field is initialised when the fragment is constructed, so
     * it is never null when the leave-type callback runs.
     */
    ArrayList<StudentLeaveTypeResponse.ResultBean> arrayList = new ArrayList<>();

    /**
     * Returns whole days between the dates by dividing the millisecond difference by 86,400,000.
     * Long division truncates toward zero, so 2.5 days gives 2 and -2.5 days gives -2. With both
     * dates parsed as UTC midnights, the difference is an exact multiple of a day.
     */
    public long printDifference(Date startDate, Date endDate) {
        //milliseconds
        long different = endDate.getTime() - startDate.getTime();
        System.out.println("startDate : " + startDate);
        System.out.println("endDate : " + endDate);
        System.out.println("different : " + different);
        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;
        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;
        return elapsedDays;
    }
}
