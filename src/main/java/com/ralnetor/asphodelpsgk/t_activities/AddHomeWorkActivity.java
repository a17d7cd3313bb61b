/*
 * Lets a teacher or an admin compose a homework entry, with an optional attachment, and send it to
 * the server. On create, `init` builds the date picker and loads the batch list through Retrofit.
 * Picking a batch loads its classes, and picking a class loads its sections. Each label list
 * starts with a "--SELECT--" placeholder, so spinner position p maps to result p-1. An attachment
 * can be a camera photo, a picked file or a recorded voice clip. It is uploaded first with an Ion
 * multipart POST, and the filename the server returns is stored in `uploadedFileName` and sent
 * with the homework on submit.
 */
package com.ralnetor.asphodelpsgk.t_activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.ralnetor.asphodelpsgk.R;
import com.ralnetor.asphodelpsgk.Rest.ApiClient;
import com.ralnetor.asphodelpsgk.Rest.Request;
import com.ralnetor.asphodelpsgk.model.THomeworkBatch;
import com.ralnetor.asphodelpsgk.model.THomeworkClass;
import com.ralnetor.asphodelpsgk.model.THomeworkSection;
import com.ralnetor.asphodelpsgk.model.TeacherHomeWorkAdd;
import com.ralnetor.asphodelpsgk.utility.ImageFilePath;
import com.ralnetor.asphodelpsgk.utility.Utils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Screen for adding homework. It is also the click listener for every control in the
 * voice-recording dialog, and `onClick` tells those controls apart by view id.
 */
public class AddHomeWorkActivity extends AppCompatActivity implements View.OnClickListener {
    EditText et_text,txt_title;
    ImageView iv_backlogin,iv_bold,iv_italic,iv_underline,iv_justify,iv_left,iv_center,iv_list,iv_list2;
    TextView txt_selectdate;
    Spinner spinner_class,spinner_section,spinner_batchno;
    DatePickerDialog datePickerDialog_selectdate;
    SharedPreferences sharedPreferences;
    /**
     * Owner id sent with every request. `init` overwrites it from preferences: with "tid" for
     * teachers and with "clientId" for admins.
     */
    String tid = "0";
    Request apiService;
    /**
     * Ids of the chosen batch and class. The spinner listeners set them, and they are passed on to
     * the class and section requests.
     */
    String selectedBatchId,selectedClassId;

