/*
 * Lists homework records from TeacherShowHomeWorkResponce through a BaseAdapter, showing title,
 * HTML description, formatted date and an optional attachment. getView inflates a fresh
 * homewok_row on every call and fills it. If the lowercased path contains .jpg, .jpeg or .png, the
 * attachment is treated as an image: it loads inline and opens full screen on tap. Any other file
 * shows its name and two icons. One icon passes the encoded URL to an outside viewer. The other,
 * when online, downloads the file with Ion into the Download folder and posts a notification.
 * Nothing here sends a read mark.
 */
package com.ralnetor.asphodelpsgk.adapter;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.ralnetor.asphodelpsgk.R;
import com.ralnetor.asphodelpsgk.model.TeacherShowHomeWorkResponce;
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

public class HomeworkResultAdapter extends BaseAdapter {
    private ArrayList<TeacherShowHomeWorkResponce.ResultBean> applistItem = null;
    private AppCompatActivity context;
    private PackageManager packageManager;
    private String mTAG = getClass().getSimpleName();
    private ProgressDialog dialog;
    /**
     * Reassigned on every getView call; click listeners read this field when they fire, so it
     * holds the last row built, not necessarily their own.
     */
    private RecordHolder holder;
    private File downloadedFile;

    public HomeworkResultAdapter(AppCompatActivity ctx, ArrayList<TeacherShowHomeWorkResponce.ResultBean> applistItem) {
        this.context = ctx;
        this.applistItem = applistItem;
        packageManager = context.getPackageManager();
    }

    @Override
    public int getCount() {
        return applistItem.size();
    }

    @Override
    public Object getItem(int i) {
        return applistItem.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are simply positions.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // convertView is never reused, so any visibility not set below, including every one when
        // the path is empty, stays as the layout defines it.
        View vi = context.getLayoutInflater().inflate(R.layout.homewok_row, viewGroup, false);

        holder = new RecordHolder();
        holder.txt_heading = vi.findViewById(R.id.txt_heading);
        holder.txt_description = vi.findViewById(R.id.txt_description);
        holder.txt_date = vi.findViewById(R.id.txt_date);
        holder.fileNameExt = vi.findViewById(R.id.fileNameExt);
        holder.thomeworkImage = vi.findViewById(R.id.thomeworkImage);
        holder.docFile = vi.findViewById(R.id.docFile);
        holder.docFileView = vi.findViewById(R.id.docFileView);
        vi.setTag(holder);

        TeacherShowHomeWorkResponce.ResultBean hw_item = applistItem.get(position);

        holder.txt_heading.setText(hw_item.getTitle());
        holder.txt_description.setText(Html.fromHtml(hw_item.getDescription()));

        String d = Utils.convertDateFormat(hw_item.getFordate());
        holder.txt_date.setText(d);


        // As in the list adapter, only the extension test is lowercased.
        final String fileUrl = hw_item.getFilepath().replaceAll(" ", "%20");
        Log.e(mTAG, "fileUrl " + position + " " + fileUrl);

        if (!hw_item.getFilepath().isEmpty()) {
            // Taken from the raw path, so a name with spaces shows them, e.g. "a b.pdf", while a
            // download of the same item is saved as "a%20b.pdf".
            final String fileNameURL = getFileNameFromURL(hw_item.getFilepath());
            holder.fileNameExt.setText(fileNameURL);
            Log.e(mTAG, "file name with ext here " + fileNameURL);

        }


        if (!hw_item.getFilepath().isEmpty()) {
            String fileType = fileUrl.toLowerCase();
            // As in the list adapter, the test is contains, so the extension can match anywhere in
            // the path.
            if (fileType.contains(".jpg") || fileType.contains(".jpeg") || fileType.contains(".png")) {
                //then image

                holder.docFile.setVisibility(View.GONE);
                holder.docFileView.setVisibility(View.GONE);

                // Unlike the list adapter, the image is loaded from the encoded URL.
                Utils.loadImage(context, fileUrl, holder.thomeworkImage);
                holder.thomeworkImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utils.openFullImage(context, fileUrl);
                    }
                });

            } else {
                //not image , so file and show file icons
                holder.fileNameExt.setVisibility(View.VISIBLE);
                holder.docFileView.setVisibility(View.VISIBLE);
                holder.docFile.setVisibility(View.VISIBLE);
                holder.thomeworkImage.setVisibility(View.GONE);
            }
        }


        // No read mark is sent here, and the tap goes straight to a viewer.
        holder.docFileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No connectivity check here; with no viewer app, a toast is shown.
                Intent intent = new Intent(Intent.ACTION_VIEW);

                intent.setData(Uri.parse(fileUrl));
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Utils.showToastShort(context, "Please install supported app");
                }
            }
        });

        holder.docFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A download needs a connection; without one only a toast is shown.
                if (Connectivity.isConnected(context)) {
                    downloadDoc(fileUrl, holder.docFileView, position);
                } else {
                    Utils.showToastShort(context, Utils.no_internet);
                }
            }
        });
        return vi;
    }


    /**
     * Same flow as HomeworkListAdapter.downloadDoc: progress dialog, Ion writes to
     * //sdcard//Download// plus the URL's last segment, then a notification on success or a toast
     * on error.
     */
    private void downloadDoc(final String fileUrl, ImageView docFileView, int position) {
        Log.e(mTAG, "fileUrl name " + fileUrl);
        Log.e(mTAG, "file name with ext " + getFileNameFromURL(fileUrl));
        SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        Date date = new Date();
        mDateFormat.format(date);

        final String appName = context.getResources().getString(R.string.app_name);


        // Overwrites the dialog field; the completion callback dismisses whatever dialog the field
        // holds when it runs.
        dialog = Utils.showProgress(context, Utils.please_wait, "Attachment Downloading....");
        String fileName = "//sdcard//Download//" + getFileNameFromURL(fileUrl);
        Log.e(mTAG, "fileName path " + fileName);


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

                        if (e == null) {

                            Log.e(mTAG, "file downloaded " + file);

                            Utils.dismissProgress(context, dialog);


                            // Keeps the most recent successful download on the adapter.
                            downloadedFile = file;


                            final String downloadClickedPath = file.toString();
                            Intent resultIntent = new Intent(Intent.ACTION_VIEW);

                            NotificationUtils notificationUtils = new NotificationUtils(context);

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
     * Same parsing as the static helper in HomeworkListAdapter: the last segment, cut at the
     * earlier of '?' and '#', or "" for null, malformed or host-only URLs.
     */
    private String getFileNameFromURL(String url) {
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


    /**
     * Plain holder of the row's views, built anew for each row and attached as the view's tag.
     */
    static class RecordHolder {
        TextView txt_heading, txt_description, txt_date, fileNameExt;
        ImageView thomeworkImage, docFile, docFileView;
    }
}
