/*
 * Drives the teacher and admin homework screens against the fake server. AddHomeWorkActivity loads
 * batches on start, then classes and then sections as each spinner is chosen. It takes an
 * attachment from the camera, a picked document or a voice recording, uploads it, and sends the
 * homework form. ShowHomeWorkActivity lists sent homework and opens or downloads its files. Each
 * reply is queued before the action that makes its call, since the server hands replies out in
 * order and answers 500 when none arrives within five seconds.
 */
package com.ralnetor.asphodelpsgk.t_activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralnetor.asphodelpsgk.AppTest;
import com.ralnetor.asphodelpsgk.R;
import com.ralnetor.asphodelpsgk.utility.Utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class HomeworkScreensTest extends AppTest {

    /**
     * One batch row; its id "1" is what the class request must carry as "batchid".
     */
    private static final String ONE_BATCH = "{\"status\":1,\"result\":[{\"id\":\"1\",\"batchno\":\"2026-27\"}]}";

    private AddHomeWorkActivity addHomework(String... grants) {
        // Permissions are granted before the activity is built, since the voice test needs the
        // microphone and storage ones already held; the batch reply is queued first because the
        // activity asks for batches while it is created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(grants);
        reply(ONE_BATCH);
        return Robolectric.setupActivity(AddHomeWorkActivity.class);
    }

    /** Chooses entry 1 of the spinner once it is filled. */
    private static void choose(Activity activity, int spinnerId) {
        Spinner spinner = activity.findViewById(spinnerId);
        // Two entries means the reply's single row has arrived beside the entry at position 0, so
        // position 1 is always that row.
        waitFor(() -> spinner.getCount() == 2);
        // with animate given, Robolectric tells the listener once, on layout, as a device does
        spinner.setSelection(1, false);
        // waitFor with a condition that is already true still idles the main looper once, which
        // hands the new selection to the spinner's listener.
        waitFor(() -> true);
    }

    /** Chooses entry 1 of the spinner and returns the call that the choice made. */
    private HttpUrl choose(Activity activity, int spinnerId, String reply) throws Exception {
        // Queued before the choice, because the choice itself makes the request.
        reply(reply);
        choose(activity, spinnerId);
        return nextForm();
    }

    /** Opens the attachment chooser and picks the given entry. */
    private static void attach(AddHomeWorkActivity activity, int choice) {
        activity.findViewById(R.id.addHomeworkImg).performClick();
        // Chooser entries as these tests use them: 0 takes a photo, 1 picks a document, 2 records
        // a voice message.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
    }

    /** Answers the next upload and returns it. */
    private RecordedRequest upload(String status) throws Exception {
        // The reply's "filename" is what the homework form sends later, and the status string
        // decides whether the upload counts as done.
        reply("{\"status\":\"" + status + "\",\"filename\":\"up_1.jpg\"}");
        RecordedRequest upload = nextCall();
        // An upload names "uploadfile" in the query string rather than the form, and carries the
        // file in a multipart part called "UploadedImage".
        assertEquals("uploadfile", upload.getRequestUrl().queryParameter("type"));
        assertTrue(upload.getBody().readUtf8().contains("name=\"UploadedImage\""));
        return upload;
    }

    private static void waitForToast(String text) {
        // Toasts come from callbacks after a reply, so the main looper is idled until the text
        // shows up.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void teacherSendsHomeworkWithAPicture() throws Exception {
        signIn("teacher", "tid", "3");
        AddHomeWorkActivity activity = addHomework();
        HttpUrl batches = nextForm();
        assertEquals("thomeworkBatchNo", batches.queryParameter("type"));
        // The teacher's stored "tid" is what selects the batches.
        assertEquals("3", batches.queryParameter("tid"));
        HttpUrl classes = choose(activity, R.id.spinner_batchno, "{\"status\":1,\"result\":[{\"id\":\"2\",\"corsename\":\"Grade 5\"}]}");
        assertEquals("thomeworkclass", classes.queryParameter("type"));
        assertEquals("1", classes.queryParameter("batchid"));
        HttpUrl sections = choose(activity, R.id.spinner_class, "{\"status\":1,\"result\":[{\"id\":\"3\",\"semesterno\":\"A\"}]}");
        assertEquals("thomeworkclasssection", sections.queryParameter("type"));
        assertEquals("2", sections.queryParameter("classid"));
        choose(activity, R.id.spinner_section);

        // Registers an app that answers ACTION_IMAGE_CAPTURE in the default category, so the
        // capture intent resolves in the package manager.
        ComponentName camera = new ComponentName("camera", "camera.Capture");
        IntentFilter captures = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        captures.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(camera, captures);
        attach(activity, 0);
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        String[] cameraPermission = {Manifest.permission.CAMERA};
        // Answers the camera permission request under code 2; a denial must toast "Permission
        // Denied" and leave the screen open.
        activity.onRequestPermissionsResult(2, cameraPermission, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(cameraPermission);
        activity.onRequestPermissionsResult(2, cameraPermission, new int[]{PackageManager.PERMISSION_GRANTED});
        // Once the permission is granted, the capture intent must go out with EXTRA_OUTPUT naming
        // the photo file; the test writes three bytes there itself, and RESULT_OK must start the
        // upload.
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
        Uri photo = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(photo.getPath()).toPath(), new byte[]{1, 2, 3});
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, null);
        upload("File Uploaded");
        waitForToast("Picture uploaded");

        ((EditText) activity.findViewById(R.id.txt_title)).setText("Sums");
        ((EditText) activity.findViewById(R.id.et_text)).setText("Page 4");
        pickDate(activity, R.id.txt_selectdate, 2027, 0, 15);
        // The fake server turns an empty reply into a 500, so this first send must fail with
        // Utils.no_result and close its progress dialog, leaving the form ready to send again.
        reply("");
        activity.findViewById(R.id.btn_addhomework).performClick();
        nextForm();
        waitForToast(Utils.no_result);
        assertFalse(progressShowing());
        reply("{\"status\":\"1\"}");
        activity.findViewById(R.id.btn_addhomework).performClick();
        HttpUrl sent = nextForm();
        // The picker's month is zero-based, so month 0 arrives as 1, and the form writes the date
        // as month, day and year joined by hyphens.
        assertEquals("1-15-2027", sent.queryParameter("date"));
        assertEquals("thomeworkadd", sent.queryParameter("type"));
        assertEquals("3", sent.queryParameter("sectionid"));
        assertEquals("Sums", sent.queryParameter("title"));
        // The name from the upload reply, not the local photo's name, goes with the homework.
        assertEquals("up_1.jpg", sent.queryParameter("filename"));
        // A successful send finishes the activity.
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adminLoadsAllBatchesAndAFailedClassLoadSaysSo() throws Exception {
        signIn("admin", "clientId", "100");
        AddHomeWorkActivity activity = addHomework();
        HttpUrl batches = nextForm();
        // An admin's batches come from a different call type, keyed by the stored "clientId" sent
        // as "clientid".
        assertEquals("adminBatchNohomework", batches.queryParameter("type"));
        assertEquals("100", batches.queryParameter("clientid"));
        // A "status" of 0 for the classes must toast Utils.no_result and leave no spinner to fill.
        assertEquals("adminclassname", choose(activity, R.id.spinner_batchno, "{\"status\":0}").queryParameter("type"));
        waitForToast(Utils.no_result);
    }

    /**
     * Takes the last showing dialog that holds the view, because the confirmation step reuses the
     * gallery button ids and may sit on top of the first dialog.
     */
    private static Dialog lastDialogWith(int viewId) {
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(viewId) != null) found = dialog;
        }
        return found;
    }

    /**
     * A file Uri is returned as the picked document; ImageFilePath gives such a Uri its own path
     * instead of copying it to the cache.
     */
    private static void pick(AddHomeWorkActivity activity, File document) {
        attach(activity, 1);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(document)));
    }

    @Test
    public void pickedDocumentIsUploadedOnceConfirmed() throws Exception {
        signIn("teacher", "tid", "3");
        AddHomeWorkActivity activity = addHomework();
        nextForm();
        File document = new File(activity.getCacheDir(), "notes.pdf");
        Files.write(document.toPath(), "notes".getBytes());
        pick(activity, document);
        // Cancelling the first pick must send nothing, which the request count at the end
        // confirms.
        lastDialogWith(R.id.galleryCancel).findViewById(R.id.galleryCancel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        pick(activity, document);
        // The first submit must open a second dialog with R.string.finalConfirmation as its
        // message; that dialog's submit then opens an alert whose positive button starts the
        // upload.
        lastDialogWith(R.id.gallerySubmit).findViewById(R.id.gallerySubmit).performClick();
        Dialog last = lastDialogWith(R.id.gallerySubmit);
        assertEquals(activity.getString(R.string.finalConfirmation), ((TextView) last.findViewById(R.id.message)).getText().toString());
        last.findViewById(R.id.gallerySubmit).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        // "No file received" counts as a failed upload: the toast must say the document was not
        // uploaded and the progress dialog must close.
        upload("No file received");
        waitForToast("Document not uploaded");
        assertFalse(progressShowing());
        // Two requests in all: the batch list and the one confirmed upload.
        assertEquals("the batch list and one upload", 2, server.getRequestCount());
    }

    /** A recorder that, as a device's, stops only while recording, and cannot start while the microphone is busy. */
    @Implements(MediaRecorder.class)
    public static class ShadowDeviceRecorder extends ShadowMediaRecorder {
        /**
         * Static so the test can set it from outside; it is set true only around a single click
         * and cleared right after.
         */
        static boolean busy;

        @Implementation
        protected void start() {
            if (busy) throw new IllegalStateException("microphone busy");
            super.start();
        }

        @Implementation
        protected void stop() {
            // As on a device, stopping when not recording throws, so the screen must cope with
            // stop pressed before any recording.
            if (getState() != STATE_RECORDING) throw new IllegalStateException("not recording");
            super.stop();
        }
    }

    @Test
    @Config(shadows = ShadowDeviceRecorder.class)
    public void voiceMessageIsRecordedPlayedAndUploaded() throws Exception {
        signIn("teacher", "tid", "3");
        AddHomeWorkActivity activity = addHomework(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        nextForm();
        attach(activity, 2);
        Dialog recorder = ShadowDialog.getLatestDialog();
        // ASSERT makes any player call in the wrong state throw, so playing or pausing out of
        // order fails the test instead of passing silently.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        // Playing before anything is recorded gets an IOException from the player; the screen must
        // answer with Utils.not_process.
        ShadowMediaPlayer.addException(DataSource.toDataSource(""), new IOException("nothing recorded"));
        recorder.findViewById(R.id.playRecordLL).performClick();
        assertEquals(Utils.not_process, ShadowToast.getTextOfLatestToast());
        // Pause with nothing playing, and stop with nothing recording below, must not crash the
        // dialog.
        recorder.findViewById(R.id.pauseRecordLL).performClick();
        // A busy microphone makes start throw; the screen must toast Utils.not_process instead of
        // crashing.
        ShadowDeviceRecorder.busy = true;
        recorder.findViewById(R.id.audioRecordLL).performClick();
        ShadowDeviceRecorder.busy = false;
        assertEquals(Utils.not_process, ShadowToast.getTextOfLatestToast());
        recorder.findViewById(R.id.stopRecordLL).performClick();

        recorder.findViewById(R.id.audioRecordLL).performClick();
        assertEquals("Recording started", ShadowToast.getTextOfLatestToast());
        recorder.findViewById(R.id.stopRecordLL).performClick();
        // The file the recorder was given; the test writes bytes into it and gives it one second
        // of media info so the player can prepare it.
        String recording = activity.audioSavePathInDevice;
        Files.write(new File(recording).toPath(), new byte[]{4, 5, 6});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording), new ShadowMediaPlayer.MediaInfo(1000, 0));
        recorder.findViewById(R.id.playRecordLL).performClick();
        assertEquals("Recording Playing", ShadowToast.getTextOfLatestToast());
        recorder.findViewById(R.id.pauseRecordLL).performClick();
        // Submitting must upload the recording, toast "Document uploaded" and close the recorder
        // dialog.
        recorder.findViewById(R.id.submitAudio).performClick();
        upload("File Uploaded");
        waitForToast("Document uploaded");
        assertFalse(recorder.isShowing());
    }

    @Test
    public void teacherListsSentHomeworkAndOpensAttachments() throws Exception {
        signIn("teacher", "tid", "3");
        // Two rows, an image and a PDF, whose paths lie on the fake server, which serves "file"
        // for them.
        reply("{\"result\":[{\"title\":\"Draw\",\"description\":\"A tree\",\"fordate\":\"2026-12-17\",\"filepath\":\"" + fileUrl("tree.png") + "\"},"
                + "{\"title\":\"Read\",\"description\":\"Chapter 1\",\"fordate\":\"2026-12-18\",\"filepath\":\"" + fileUrl("story.pdf") + "\"}]}");
        ShowHomeWorkActivity activity = Robolectric.setupActivity(ShowHomeWorkActivity.class);
        assertEquals("3", nextForm().queryParameter("tid"));
        ListView list = activity.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null);
        View image = list.getAdapter().getView(0, null, list), document = list.getAdapter().getView(1, null, list);
        assertEquals("Read", ((TextView) document.findViewById(R.id.txt_heading)).getText().toString());
        // The "fordate" field in year-month-day form is shown as day, short month name and year.
        assertEquals("18 Dec 2026", ((TextView) document.findViewById(R.id.txt_date)).getText().toString());

        image.findViewById(R.id.thomeworkImage).performClick();
        // An image opens a viewer that gets its URL in the "images" list; a document starts a view
        // intent with the URL as its data.
        assertEquals(fileUrl("tree.png"), shadowOf(activity).getNextStartedActivity().getStringArrayListExtra("images").get(0));
        document.findViewById(R.id.docFileView).performClick();
        assertEquals(fileUrl("story.pdf"), shadowOf(activity).getNextStartedActivity().getDataString());
        // From here, starting an activity that no app resolves throws, so the same click must now
        // be caught and turned into a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        document.findViewById(R.id.docFileView).performClick();
        assertEquals("Please install supported app", ShadowToast.getTextOfLatestToast());

        // A folder at the download's target path makes the first download fail; its progress
        // dialog must still close, and deleting the folder proves it was left in place.
        File download = new File("/sdcard/Download/story.pdf");
        download.mkdirs();
        document.findViewById(R.id.docFile).performClick();
        waitFor(() -> !progressShowing());
        assertFalse("a folder in the way fails the download", progressShowing());
        assertTrue(download.delete());
        document.findViewById(R.id.docFile).performClick();
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // With the path free, the download must post exactly one notification, and the delete
        // below confirms the file was written.
        waitFor(() -> shadowOf(notifications).size() == 1);
        assertEquals(1, shadowOf(notifications).size());
        assertTrue(download.delete());
    }
}
