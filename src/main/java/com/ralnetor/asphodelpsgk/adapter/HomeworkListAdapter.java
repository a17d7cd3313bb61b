/*
 * Shows a student's homework items in a RecyclerView, one row per Homework.ResultBean, with title,
 * HTML description, formatted date, a read/unread icon and an optional attachment.
 * onBindViewHolder checks the lowercased path to decide how to show the attachment. An image is
 * shown inline and opens full screen on tap. Any other file shows its name and two icons: one
 * hands the URL to an outside viewer, and the other downloads it with Ion into the Download folder
 * and posts a notification. Both file icons also call updateReadApi, which posts the read mark
 * through the Retrofit Request service and switches the row's icon when the server answers status
 * "1". Tapping the row itself opens a dialog with the full title and description.
 */
package com.ralnetor.asphodelpsgk.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.ralnetor.asphodelpsgk.R;
import com.ralnetor.asphodelpsgk.Rest.ApiClient;
import com.ralnetor.asphodelpsgk.Rest.Request;
import com.ralnetor.asphodelpsgk.model.HomeWorkRead;
import com.ralnetor.asphodelpsgk.model.Homework;
import com.ralnetor.asphodelpsgk.s_activities.HomeWorkActivity;
import com.ralnetor.asphodelpsgk.utility.Connectivity;
import com.ralnetor.asphodelpsgk.utility.NotificationUtils;
import com.ralnetor.asphodelpsgk.utility.Utils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeworkListAdapter extends RecyclerView.Adapter<HomeworkListAdapter.MyHomeWorkHolder> {

    /**
     * Activity used to inflate dialogs, start viewer apps, show toasts and hand to Ion and
     * NotificationUtils.
     */
    private AppCompatActivity context;
    private ArrayList<Homework.ResultBean> applistItem = null;
    private String TAG = getClass().getName();
    /**
     * Sent with every read-mark request so the server knows which student read the item.
     */
    private String mStudentId = "";
    /**
     * Progress dialog of the latest download; downloadDoc reassigns it and the completion callback
     * reads the field when it runs.
     */
    private ProgressDialog dialog;
    /**
     * Built in onBindViewHolder and used by updateReadApi; it is null until the first bind, which
     * is also the first moment any click listener exists.
     */
    private Request apiService;


    /**
     * Keeps the caller's list by reference, so changes the caller makes show up after the usual
     * notify calls.
     */
    public HomeworkListAdapter(AppCompatActivity context, ArrayList<Homework.ResultBean> applistItem, String studentId) {
        this.context = context;
        this.applistItem = applistItem;
        mStudentId = studentId;
    }

    public static String getFileNameFromURL(String url) {
        if (url == null) {
            return "";
        }
        try {
            URL resource = new URL(url);
            String host = resource.getHost();
            if (host.length() > 0 && url.endsWith(host)) {
                return "";
            }
        } catch (MalformedURLException e) {
            return "";
        }

        int startIndex = url.lastIndexOf('/') + 1;
        int length = url.length();


        int lastQMPos = url.lastIndexOf('?');
        // A missing '?' or '#' counts as the string's length, so Math.min below falls to the
        // marker that does exist, or to the full length.
        if (lastQMPos == -1) {
            lastQMPos = length;
        }

        int lastHashPos = url.lastIndexOf('#');
        if (lastHashPos == -1) {
            lastHashPos = length;
        }

        int endIndex = Math.min(lastQMPos, lastHashPos);
        return url.substring(startIndex, endIndex);
    }

    @Override
    public HomeworkListAdapter.MyHomeWorkHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listrow_homework, parent, false);
        return new HomeworkListAdapter.MyHomeWorkHolder(v);

    }

    @Override
    public void onBindViewHolder(HomeworkListAdapter.MyHomeWorkHolder holder, final int position) {

        // Recreated on every bind; updateReadApi depends on this having run at least once.
        apiService = ApiClient.getClient().create(Request.class);
        Homework.ResultBean hw_item = applistItem.get(position);
        // The name is only set for a non-empty path; for an empty one the else branch below hides
        // the name view instead.
        if (!hw_item.getFilepath().isEmpty()) {
            final String fileNameURL = getFileNameFromURL(hw_item.getFilepath());
            holder.fileNameExtStudent.setText(fileNameURL);
            Log.e(TAG, "file name with ext here " + fileNameURL);

        }


        // Spaces become %20 so the path can be parsed as a URI and downloaded. Only the extension
        // test is lowercased, so that it is case-insensitive; the path keeps its case.
        final String fileUrl = hw_item.getFilepath().replaceAll(" ", "%20");
        String fileType = fileUrl.toLowerCase();
        if (!fileUrl.isEmpty()) {
            // contains rather than endsWith, so ".png" anywhere in the path, for example in a
            // folder name, takes the image branch.
            if (fileType.contains(".jpg") || fileType.contains(".jpeg") || fileType.contains(".png")) {
                //then image
                Log.e(TAG, "file path valid img " + fileUrl);

                holder.fileNameExtStudent.setVisibility(View.GONE);
                holder.docFile.setVisibility(View.GONE);
                holder.docFileView.setVisibility(View.GONE);
                holder.homeworkImage.setVisibility(View.VISIBLE);

                // The image is loaded from the raw path, not from the encoded fileUrl.
                Utils.loadImage(context, hw_item.getFilepath(), holder.homeworkImage);
                holder.homeworkImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utils.openFullImage(context, Utils.removeWhiteSpaces(fileUrl));
                    }
                });
            } else {
                //not image , so file and show file icons
                Log.e(TAG, "file path not valid image " + fileUrl);
                // Each branch sets all four visibilities so a recycled row never keeps the layout
                // of the item it last showed.
                holder.fileNameExtStudent.setVisibility(View.VISIBLE);
                holder.docFile.setVisibility(View.VISIBLE);
                holder.docFileView.setVisibility(View.VISIBLE);
                holder.homeworkImage.setVisibility(View.GONE);

            }
        } else {
            // A recycled row may still show the previous item's attachment.
            holder.fileNameExtStudent.setVisibility(View.GONE);
            holder.docFile.setVisibility(View.GONE);
            holder.docFileView.setVisibility(View.GONE);
            holder.homeworkImage.setVisibility(View.GONE);
        }


        holder.txt_heading.setText(hw_item.getHomeworktitle());
        Log.e(TAG, "desc " + hw_item.getHomeworkdesc());
        // Html.fromHtml turns the description's markup into styled text instead of showing the
        // tags.
        holder.txt_description.setText(Html.fromHtml(hw_item.getHomeworkdesc()));
        Log.e(TAG, "desc " + hw_item.getHomeworkdesc());
        // An empty date leaves txt_date as it is, with no conversion attempted.
        if (!hw_item.getHomeworkdate().isEmpty()) {
            String d = Utils.convertDateFormat(hw_item.getHomeworkdate());
            holder.txt_date.setText(d);
        }

        Log.e(TAG, "is read " + hw_item.getIsread());
        // Only the exact string "0" means unread; any other value, such as "1", shows the read
        // icon.
        if (hw_item.getIsread().equals("0")) {
            holder.checkBox1.setImageResource(R.mipmap.unread);
        } else {
            holder.checkBox1.setImageResource(R.mipmap.read);
        }

        holder.docFileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening needs a connection because the viewer gets the remote URL, not a local
                // file.
                if (Connectivity.isConnected(context)) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(fileUrl));
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        Utils.showToastShort(context, "Please install supported app");
                    }


                    // Runs even when no viewer app was found, since the catch above lets the click
                    // go on.
                    updateReadApi(position, holder);

                } else {
                    Utils.showToastShort(context, Utils.no_internet);
                }


            }
        });

        holder.docFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (Connectivity.isConnected(context)) {

                    // downloadDoc returns as soon as Ion starts, so the read mark is sent at once,
                    // not after the file arrives.
                    downloadDoc(fileUrl, holder.docFileView, position);

                    updateReadApi(position, holder);
                } else {
                    Utils.showToastShort(context, Utils.no_internet);
                }


            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // position is the one captured at bind time and is looked up again in the list
                // when the tap happens.
                openDialog(applistItem.get(position).getHomeworktitle(), applistItem.get(position).getHomeworkdesc());
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of failing.
        if (applistItem != null)
            return applistItem.size();
        else
            return 0;
    }

    /**
     * Marks the item as read on the server and, on status "1", swaps the icon on the given
     * holder. A null body or any other status leaves the icon unchanged.
     */
    private void updateReadApi(int position, final MyHomeWorkHolder holder) {

        // Sends HomeWorkActivity.mHomeworkread, the student id and the item's id; the call is
        // queued and answers on its callback later.
        apiService.HomeworkRead(HomeWorkActivity.mHomeworkread, mStudentId, applistItem.get(position).getId())
                .enqueue(new Callback<HomeWorkRead>() {
                    @Override
                    public void onResponse(Call<HomeWorkRead> call, Response<HomeWorkRead> response) {
                        if (response.body() != null) {
                            if (response.body().getStatus().equals("1")) {
                                holder.checkBox1.setImageResource(R.mipmap.read);
                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<HomeWorkRead> call, Throwable t) {
                        // A network failure is only logged; the icon stays as it was.
                        t.printStackTrace();
                    }
                });

    }


    /**
     * Shows title and HTML-rendered description in a dialog_popup Dialog whose OK button dismisses
     * it.
     */
    private void openDialog(String title, String description) {


        // This local shadows the dialog field, so an open download progress dialog is left alone.
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_popup);
        dialog.setTitle(title);
        TextView dialog_info = dialog.findViewById(R.id.dialog_info);


        dialog_info.setText(Html.fromHtml(description));

        Button dialogButtonOk = dialog.findViewById(R.id.dialog_ok);
        dialogButtonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        dialog.show();
    }

    /**
     * Shows a progress dialog, has Ion write fileUrl to the Download folder, then on success
     * dismisses it and posts a notification with the saved path, or on error dismisses it and
     * shows a toast.
     */
    private void downloadDoc(final String fileUrl, ImageView docFileView, int position) {
        Log.e(TAG, "fileUrl name " + fileUrl);

        SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        Date date = new Date();
        mDateFormat.format(date);

        final String appName = context.getResources().getString(R.string.app_name);


        dialog = Utils.showProgress(context, Utils.please_wait, "Attachment Downloading....");
        // The name comes from the encoded URL, so "…/a b.pdf" becomes fileUrl "…/a%20b.pdf" and is
        // saved as //sdcard//Download//a%20b.pdf.
        String fileName = "//sdcard//Download//" + getFileNameFromURL(fileUrl);
        Log.e(TAG, "fileName path " + fileName);


        // progressDialog lets Ion update the progress dialog itself; the progress callback below
        // does nothing more.
        Ion.with(context)
                .load(fileUrl)
                .progressDialog(dialog)

                .progress(new ProgressCallback() {
                    @Override
                    public void onProgress(long downloaded, long total) {
                    }
                })
                .write(new File(fileName))
                .setCallback(new FutureCallback<File>() {
                    @Override
                    public void onCompleted(Exception e, File file) {

                        // A null exception means the file was fully written and file points to it.
                        if (e == null) {

                            Log.e(TAG, "file downloaded " + file);

                            Utils.dismissProgress(context, dialog);

                            final String downloadClickedPath = file.toString();
                            Intent resultIntent = new Intent(Intent.ACTION_VIEW);

                            NotificationUtils notificationUtils = new NotificationUtils(context);

                            // The intent carries only these flags and is handed with the saved
                            // path to NotificationUtils.
                            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            notificationUtils.showNotificationMessage("Document", appName + "'s attachment", downloadClickedPath, resultIntent, null);
                        } else {
                            Utils.dismissProgress(context, dialog);
                            Utils.showToastShort(context, Utils.not_process);
                        }
                    }
                });


    }


    /**
     * Caches the row's views; docFile is the icon that downloads and docFileView the one that
     * opens in a viewer, as wired in onBindViewHolder.
     */
    public class MyHomeWorkHolder extends RecyclerView.ViewHolder {
        TextView txt_heading, txt_description, txt_date, fileNameExtStudent;
        ImageView checkBox1, homeworkImage, docFile, docFileView;

        public MyHomeWorkHolder(View itemView) {
            super(itemView);

            txt_heading = itemView.findViewById(R.id.txt_heading);
            txt_description = itemView.findViewById(R.id.txt_description);
            txt_date = itemView.findViewById(R.id.txt_date);
            fileNameExtStudent = itemView.findViewById(R.id.fileNameExtStudent);
            checkBox1 = itemView.findViewById(R.id.checkBox1);
            homeworkImage = itemView.findViewById(R.id.homeworkImage);
            docFile = itemView.findViewById(R.id.docFileStudent);
            docFileView = itemView.findViewById(R.id.docFileViewStudent);
        }
    }
}
