/*
 * Gathers app-wide helpers: signed-in user data read from the "prefMaxconnectapp" preferences,
 * toasts, alert and progress dialogs, image loading with Ion, opening the full-screen image
 * viewer, and reformatting server dates.
 */
package com.ralnetor.asphodelpsgk.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.Toast;

import com.koushikdutta.ion.Ion;
import com.ralnetor.asphodelpsgk.R;
import com.ralnetor.asphodelpsgk.common_activities.FullScreenViewActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class Utils {
    /**
     * Texts shown to the user in toasts and alerts; tests compare against them, so a change here
     * shows both on screen and in the tests.
     */
    public static final String no_internet = "No internet connection";
    public static final String no_result = "No result found";
    public static final String not_process = "Unable to process your request, please try again";
    public static final String no_recored = "No record found";
    public static final String loading = "Loading";
    public static final String please_wait = "Please wait..";
    /** The generic app, which looks its users up in every school. */
    public static final String maxconnectPackage = "com.ralnetor.generic";

    /** "student", "teacher", "canteen" or "admin"; empty when nobody is signed in. */
    public static String getLoginType(Context context) {
        return context.getSharedPreferences("prefMaxconnectapp", Context.MODE_PRIVATE).getString("type", "");
    }

    /** The signed-in student's id. */
    public static String getSharedPrefLoginID(Context context) {
        // Reads the same preferences file as getLoginType; empty when no "id" was stored.
        return context.getSharedPreferences("prefMaxconnectapp", Context.MODE_PRIVATE).getString("id", "");
    }

    public static void showToastShort(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToastLong(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * There is only an OK button, which just closes the dialog; cancelable decides whether back or
     * a touch outside also closes it.
     */
    public static void DisplayAlert(Context context, String message, boolean cancelable) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton("OK", null)
                .show();
    }

    /** Leaves the fragment on top of the back stack. */
    public static void closeFragment(Activity activity) {
        ((FragmentActivity) activity).getSupportFragmentManager().popBackStack();
    }

    public static ProgressDialog showProgress(Context context, String title, String message) {
        // Indeterminate, so it shows a spinner and not a percentage; close it with
        // dismissProgress.
        return ProgressDialog.show(context, title, message, true);
    }

    public static void dismissProgress(Context context, ProgressDialog dialog) {
        // Passing null, or a dialog that is already closed, does nothing, so callers can dismiss
        // on every path; the context is not used.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        // Ion fetches and sets the image asynchronously, so this returns before the view shows it.
        Ion.with(context).load(url).intoImageView(imageView);
    }

    public static void openFullImage(Context context, String url) {
        // FullScreenViewActivity reads an "images" list and a start "position"; a single image
        // becomes a one-item list opened at 0.
        ArrayList<String> images = new ArrayList<>();
        images.add(url);
        Intent intent = new Intent(context, FullScreenViewActivity.class);
        intent.putStringArrayListExtra("images", images);
        intent.putExtra("position", 0);
        context.startActivity(intent);
    }

    public static String removeWhiteSpaces(String text) {
        // \s matches spaces, tabs and line breaks, so all of them are removed, not only spaces.
        return text.replaceAll("\\s", "");
    }

    /** The server's "yyyy-MM-dd" as "dd MMM yyyy"; any other text is shown as it is. */
    public static String convertDateFormat(String date) {
        // Locale.ENGLISH keeps the month abbreviations English on any device; text that doesn't
        // start with a yyyy-MM-dd date fails the parse and comes back unchanged.
        try {
            return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH)
                    .format(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }
}