    /**
     * Display labels for the three spinners. Each one holds the "--SELECT--" placeholder at index
     * 0, followed by one label per server result in the same order.
     */
    List<String> batchno = new ArrayList<>();
    List<String> classe = new ArrayList<>();
    List<String> section = new ArrayList<>();
    /**
     * Server results behind the spinners. Index i here matches spinner position i+1, because of
     * the placeholder at the front of the label lists.
     */
    ArrayList<THomeworkBatch.ResultBean> arrayListbatchno = new ArrayList<>();
    ArrayList<THomeworkClass.ResultBean> arrayListclass = new ArrayList<>();
    ArrayList<THomeworkSection.ResultBean> arrayListsection = new ArrayList<>();
    ProgressDialog progress;
    private String TAG = getClass().getName();
    private AppCompatActivity mActivity;
    private ProgressBar imageProgress;
    private TextView imagetxtPercentage,openMyCamera;
    private ImageView homeworkImg,startRecord,stopRecord,dismissDialog,stopPlayingRecord,playRecord;
    /**
     * Server-side name of the last attachment that uploaded successfully. It stays empty until an
     * upload reports success, and its value is sent as-is with the homework.
     */
    private String uploadedFileName = "";
    /**
     * Temp file the camera app is told to write into. `takingPicture` sets it, and
     * `onCaptureImage` reads it back once the camera returns.
     */
    private File mediaFile;
    /**
     * Upload endpoint shared by both Ion upload paths.
     */
    String url = ApiClient.getBaseUrl() + "Api.aspx?type=uploadfile";
    private Dialog dialog;
    private LinearLayout audioRecordLL,stopRecordLL,playRecordLL,pauseRecordLL;
    MediaRecorder mediaRecorder;
    /** Whether mediaRecorder has started recording and not yet been stopped. */
    private boolean recording;
    public static final int RequestPermissionCode = 1;
    private MediaPlayer mediaPlayer;
    /**
     * Source of randomness for `createRandomAudioFileName`.
     */
    private Random random;
    /**
     * App name read from resources. It is used in the camera permission dialog title and as the
     * character pool for random audio file names.
     */
    private String appName = "";
    /**
     * Local path of the current attachment. Photo, document and audio flows all set it, and
     * tapping the preview image clears it.
     */
    private String filePath;
    private static final int PICK_FILE_REQUEST = 3;
    /**
     * Used both as the `startActivityForResult` code and as the permission request code for the
     * camera, so it appears in both result callbacks.
     */
    private static final int CAMERA_REQUEST = 2;
    Button btn_addhomework;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework);
        mActivity = this;
        init();
    }


    /**
     * Thin step in the camera chain: `openMyCamera` calls `takePicture`, which calls `openCamera`,
     * which checks permission.
     */
    private void takePicture(){
        openCamera();
    }

    /**
     * Wires up every view, builds the date picker, and starts the batch → class → section chain of
     * requests. Each later request depends on the id chosen from the spinner before it.
     */
    public void init(){

        // Empty VM policy, so file:// URIs can be handed to the camera app
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // Both values must exist before any audio file name is generated.
        random = new Random() ;
        appName = getResources().getString(R.string.app_name);
        et_text = findViewById(R.id.et_text);
        iv_backlogin = findViewById(R.id.iv_backlogin);
        imageProgress = findViewById(R.id.imageProgress);
        homeworkImg =  findViewById(R.id.addHomeworkImg);
        openMyCamera = findViewById(R.id.openMyCamera);


        // `setOnClickListener` keeps only the most recent listener, so the identical handler set
        // further down is the one in effect.
        iv_backlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txt_selectdate = findViewById(R.id.txt_selectdate);

        txt_selectdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built later in this same method, before any click can reach this
                // handler.
                datePickerDialog_selectdate.show();
            }
        });


        // Resets the preview to the camera placeholder and clears `filePath` and the progress text
        // before offering the source choices. `uploadedFileName` is not touched, so it keeps an
        // earlier upload's name until a new upload succeeds.
        homeworkImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                homeworkImg.setImageDrawable(getResources().getDrawable(R.drawable.transaparen_camera));
                filePath = "";
                imagetxtPercentage.setText("");
                openAlertList();
            }
        });

        btn_addhomework = findViewById(R.id.btn_addhomework);
        spinner_batchno = findViewById(R.id.spinner_batchno);
        spinner_class = findViewById(R.id.spinner_class);
        spinner_section = findViewById(R.id.spinner_section);
        iv_bold = findViewById(R.id.iv_bold);
        iv_italic = findViewById(R.id.iv_italic);
        iv_underline = findViewById(R.id.iv_underline);
        iv_justify = findViewById(R.id.iv_justify);
        iv_left = findViewById(R.id.iv_left);
        iv_center = findViewById(R.id.iv_center);
        txt_title = findViewById(R.id.txt_title);
        iv_list = findViewById(R.id.iv_list);
        iv_list2 = findViewById(R.id.iv_list2);
        imagetxtPercentage = findViewById(R.id.imagetxtPercentage);



        iv_backlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // The picker opens on the current day.
        final Calendar c = Calendar.getInstance();
        datePickerDialog_selectdate = new DatePickerDialog(mActivity,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // `monthOfYear` is zero-based, hence the +1. The result is M-D-YYYY with
                        // no zero padding, so month index 2 and day 5 give "3-5-" followed by the
                        // year.
                        txt_selectdate.setText((monthOfYear + 1) + "-"
                                + dayOfMonth + "-" + year);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));



        apiService = ApiClient.getClient().create(Request.class);
        // Private preferences file that holds the "tid" and "clientId" values saved for the
        // logged-in user.
        sharedPreferences = getSharedPreferences("prefMaxconnectapp", Context.MODE_PRIVATE);
        Call<THomeworkBatch> callBatch = null;
        // The login type picks both the endpoint and the preference key. For any other value
        // `callBatch` stays null, so no batch list is requested and the spinners stay empty.
        final String loginType = Utils.getLoginType(mActivity);
        if (loginType.equals("teacher")) {
            tid = sharedPreferences.getString("tid", "");
            callBatch = apiService.getTHomeworkBatchNo("thomeworkBatchNo", tid);
        }else if (loginType.equals("admin")) {
            tid = sharedPreferences.getString("clientId", "");
            callBatch = apiService.getTHomeworkBatchNoAdmin("adminBatchNohomework", tid);
        }

        if (callBatch != null){
            progress = Utils.showProgress(mActivity, Utils.loading, Utils.please_wait);
            callBatch.enqueue(new Callback<THomeworkBatch>() {
                @Override
                public void onResponse(Call<THomeworkBatch> call, Response<THomeworkBatch> response) {
                    if (response.body() != null){
                        // Only status 1 fills the spinner. Any other status shows a toast, and a
                        // null body is ignored.
                        if (response.body().getStatus() == 1){
                           Utils.dismissProgress(mActivity,progress);
                            batchno.clear();
                            arrayListbatchno.clear();
                            // The placeholder goes in first, so the loop's labels land at
                            // positions 1..n.
                            batchno.add(0,"--SELECT--");
                            // From here on `arrayListbatchno` refers to the response's own result
                            // list, which keeps its indices aligned with `batchno` minus one.
                            arrayListbatchno = response.body().getResult();
                            for (int i=0;i<response.body().getResult().size();i++){
                                batchno.add(response.body().getResult().get(i).getBatchno());
                            }
                            ArrayAdapter adapter = new ArrayAdapter(mActivity,R.layout.spinner_row,batchno);
                            spinner_batchno.setAdapter(adapter);
                        }else {
                            Utils.showToastShort(mActivity,Utils.not_process);
                        }

                    }
                }

                @Override
                public void onFailure(Call<THomeworkBatch> call, Throwable t) {
                    Utils.showToastShort(mActivity,Utils.not_process);
                    t.printStackTrace();
                }
            });
        }

        // Setting a new adapter usually selects position 0. The placeholder check keeps that from
        // firing a request.
        spinner_batchno.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (spinner_batchno.getSelectedItemPosition() != 0) {
                    // Position 2 on the spinner, for example, reads `arrayListbatchno` index 1,
                    // the second batch returned.
                    selectedBatchId = arrayListbatchno.get(spinner_batchno.getSelectedItemPosition() - 1).getId();
                    Call<THomeworkClass> call = null;
                    if (loginType.equals("teacher")) {
                        tid = sharedPreferences.getString("tid", "");
                        call = apiService.getTHomeworkClass("thomeworkclass", tid, selectedBatchId);
                    }else if (loginType.equals("admin")){
                        tid = sharedPreferences.getString("clientId", "");
                        // The admin class request sends only the batch id, without an owner id.
                        call = apiService.getTHomeworkClassAdmin("adminclassname", selectedBatchId);
                    }
                    if (call != null){
                        progress = Utils.showProgress(mActivity, Utils.loading, Utils.please_wait);
                        call.enqueue(new Callback<THomeworkClass>() {
                            @Override
                            public void onResponse(Call<THomeworkClass> call, Response<THomeworkClass> response) {
                                if (response.body() != null){
                                    if (response.body().getStatus() == 1){
                                        Utils.dismissProgress(mActivity,progress);
                                        // Both lists are rebuilt from scratch, so classes from a
                                        // previously chosen batch do not linger in the spinner.
                                        arrayListclass.clear();
                                        classe.clear();
                                        arrayListclass = response.body().getResult();
                                        classe.add(0,"--SELECT--");
                                        for (int i=0;i<response.body().getResult().size();i++){
                                            classe.add(response.body().getResult().get(i).getCorsename());
                                        }
                                        ArrayAdapter adapter = new ArrayAdapter(mActivity,R.layout.spinner_row,classe);
                                        spinner_class.setAdapter(adapter);
                                    } else {
                                        // On a non-1 status or a failure the id list is emptied
                                        // and the adapter is rebuilt over `classe` as it stands.
                                        arrayListclass.clear();
                                        ArrayAdapter adapter = new ArrayAdapter(mActivity,R.layout.spinner_row,classe);
                                        spinner_class.setAdapter(adapter);
                                        Utils.showToastShort(mActivity,Utils.no_result);
                                    }

                                }
                            }

                            @Override
                            public void onFailure(Call<THomeworkClass> call, Throwable t) {
                                arrayListclass.clear();
                                ArrayAdapter adapter = new ArrayAdapter(mActivity,R.layout.spinner_row,classe);
                                spinner_class.setAdapter(adapter);
                                Utils.showToastShort(mActivity,Utils.not_process);
                            }
                        });
                    }
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        spinner_class.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same placeholder rule as the batch spinner. Here the listener's own position
                // argument is used for the offset.
                if (spinner_class.getSelectedItemPosition() != 0) {
                    // The progress dialog opens before the request is built and is dismissed only
                    // on a status-1 response.
                    progress = Utils.showProgress(mActivity, Utils.loading, Utils.please_wait);
                    selectedClassId = arrayListclass.get(position - 1).getId();
                    Call<THomeworkSection> call = null;
                    if (loginType.equals("teacher")) {
                        tid = sharedPreferences.getString("tid", "");
                        // Section lookup needs both earlier choices. The teacher variant also
                        // sends the owner id.
                        call = apiService.getTHomeworkSection("thomeworkclasssection", tid, selectedBatchId, selectedClassId);
                    }else if (loginType.equals("admin")){
                        tid = sharedPreferences.getString("clientId", "");
                        call = apiService.getTHomeworkSectionAdmin("adminsectionname", selectedBatchId, selectedClassId);
                        Log.e(TAG,"adminsectionname admin selectedBatchId "+selectedBatchId+" selectedClassId "+selectedClassId);
                    }

                    call.enqueue(new Callback<THomeworkSection>() {
                        @Override
                        public void onResponse(Call<THomeworkSection> call, Response<THomeworkSection> response) {
                            if (response.body() != null){
                                Log.e(TAG,"status section "+response.body().getStatus());
                                if (response.body().getStatus() == 1){
                                    Utils.dismissProgress(mActivity,progress);
                                    // Same rebuild as for classes: clear, placeholder at 0, then
                                    // one semester label per result.
                                    arrayListsection.clear();
                                    section.clear();
                                    arrayListsection = response.body().getResult();
                                    section.add(0,"--SELECT--");
                                    for (int i=0;i<response.body().getResult().size();i++){
                                        section.add(response.body().getResult().get(i).getSemesterno());
                                    }
                                    ArrayAdapter adapter = new ArrayAdapter(mActivity,R.layout.spinner_row,section);
                                    spinner_section.setAdapter(adapter);
                                }else {
                                    arrayListsection.clear();
                                    ArrayAdapter adapter = new ArrayAdapter(mActivity,R.layout.spinner_row,section);
                                    spinner_section.setAdapter(adapter);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<THomeworkSection> call, Throwable t) {
                            arrayListsection.clear();
                            ArrayAdapter adapter = new ArrayAdapter(mActivity,R.layout.spinner_row,section);
                            spinner_section.setAdapter(adapter);
                        }
                    });



                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Submit does nothing, and shows no message, unless all three spinners are past the
        // placeholder.
        btn_addhomework.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String batch_id = "";
                String class_id = "";
                String section_id = "";

                int positionBatch = spinner_batchno.getSelectedItemPosition();
                int positionClass = spinner_class.getSelectedItemPosition();
                int positionSection = spinner_section.getSelectedItemPosition();
                if (positionBatch != 0 && positionClass !=0 && positionSection !=0){

                    progress = Utils.showProgress(mActivity, Utils.loading, Utils.please_wait);
                    // Each id is read with the same minus-one offset the spinners use.
                    batch_id = arrayListbatchno.get(positionBatch-1).getId();
                    class_id = arrayListclass.get(positionClass-1).getId();
                    section_id = arrayListsection.get(positionSection-1).getId();
                    String title = txt_title.getText().toString();
                    String desc = et_text.getText().toString();
                    Calendar c = Calendar.getInstance();

                    int mYear = c.get(Calendar.YEAR); // current year
                    int mMonth = c.get(Calendar.MONTH); // current month
                    int mDay = c.get(Calendar.DAY_OF_MONTH); // current day

                    // Today's date in the same M-D-YYYY form the picker writes, used when the user
                    // never picked a date.
                    String date = (mMonth+1)+"-"+mDay+"-"+mYear;
                    // the date picked in txt_selectdate, today's when none was picked
                    if (!TextUtils.isEmpty(txt_selectdate.getText())) date = txt_selectdate.getText().toString();

                    // The `tid` sent here is the teacher id, or the client id for admins.
                    // `uploadedFileName` is empty when no attachment upload has succeeded.
                    apiService.AddHomeWork("thomeworkadd",tid,batch_id,class_id,section_id,title,desc,date,uploadedFileName).enqueue(new Callback<TeacherHomeWorkAdd>() {
                        @Override
                        public void onResponse(Call<TeacherHomeWorkAdd> call, Response<TeacherHomeWorkAdd> response) {
                            // This response's status is compared as the string "1", whereas the
                            // list responses compare an int.
                            if (response.body() != null && response.body().getStatus().equals("1")){
                                Log.e(TAG,"respo "+response);
                                Utils.showToastLong(mActivity,"Homework sent successfully");
                                Utils.dismissProgress(mActivity,progress);
                                // Closing the screen on success means a second tap cannot send the
                                // same homework again.
                                finish();
                            }else {
                                Utils.dismissProgress(mActivity,progress);
                                Utils.showToastLong(mActivity,Utils.no_result);
                            }
                        }

                        @Override
                        public void onFailure(Call<TeacherHomeWorkAdd> call, Throwable t) {
                            Utils.dismissProgress(mActivity,progress);
                            Utils.showToastLong(mActivity,Utils.not_process);
                        }
                    });
                }
            }
        });

    }

    /**
     * The item indices 0, 1 and 2 drive the switch below, so the order of the labels matters.
     */
    private void openAlertList() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
        final CharSequence[] items = new CharSequence[]{"Choose Camera","Choose from Gallery","Record Voice Message"};
        dialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        Utils.showToastShort(mActivity,"Opening Camera");
                        openMyCamera();
                        break;
                    case 1:
                        Utils.showToastShort(mActivity,"Opening Document");
                        openFileManager();
                        break;
                    case 2:
                        // Only this branch dismisses the list dialog explicitly, before the
                        // non-cancelable recording dialog opens.
                        openAlertForAudio();
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.create().show();
    }

    /**
     * Builds a fresh recording dialog each time it opens. Clearing `audioSavePathInDevice` first
     * means submitting before recording shows a prompt instead of uploading an older clip. The
     * dialog cannot be cancelled by back or an outside touch. It closes through its dismiss
     * control or after a successful `uploadDocFile`.
     */
    private void openAlertForAudio() {
        audioSavePathInDevice = "";
        dialog = new Dialog(mActivity);
        dialog.setContentView(R.layout.record_audio_layout);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        startRecord = dialog.findViewById(R.id.startRecord);
        stopRecord = dialog.findViewById(R.id.stopRecord);
        playRecord = dialog.findViewById(R.id.playRecord);
        stopPlayingRecord = dialog.findViewById(R.id.stopPlayingRecord);
        ImageView submitAudio = dialog.findViewById(R.id.submitAudio);
        dismissDialog = dialog.findViewById(R.id.dismissDialog);
        audioRecordLL = dialog.findViewById(R.id.audioRecordLL);
        stopRecordLL = dialog.findViewById(R.id.stopRecordLL);
        playRecordLL = dialog.findViewById(R.id.playRecordLL);
        pauseRecordLL = dialog.findViewById(R.id.pauseRecordLL);

        // At first only recording can begin. Stop, play and stop-playing are enabled as the
        // recording advances.
        stopRecord.setEnabled(false);
        playRecord.setEnabled(false);
        stopPlayingRecord.setEnabled(false);
        audioRecordLL.setOnClickListener(this);
        stopRecordLL.setOnClickListener(this);
        playRecordLL.setOnClickListener(this);
        pauseRecordLL.setOnClickListener(this);
        submitAudio.setOnClickListener(this);
        dismissDialog.setOnClickListener(this);
        dialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "requestCode " + requestCode + " resultCode " + resultCode + "data " + data);

        // Cancelled or failed results are ignored. `filePath` then stays cleared from the preview
        // tap, and the placeholder image remains.
        if (resultCode == RESULT_OK) {
            if (requestCode == CAMERA_REQUEST) {
                // `data` is not used for the camera, because the image was written to `mediaFile`
                // through `EXTRA_OUTPUT`.
                onCaptureImage();
            }else if(requestCode == PICK_FILE_REQUEST){
                onSelectedDocuments(data);
            }


        }
    }

    /**
     * Resolves the picked Uri to a local path with `ImageFilePath`. A null or empty path ends the
     * flow with a toast. Otherwise the preview starts the three-step confirmation that leads to
     * `uploadDocFile`.
     */
    private void onSelectedDocuments(Intent data) {
        filePath = ImageFilePath.getPath(this, data.getData());
        if (filePath != null && !filePath.equals("")) {
            setPic(homeworkImg, filePath, true);
            Log.e(TAG,"select image from gallery"+homeworkImg);
        } else {
            Toast.makeText(this, "Cannot upload file to server", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * First of three confirmation dialogs. It shows the decoded bitmap and can only be closed with
     * its own buttons. The image is shown in the screen's preview only after the last step
     * confirms.
     */
    private void openAlertForConfirm(final ImageView mImageView, final Bitmap bitmap) {
        final android.app.AlertDialog alertDialog  = new AlertDialog.Builder(mActivity).create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(mActivity,R.layout.confirm_homework_gallery,null);
        Button gallerySubmit = view.findViewById(R.id.gallerySubmit);
        Button galleryCancel = view.findViewById(R.id.galleryCancel);
        ImageView galleryImage = view.findViewById(R.id.galleryImage);
        galleryImage.setImageBitmap(bitmap);
        alertDialog.setView(view, 0, 0, 0, 0);
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;

        alertDialog.show();

        galleryCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel closes this dialog after a one-second delay. The attachment is not
                // uploaded.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(filePath) && filePath != null){
                            filePath = "";
                        }
                        alertDialog.dismiss();
                    }
                },1000);
            }
        });
        gallerySubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This dialog is passed along so the last step can close it together with its own.
                finalConfirmation(mImageView,bitmap,alertDialog);
            }
        });
    }

    /**
     * Second confirmation. It reuses the same layout with a different message. Submit opens the
     * final yes/no dialog and closes this one, while the first dialog stays open underneath until
     * `againConfirm` finishes.
     */
    private void finalConfirmation(final ImageView mImageView, final Bitmap bitmap,final AlertDialog mDialog) {
        final android.app.AlertDialog alertDialog  = new AlertDialog.Builder(mActivity).create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(mActivity,R.layout.confirm_homework_gallery,null);
        Button gallerySubmit = view.findViewById(R.id.gallerySubmit);
        TextView message = view.findViewById(R.id.message);
        Button galleryCancel = view.findViewById(R.id.galleryCancel);
        ImageView galleryImage = view.findViewById(R.id.galleryImage);
        galleryImage.setImageBitmap(bitmap);
        message.setText(R.string.finalConfirmation);
        alertDialog.setView(view, 0, 0, 0, 0);
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;

        alertDialog.show();
        galleryCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling here closes only this second dialog, which leaves the first one on
                // screen.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(filePath) && filePath != null){
                            filePath = "";
                        }
                        alertDialog.dismiss();
                    }
                },1000);
            }
        });
        gallerySubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                againConfirm(mImageView,bitmap,mDialog);
                alertDialog.dismiss();
            }
        });

    }

    /**
     * Final yes/no step. Either button also closes the first confirmation dialog.
     */
    private void againConfirm(final ImageView mImageView, final Bitmap bitmap, final AlertDialog mDialog) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mDialog.dismiss();
            }
        }).setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // On Confirm, the preview is set and `uploadDocFile` starts on `filePath`. The
                // "Success" toast appears right away, before the upload's own result toast
                // arrives.
                mImageView.setImageBitmap(bitmap);
                uploadDocFile(filePath);
                mDialog.dismiss();
                dialog.dismiss();
                Utils.showToastShort(mActivity,"Success");
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.setIcon(R.drawable.ic_app_logo);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setTitle("Are you sure to about gallery image to upload");
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        alertDialog.show();
    }

    /**
     * Decodes an image file scaled toward the screen size. The first pass reads only the bounds,
     * and the second decodes the pixels. With `confirm` true the bitmap goes through the
     * confirmation dialogs; otherwise it is set on the view directly.
     */
    public void setPic(ImageView imageView,String strFilepath,boolean confirm) {
        // Get the dimensions of the screen
        int targetW = getResources().getDisplayMetrics().widthPixels;
        int targetH = getResources().getDisplayMetrics().heightPixels;

        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(strFilepath, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        // Determine how much to scale down the image
        int scaleFactor = Math.min(photoW / targetW, photoH / targetH);
        // Set bitmap options to scale the image decode target
        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;

        // Decode the file into a Bitmap
        Bitmap bitmap = BitmapFactory.decodeFile(strFilepath, bmOptions);
        // Picked files go through confirmation. Camera shots skip it and upload straight away.
        if (confirm == true){
            openAlertForConfirm(imageView,bitmap);
        }else {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Runs after the camera returns OK. It shows the photo written to `mediaFile` without asking,
     * then uploads it at once.
     */
    private void onCaptureImage() {
        Uri picUri = Uri.fromFile(mediaFile); // convert path to Uri
        String strFilepath = picUri.getPath();
        // `uploadImageION` reads the file from this field, so it must be set before `uploadFile`
        // runs.
        filePath = picUri.getPath();
        Log.e(TAG, "strFilepath " + strFilepath);
        Log.e(TAG, "filePath " + filePath);
        setPic(homeworkImg, filePath, false);

        uploadFile(strFilepath);
    }

    /**
     * Posts the image upload onto the UI thread. The file used is the one named by `filePath`.
     */
    public void uploadFile(final String uploadFileName) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                uploadImageION();
            }
        });
    }


    /**
     * Uploads any attachment as the multipart part "UploadedImage", with the content type fixed to
     * application/zip whatever the file is. The server replies with JSON holding "status" and
     * "filename", and a status containing "Uploaded" counts as success. On success this closes the
     * recording dialog if one exists and stores the returned name for submit.
     */
    public void uploadDocFile(String fileName) {

        final ProgressDialog pd = new ProgressDialog(mActivity);
        pd.setMessage("Uploading File...");
        pd.setCancelable(false);
        pd.show();

        Ion.with(mActivity)
                .load(url)
                .uploadProgressDialog(pd)
                .setMultipartFile("UploadedImage", "application/zip", new File(fileName))
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        pd.dismiss();
                        // A null result covers network errors. A reply that is not JSON, or that
                        // lacks either key, raises `JSONException` and ends in the same
                        // not-processed toast.
                        if (result != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String status = jsonObject.getString("status");
                                String uploadedfileName = jsonObject.getString("filename");

                                if (status.contains("Uploaded")) {
                                    if (dialog != null) dialog.cancel();
                                    imageProgress.setVisibility(View.GONE);
                                    Utils.showToastShort(mActivity, "Document uploaded");
                                    imagetxtPercentage.setVisibility(View.VISIBLE);
                                    imagetxtPercentage.setText("Uploaded successfully");
                                    uploadedFileName = uploadedfileName;
                                } else {
                                    Utils.showToastShort(mActivity,"Document not uploaded");
                                }

                            } catch (JSONException je) {
                                je.printStackTrace();
                                Utils.showToastShort(mActivity,Utils.not_process);
                            }

                        } else {
                            Utils.showToastShort(mActivity,Utils.not_process);
                        }
                    }
                });
    }

    /**
     * Uploads the camera photo from `filePath` as an image/jpeg part. The timeout is 5 * 60 * 1000
     * = 300000 ms. Progress is shown both in the dialog and in the percentage text, and the reply
     * is read the same way as in `uploadDocFile`.
     */
    private void uploadImageION() {

        final ProgressDialog pd = new ProgressDialog(mActivity);
        pd.setMessage("Uploading File...");
        pd.setCancelable(false);
        pd.show();

        File file = new File(filePath);
        Ion.with(mActivity)
                .load("POST", url)
                .setTimeout(5 * 60 * 1000)
                .uploadProgressDialog(pd)
                .uploadProgressHandler(new ProgressCallback() {
                    @Override
                    public void onProgress(long downloaded, long total) {
                        imageProgress.setVisibility(View.VISIBLE);
                        // Bytes sent are scaled to a whole percent. For example, 512000 of 2048000
                        // gives 51200000 / 2048000 = 25, shown as "25% uploaded".
                        int percent = (int) (downloaded * 100 / total);
                        imagetxtPercentage.setVisibility(View.VISIBLE);
                        imagetxtPercentage.setText(percent + "% uploaded");
                    }
                })
                .setMultipartFile("UploadedImage","image/jpeg",file)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception error, String result) {
                        pd.dismiss();
                        if (result != null) {
                            Log.e(TAG, "result " + result);
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String status = jsonObject.getString("status");
                                String uploadedfileName = jsonObject.getString("filename");
                                if (status.contains("Uploaded")) {
                                    imageProgress.setVisibility(View.GONE);
                                    Utils.showToastShort(mActivity,"Picture uploaded");
                                    // Only the returned server name is kept. The local path in
                                    // `filePath` is not sent with the homework.
                                    uploadedFileName = uploadedfileName;
                                } else {
                                    Utils.showToastShort(mActivity,"Picture not uploaded");
                                }

                            } catch (JSONException je) {
                                je.printStackTrace();
                                Utils.showToastShort(mActivity,Utils.not_process);
                            }

                        } else {
                            Utils.showToastShort(mActivity,Utils.not_process);
                        }
                    }
                });
    }

    /**
     * Opens this app's system details page, so the user can grant a permission that is no longer
     * being requested in-app.
     */
    private void goToSettings() {
        Intent myAppSettings = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        myAppSettings.setData(Uri.parse("package:" + getPackageName()));
        startActivity(myAppSettings);
    }

    /**
     * Camera permission only needs a runtime check on API 23 and up; older versions go straight to
     * capture. When no rationale is due, the system prompt is shown, and
     * `onRequestPermissionsResult` starts the capture if it is granted. When a rationale is due,
     * the user is instead offered the settings page.
     */
    private void openCamera(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.CAMERA)) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CAMERA},
                            CAMERA_REQUEST);
                } else {
                    AlertDialog.Builder dialog  = new AlertDialog.Builder(AddHomeWorkActivity.this);
                    dialog.setCancelable(true)
                            .setTitle("Allow " + appName + " to access your camera ")
                            .setNegativeButton("Deny", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            goToSettings();
                        }
                    });
                 AlertDialog mDialog = dialog.create();
                 mDialog.show();
                }
            } else {
                takingPicture();
            }
        }else {
            takingPicture();
        }
    }

    /**
     * Creates an empty .jpg in the app's own external Pictures directory. `createTempFile` inserts
     * a generated string between the "JPEG_<timestamp>_" prefix and the suffix, so names stay
     * unique within a second.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        return image;
    }


    private void takingPicture(){
        File mFolder = new File(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.directory_name_corp_chat) + File.separator + getString(R.string.directory_name_images));
        if (!mFolder.exists()) {
            mFolder.mkdirs();
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        try {
            mediaFile = File.createTempFile("IMG_" + timeStamp, ".jpg", mFolder);
            Uri mImageCaptureUri = Uri.fromFile(mediaFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (mediaFile != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
                // No installed app handles image capture, so only a toast is shown.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(intent, CAMERA_REQUEST);
                } else {
                    Utils.showToastShort(mActivity,Utils.not_process);
                }
            }
        } catch (IOException e1) {
            e1.printStackTrace();
            Utils.showToastShort(mActivity,"Camera is not processing");
        }
    }



    public void openMyCamera(){
        takePicture();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Asks for storage and microphone together. The results come back in this order, which
     * `onRequestPermissionsResult` relies on.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(mActivity, new
                String[]{WRITE_EXTERNAL_STORAGE, RECORD_AUDIO}, RequestPermissionCode);
    }

    /**
     * For the audio request this only reports the outcome, so recording starts on the next tap.
     * For the camera request, a grant starts the capture right away.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.d(TAG,"requestCode "+requestCode+" permissions "+ Arrays.toString(permissions) +" grantResults "+ Arrays.toString(grantResults));
        switch (requestCode) {
            case RequestPermissionCode:
                if (grantResults.length > 0) {
                    // Index 0 is storage and index 1 is the microphone, matching the array in
                    // `requestPermission`.
                    boolean StoragePermission = grantResults[0] ==
                            PackageManager.PERMISSION_GRANTED;
                    Log.e(TAG,"StoragePermission "+StoragePermission);
                    boolean RecordPermission = grantResults[1] ==
                            PackageManager.PERMISSION_GRANTED;
                    Log.e(TAG,"RecordPermission "+RecordPermission);
                    if (StoragePermission && RecordPermission) {
                        Utils.showToastShort(mActivity,"Permission Granted");
                    } else {
                        Utils.showToastShort(mActivity,"Permission Denied");
                    }
                }
                break;

            case CAMERA_REQUEST:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    takingPicture();
                }else {
                    Utils.showToastShort(mActivity,"Permission Denied");
                }
        }
    }

    /**
     * Recording needs both permissions, because the clip is written to shared external storage.
     */
    public boolean checkPermission() {
        int first = ContextCompat.checkSelfPermission(getApplicationContext(),
                WRITE_EXTERNAL_STORAGE);
        int result = ContextCompat.checkSelfPermission(getApplicationContext(),
                RECORD_AUDIO);
        return first == PackageManager.PERMISSION_GRANTED && result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Handles the recording dialog controls. Each case marks the tapped control with fill_graph
     * and the others with light_green before calling its media method. The record and stop
     * containers swap visibility, so only one of them is shown at a time.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.audioRecordLL :
                    audioRecordLL.setVisibility(View.GONE);
                    stopRecordLL.setVisibility(View.VISIBLE);
                    audioRecordLL.setBackgroundColor(getResources().getColor(R.color.fill_graph));
                    stopRecordLL.setBackgroundColor(getResources().getColor(R.color.light_green));
                    playRecordLL.setBackgroundColor(getResources().getColor(R.color.light_green));
                    pauseRecordLL.setBackgroundColor(getResources().getColor(R.color.light_green));
                    // The layout switches to the stop control even when permission is missing and
                    // `startRecording` only asks for it.
                    startRecording();
                break;

            case R.id.stopRecordLL:
                stopRecordLL.setVisibility(View.GONE);
                audioRecordLL.setVisibility(View.VISIBLE);
                audioRecordLL.setBackgroundColor(getResources().getColor(R.color.light_green));
                stopRecordLL.setBackgroundColor(getResources().getColor(R.color.fill_graph));
                playRecordLL.setBackgroundColor(getResources().getColor(R.color.light_green));
                pauseRecordLL.setBackgroundColor(getResources().getColor(R.color.light_green));
                stopRecording();
                break;
            case R.id.playRecordLL:
                audioRecordLL.setBackgroundColor(getResources().getColor(R.color.light_green));
                stopRecordLL.setBackgroundColor(getResources().getColor(R.color.light_green));
                playRecordLL.setBackgroundColor(getResources().getColor(R.color.fill_graph));
                pauseRecordLL.setBackgroundColor(getResources().getColor(R.color.light_green));
                playRecording();
                break;

            case R.id.pauseRecordLL:
                audioRecordLL.setBackgroundColor(getResources().getColor(R.color.light_green));
                stopRecordLL.setBackgroundColor(getResources().getColor(R.color.light_green));
                playRecordLL.setBackgroundColor(getResources().getColor(R.color.light_green));
                pauseRecordLL.setBackgroundColor(getResources().getColor(R.color.fill_graph));
                stopPlayRecording();
                break;

            case R.id.submitAudio:
                // Stopping first finishes the 3GP file before it is read. The `recording` flag
                // makes this harmless when nothing is being recorded.
                stopRecording();
                // An empty path means nothing has been recorded since this dialog opened.
                if (!audioSavePathInDevice.isEmpty()){
                    filePath = audioSavePathInDevice;
                    uploadDocFile(filePath);
                }else {
                    Utils.showToastShort(mActivity,"Please student_dialog your message");
                }
                break;

            case R.id.dismissDialog :
                // Closes the dialog without uploading anything.
                dialog.cancel();
                break;

            default:
                break;
        }
    }

    /**
     * Builds a fresh recorder for `audioSavePathInDevice` and releases any previous one first. The
     * order of the calls follows `MediaRecorder`'s state rules: source, then output format, then
     * encoder and output file.
     */
    public void MediaRecorderReady() {
        if (mediaRecorder != null) mediaRecorder.release();
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mediaRecorder.setOutputFile(audioSavePathInDevice);
    }

    /**
     * Picks `length` characters from `appName` at random, with repeats. With a 10-character name
     * and a length of 5 there are 10^5 = 100000 possible names.
     */
    public String createRandomAudioFileName(int length) {
        StringBuilder stringBuilder = new StringBuilder(length);
        int i = 0;
        while (i < length) {
            stringBuilder.append(appName.
                    charAt(random.nextInt(appName.length())));

            i++;
        }
        return stringBuilder.toString();
    }

    /**
     * Accepts any MIME type through the system chooser. The result arrives in `onActivityResult`
     * under `PICK_FILE_REQUEST`.
     */
    private void openFileManager() {
        Intent intent = new Intent();
        intent.setType("*/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        startActivityForResult(Intent.createChooser(intent, "Choose File to Upload.."), PICK_FILE_REQUEST);
    }


    /**
     * Plays the last recording from `audioSavePathInDevice` with a new `MediaPlayer`, releasing
     * the previous one first. `prepare` is synchronous, and on `IOException` the player is
     * released and nulled so no half-set player is left.
     */
    private void playRecording() throws IllegalArgumentException,SecurityException,IllegalStateException {
        stopRecord.setEnabled(false);
        startRecord.setEnabled(false);
        stopPlayingRecord.setEnabled(true);

        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(audioSavePathInDevice);
            mediaPlayer.prepare();
        }catch (IOException e){
            e.printStackTrace();
            Utils.showToastShort(mActivity,Utils.not_process);
            mediaPlayer.release();
            mediaPlayer = null;
            return;
        }
        mediaPlayer.start();
        Utils.showToastShort(mActivity,"Recording Playing");
    }

    private void stopRecording() {
        // `MediaRecorder.stop` throws when the recorder was never started, so the flag guards it.
        // The recorder is not released here; the next `MediaRecorderReady` call releases it.
        if (mediaRecorder != null && recording){
            mediaRecorder.stop();
            recording = false;
        }
        stopRecord.setEnabled(false);
        // After stopping, the clip can be played back or a new recording started.
        playRecord.setEnabled(true);
        startRecord.setEnabled(true);
        stopPlayingRecord.setEnabled(false);
        Utils.showToastShort(mActivity,"Recording Completed");
    }

    /**
     * Stops playback and resets the player. It then prepares a fresh recorder for the same path,
     * which `startRecording` replaces with its own anyway.
     */
    private void stopPlayRecording() {
        stopRecord.setEnabled(false);
        startRecord.setEnabled(true);
        stopPlayingRecord.setEnabled(false);
        playRecord.setEnabled(true);

        if (mediaPlayer != null){
            mediaPlayer.stop();
            mediaPlayer.reset();
            MediaRecorderReady();
        }
        Utils.showToastShort(mActivity,"Stop Playing");
    }

    /**
     * Path of the latest clip. It is empty until `startRecording` picks one, and opening the
     * recording dialog clears it again.
     */
    String audioSavePathInDevice = "";

    /**
     * Without both permissions this only requests them. Otherwise it picks a new random .3gp path
     * at the external storage root, so each recording gets its own file.
     */
    private void startRecording() {

        if (checkPermission()) {

            audioSavePathInDevice =
                    Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
                            createRandomAudioFileName(5) + ".3gp";
            MediaRecorderReady();
            try {
                mediaRecorder.prepare();
                mediaRecorder.start();
                // Set only after `start` returns. A failed `prepare` or `start` leaves it false,
                // so a later stop skips `MediaRecorder.stop`.
                recording = true;
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
                Utils.showToastShort(mActivity,Utils.not_process);
                return;
            }

            // These button states are reached only when recording really started.
            startRecord.setEnabled(false);
            stopRecord.setEnabled(true);

            Utils.showToastShort(mActivity,"Recording started");
        } else {
            requestPermission();
        }

    }


}
