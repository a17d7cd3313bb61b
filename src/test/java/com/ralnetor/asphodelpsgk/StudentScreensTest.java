/*
 * Signs a student in before each test, then drives the student screens against queued server
 * replies. These are the homework list with its popup, full-screen image, read marks and download,
 * and, from MainActivity's menu, the knowledge bank, the leave form with its request list, and the
 * My child tabs. nextForm reads calls in the order the app made them, so every call must be
 * consumed before a later one is checked.
 */
package com.ralnetor.asphodelpsgk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralnetor.asphodelpsgk.common_activities.FullScreenViewActivity;
import com.ralnetor.asphodelpsgk.common_activities.MainActivity;
import com.ralnetor.asphodelpsgk.s_activities.HomeWorkActivity;
import com.ralnetor.asphodelpsgk.s_activities.LeaveRequestViewAllStudent;
import com.ralnetor.asphodelpsgk.utility.Utils;

import java.io.File;

import okhttp3.HttpUrl;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StudentScreensTest extends AppTest {

    @Before
    public void signInStudent() {
        // Stores type "student" and id "7"; the screens send this id as studentid or loginid.
        signIn("student", "id", "7");
    }

    private HomeWorkActivity homework() {
        // Three homework rows: an unread one with a PDF, an unread one with an image, and a read
        // one with neither date nor file.
        reply("{\"result\":["
                + "{\"id\":\"11\",\"homeworktitle\":\"Read\",\"homeworkdesc\":\"<b>Chapter 1</b>\",\"homeworkdate\":\"2026-12-18\",\"filepath\":\"" + fileUrl("Notes.pdf") + "\",\"isread\":\"0\"},"
                + "{\"id\":\"12\",\"homeworktitle\":\"Draw\",\"homeworkdesc\":\"A tree\",\"homeworkdate\":\"2026-12-17\",\"filepath\":\"" + fileUrl("tree.png") + "\",\"isread\":\"0\"},"
                + "{\"id\":\"13\",\"homeworktitle\":\"Rest\",\"homeworkdesc\":\"None\",\"homeworkdate\":\"\",\"filepath\":\"\",\"isread\":\"1\"}]}");
        HomeWorkActivity activity = Robolectric.setupActivity(HomeWorkActivity.class);
        RecyclerView list = activity.findViewById(R.id.list);
        // Waits for the reply to be bound into at least two rows.
        waitFor(() -> list.getChildCount() >= 2);
        return activity;
    }

    private static View row(android.app.Activity activity, int position) {
        // Throws when the row at that position is not laid out, since the holder is then null.
        return ((RecyclerView) activity.findViewById(R.id.list)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static int icon(View row) {
        // Compares icons by the resource each drawable was made from, such as R.mipmap.read or
        // R.mipmap.unread.
        return shadowOf(((ImageView) row.findViewById(R.id.checkBox1)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void homeworkListShowsRowsDetailAndFullImage() throws Exception {
        HomeWorkActivity activity = homework();
        assertEquals("7", nextForm().queryParameter("studentid"));
        View first = row(activity, 0), second = row(activity, 1);
        assertEquals("Read", ((TextView) first.findViewById(R.id.txt_heading)).getText().toString());
        // The server's yyyy-MM-dd date is shown as dd MMM yyyy.
        assertEquals("18 Dec 2026", ((TextView) first.findViewById(R.id.txt_date)).getText().toString());
        assertEquals(R.mipmap.unread, icon(first));
        assertEquals(View.VISIBLE, first.findViewById(R.id.docFileStudent).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.homeworkImage).getVisibility());

        // Tapping the row opens a popup whose text is the description with its HTML tags dropped.
        first.performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("Chapter 1", ((TextView) popup.findViewById(R.id.dialog_info)).getText().toString());

        // Tapping the image starts FullScreenViewActivity with that file's URL as the only image.
        second.findViewById(R.id.homeworkImage).performClick();
        Intent full = shadowOf(activity).getNextStartedActivity();
        assertEquals(fileUrl("tree.png"), full.getStringArrayListExtra("images").get(0));
        // Builds the viewer from the started intent: it has one page, and its back icon finishes
        // it.
        FullScreenViewActivity viewer = Robolectric.buildActivity(FullScreenViewActivity.class, full).setup().get();
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.pager)).getAdapter().getCount());
        viewer.findViewById(R.id.iv_backlogin_gallary).performClick();
        assertTrue(viewer.isFinishing());

        RecyclerView list = activity.findViewById(R.id.list);
        RecyclerView.ViewHolder recycled = list.findViewHolderForAdapterPosition(0);
        // Rebinds the first row's holder to the third item, checking that a row without a file
        // hides both document views even when reused from a row that showed them.
        list.getAdapter().bindViewHolder(recycled, 2);
        assertEquals(View.GONE, recycled.itemView.findViewById(R.id.docFileStudent).getVisibility());
        assertEquals(View.GONE, recycled.itemView.findViewById(R.id.fileNameExtStudent).getVisibility());
    }

    @Test
    public void openingADocumentMarksThatRowRead() throws Exception {
        HomeWorkActivity activity = homework();
        // Drops the list call, so the next form is the one the tap sends.
        nextForm();
        reply("{\"status\":\"1\"}");
        // Viewing a document hands its URL to another app with ACTION_VIEW and reports it read as
        // homeworkread for that homework's id.
        row(activity, 0).findViewById(R.id.docFileViewStudent).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(fileUrl("Notes.pdf"), view.getDataString());
        HttpUrl read = nextForm();
        assertEquals("homeworkread", read.queryParameter("type"));
        assertEquals("11", read.queryParameter("homeworkid"));
        // Only the tapped row switches to the read icon.
        waitFor(() -> icon(row(activity, 0)) == R.mipmap.read);
        assertEquals(R.mipmap.read, icon(row(activity, 0)));
        assertEquals(R.mipmap.unread, icon(row(activity, 1)));
    }

    @Test
    public void downloadingADocumentSavesItAndNotifies() throws Exception {
        // A folder made at the download's own path leaves no room for the file, so the first
        // attempt must fail.
        File download = new File("/sdcard/Download/Notes.pdf");
        download.mkdirs();
        HomeWorkActivity activity = homework();
        nextForm();
        reply("{\"status\":\"1\"}");
        row(activity, 0).findViewById(R.id.docFileStudent).performClick();
        // The tap's call is answered and consumed before the failure is checked.
        nextForm();
        waitFor(() -> !progressShowing());
        // The failure shows not_process and closes the progress dialog.
        assertEquals(Utils.not_process, ShadowToast.getTextOfLatestToast());
        assertFalse("a folder in the way fails the download", progressShowing());

        // Deleting the now empty folder lets the second attempt write the file.
        assertTrue(download.delete());
        reply("{\"status\":\"1\"}");
        row(activity, 0).findViewById(R.id.docFileStudent).performClick();
        assertEquals("11", nextForm().queryParameter("homeworkid"));
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // A saved download posts exactly one notification.
        waitFor(() -> shadowOf(notifications).size() == 1);
        assertEquals(1, shadowOf(notifications).size());
        assertTrue(download.delete());
    }

    @Test
    public void noHomeworkShowsTheNoRecordAlert() {
        reply("{\"result\":[]}");
        Robolectric.setupActivity(HomeWorkActivity.class);
        waitForAlert(Utils.no_recored);
    }

    /**
     * Menu item 2 is the knowledge bank, 3 the leave request and 0 My child; idling runs the work
     * the click queued.
     */
    private static MainActivity openFromMenu(int item) {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(activity).clickMenuItem(item);
        waitFor(() -> true);
        return activity;
    }

    /**
     * Sends a down and an up 50 ms apart, at a point 5 pixels inside the child, through the list
     * itself, so touch listeners on the list see a real tap.
     */
    private static void tap(RecyclerView list, int position) {
        View child = list.getChildAt(position);
        float x = child.getLeft() + 5, y = child.getTop() + 5;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void knowledgeBankListsEntriesAndOpensOne() throws Exception {
        String entries = "{\"status\":1,\"result\":[{\"id\":\"1\",\"title\":\"Habits\"},{\"id\":\"2\",\"title\":\"Roads\"}]}";
        reply(entries);
        MainActivity activity = openFromMenu(2);
        // Opening the bank sends the student's id as loginid.
        assertEquals("7", nextForm().queryParameter("loginid"));
        RecyclerView first = activity.findViewById(R.id.knowledgeList);
        waitFor(() -> first.getChildCount() == 2);
        // The empty reply makes the detail call fail with HTTP 500; the entries answer the list
        // reload that follows.
        reply("");
        reply(entries);
        tap(first, 1);
        // After the failed detail call the alert appears and the list is requested again, in the
        // order the forms are read below.
        waitForAlert(Utils.no_recored);
        assertEquals("2", nextForm().queryParameter("id"));
        assertEquals("7", nextForm().queryParameter("loginid"));

        RecyclerView list = activity.findViewById(R.id.knowledgeList);
        waitFor(() -> list.getChildCount() == 2);
        // This time the detail call succeeds: the title goes to detTitle and desc is loaded as
        // HTML into the WebView.
        reply("{\"status\":1,\"result\":[{\"id\":\"2\",\"title\":\"Roads\",\"desc\":\"<p>Look both ways</p>\"}]}");
        tap(list, 1);
        waitFor(() -> activity.findViewById(R.id.detTitle) != null);
        assertEquals("2", nextForm().queryParameter("id"));
        TextView title = activity.findViewById(R.id.detTitle);
        waitFor(() -> title.getText().length() > 0);
        assertEquals("Roads", title.getText().toString());
        WebView body = activity.findViewById(R.id.knowledgeDetail);
        assertEquals("<p>Look both ways</p>", shadowOf(body).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void knowledgeBankWithoutRecordsOrOnAServerErrorAlertsAndCloses() {
        reply("{\"status\":0}");
        MainActivity activity = openFromMenu(2);
        // A status of 0 shows no_recored and leaves no fragment in the frame once the alert is
        // dismissed.
        waitForAlert(Utils.no_recored).dismiss();
        assertEquals(null, activity.getSupportFragmentManager().findFragmentById(R.id.frame));
        // A failed call, HTTP 500 from the empty reply, ends the same way.
        reply("");
        shadowOf(activity).clickMenuItem(2);
        waitForAlert(Utils.no_recored);
        assertEquals(null, activity.getSupportFragmentManager().findFragmentById(R.id.frame));
    }

    @Test
    public void leaveRequestSendsTheChosenTypeAndDays() throws Exception {
        // Two leave types, yet the spinner counts three, so one entry comes before them; selecting
        // position 1 picks type id 4.
        reply("{\"status\":1,\"result\":[{\"id\":\"4\",\"leavedetails\":\"Sick\"},{\"id\":\"5\",\"leavedetails\":\"Casual\"}]}");
        MainActivity activity = openFromMenu(3);
        Spinner types = activity.findViewById(R.id.spinner_leavetype);
        waitFor(() -> types.getCount() == 3);
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("No Leave Type selected", ShadowToast.getTextOfLatestToast());

        types.setSelection(1);
        // The picker's month is zero-based, so index 2 goes out as month 3, written month first,
        // then day and year.
        pickDate(activity, R.id.txt_fromdate, 2024, 2, 5);
        pickDate(activity, R.id.txt_todate, 2024, 2, 7);
        activity.findViewById(R.id.btn_countdays).performClick();
        // Days 5 and 7 of the same month count as 2, the difference and not the days inclusive.
        assertEquals("2", ((TextView) activity.findViewById(R.id.txt_noofdays)).getText().toString());
        reply("{\"status\":\"1\"}");
        activity.findViewById(R.id.btn_submit).performClick();
        // Drops the leave-type list call made on opening the screen, which was never read; the
        // next form is the leave request.
        nextForm();
        HttpUrl leave = nextForm();
        assertEquals("4", leave.queryParameter("leavetypeid"));
        assertEquals("3-5-2024", leave.queryParameter("fromdate"));
        assertEquals("2", leave.queryParameter("days"));
        // fromsession is sent as 1 although the test never sets it.
        assertEquals("1", leave.queryParameter("fromsession"));
        waitFor(() -> "Request sent successfully !".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Request sent successfully !", ShadowToast.getTextOfLatestToast());

        // View all starts LeaveRequestViewAllStudent, which is then built from that intent with
        // its own list reply queued first.
        activity.findViewById(R.id.txt_viewall).performClick();
        Intent viewAll = shadowOf(activity).getNextStartedActivity();
        reply("{\"status\":1,\"result\":[{\"leavedetails\":\"Sick\",\"fromdate\":\"3-5-2024\",\"todate\":\"3-7-2024\",\"days\":\"2\",\"reason\":\"Fever\"}]}");
        LeaveRequestViewAllStudent all = Robolectric.buildActivity(LeaveRequestViewAllStudent.class, viewAll).setup().get();
        ListView list = all.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null);
        // Each request is listed as one line of type, dates and day count, with the reason on the
        // next line.
        assertEquals("Sick: 3-5-2024 to 3-7-2024 (2 days)\nFever", list.getAdapter().getItem(0));
    }

    @Test
    public void myChildShowsTwoIconTabs() {
        MainActivity activity = openFromMenu(0);
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertTrue(tabs.getTabAt(0).getIcon() != null && tabs.getTabAt(1).getIcon() != null);
    }
}
