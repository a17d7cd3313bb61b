package com.ralnetor.asphodelpsgk;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs each test against a fake school server that the app's "api.url" setting points at: it
 * answers Api.aspx calls with the queued replies, in order (an empty reply is an HTTP error), and
 * files under /api/files/ with "file".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected final MockWebServer server = new MockWebServer();
    private final BlockingQueue<String> replies = new LinkedBlockingQueue<>();
    private final BlockingQueue<RecordedRequest> calls = new LinkedBlockingQueue<>();

    @Before
    public void startServer() throws Exception {
        FakeAndroidKeyStore.install();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                if (request.getPath().startsWith("/api/files/")) {
                    return new MockResponse().setBody("file");
                }
                calls.add(request);
                String reply = replies.poll(5, TimeUnit.SECONDS);
                return reply == null || reply.isEmpty() ? new MockResponse().setResponseCode(500) : new MockResponse().setBody(reply);
            }
        });
        server.start();
        System.setProperty("api.url", server.url("/api/").toString());
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    protected void reply(String json) {
        replies.add(json);
    }

    /** The next Api.aspx call the app made. */
    protected RecordedRequest nextCall() throws InterruptedException {
        return calls.poll(5, TimeUnit.SECONDS);
    }

    /** The next Api.aspx call the app made, its form fields as query parameters. */
    protected HttpUrl nextForm() throws InterruptedException {
        return HttpUrl.get("http://x/?" + nextCall().getBody().readUtf8());
    }

    /** Where the fake server serves files. */
    protected String fileUrl(String name) {
        return server.url("/api/files/" + name).toString();
    }

    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a shown alert with this message (progress dialogs are alerts too), and fails without one. */
    protected static AlertDialog waitForAlert(String message) {
        Supplier<AlertDialog> shown = () -> ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof AlertDialog && d.isShowing()
                        && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())))
                .map(d -> (AlertDialog) d).reduce((first, last) -> last).orElse(null);
        waitFor(() -> shown.get() != null);
        assertNotNull(message, shown.get());
        return shown.get();
    }

    /** Picks the date in the date picker that the view opens. */
    protected static void pickDate(Activity activity, int textId, int year, int month, int day) {
        activity.findViewById(textId).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
    }

    /** Whether a progress dialog is still up. */
    protected static boolean progressShowing() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("prefMaxconnectapp", Context.MODE_PRIVATE);
    }

    /** Stores a signed-in user, key and value pairs after the type. */
    protected static void signIn(String type, String... keyValues) {
        SharedPreferences.Editor editor = prefs().edit().putString("", "true").putString("type", type);
        for (int i = 0; i < keyValues.length; i += 2) {
            editor.putString(keyValues[i], keyValues[i + 1]);
        }
        editor.commit();
    }

    /** Waits for the activity to start another, and returns that intent. */
    protected static Intent waitForNext(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
