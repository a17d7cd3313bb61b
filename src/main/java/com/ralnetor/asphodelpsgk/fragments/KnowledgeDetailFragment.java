/*
 * Loads one knowledge entry by the id passed under the "id" argument, showing its title in a
 * TextView and its HTML body in a WebView. onCreateView shows a progress dialog, reads the id,
 * calls init to bind the views and build the API proxy, and then calls callAPI. init must run
 * first, because the callback writes into the views that init finds. On success the first result
 * supplies the title and the HTML, which loadWebView renders. On no body, a status other than 1 or
 * a network failure, it shows an alert and closes the screen. While the page renders, a second
 * progress dialog tracks the WebView's load percentage.
 */
package com.ralnetor.asphodelpsgk.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ralnetor.asphodelpsgk.R;
import com.ralnetor.asphodelpsgk.Rest.ApiClient;
import com.ralnetor.asphodelpsgk.Rest.Request;
import com.ralnetor.asphodelpsgk.model.KnowledgeBean;
import com.ralnetor.asphodelpsgk.utility.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class KnowledgeDetailFragment extends Fragment {

    String TAG = getClass().getName();
    ArrayList<KnowledgeBean.ResultBean> mResultList = new ArrayList<>();
    private Request apiService;
    private ProgressDialog progress;

    private String mTAG = getClass().getSimpleName();
    private WebView webView;
    private TextView detTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.knowledge_detail, container, false);
        progress = ProgressDialog.show(getActivity(), "Loading", "Please wait..", true);

        Bundle bundle = this.getArguments();
        // Requires the arguments bundle set by the list screen, with the entry id stored under
        // "id".
        String knowledgeId = bundle.getString("id");

        init(view);

        callAPI(knowledgeId);
        return view;
    }

    private void callAPI(String knowledgeId) {

        // Requests action "Knowledgedetails" for this one id; the result is still a list, of which
        // only the first element is used.
        apiService.getKnowledgeDetail("Knowledgedetails", knowledgeId).enqueue(new Callback<KnowledgeBean>() {
            @Override
            public void onResponse(Call<KnowledgeBean> call, Response<KnowledgeBean> response) {
                progress.dismiss();
                Log.e(TAG, "response " + response);
                if (response.body() != null && response.body().getStatus() == 1) {
                    mResultList = response.body().getResult();
                    // Only index 0 is read: its title goes to the header and its description
                    // becomes the HTML body.
                    detTitle.setText(mResultList.get(0).getTitle());
                    loadWebView(mResultList.get(0).getDesc());
                } else {
                    mResultList.clear();
                    Utils.DisplayAlert(getActivity(), Utils.no_recored, false);
                    Utils.closeFragment(getActivity());
                }
            }

            @Override
            public void onFailure(Call<KnowledgeBean> call, Throwable t) {
                progress.dismiss();
                t.printStackTrace();
                Utils.DisplayAlert(getActivity(), Utils.not_process, false);
                Utils.closeFragment(getActivity());
            }
        });
    }

    /**
     * Renders the HTML markup as page content, with relative references resolved against the
     * app's assets folder.
     */
    private void loadWebView(String html) {
        Log.e(mTAG, "html " + html);
        // Keeps pinch-zoom working but hides the on-screen zoom buttons.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        // Set the webview chrome client
        webView.setWebChromeClient(new WebChromeClient() {

            // Created lazily on the first progress event and reset to null at 100%, so a later
            // page load opens a fresh dialog instead of reusing a dismissed one.
            private ProgressDialog mProgress;

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The progress dialog is dismissed when we reach 100%
                if (mProgress == null)
                    mProgress = Utils.showProgress(getActivity(), Utils.loading, Utils.please_wait);
                // The message is the loading text followed by the percentage, so a progress of 40
                // shows the loading text then "40%".
                mProgress.setMessage(Utils.loading + String.valueOf(newProgress) + "%");
                if (newProgress == 100) {
                    mProgress.dismiss();
                    mProgress = null;
                }
            }
        });
        // The "text/html" type and "UTF-8" encoding tell the WebView how to decode the string; the
        // null history URL means no separate entry is recorded for this content.
        webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
        // Enable some settings
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Overview mode zooms out so the page width fits the WebView when the content first
        // appears.
        settings.setLoadWithOverviewMode(true);
        Log.e(mTAG, "result html " + html);
    }


    /**
     * Sends each link back into the same WebView by loading the URL itself and returning true, so
     * navigation stays inside this view rather than going to another app.
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

    }

    /**
     * Builds the API proxy and binds the two views that the response callback fills.
     */
    private void init(View view) {
        apiService = ApiClient.getClient().create(Request.class);
        webView = view.findViewById(R.id.knowledgeDetail);
        detTitle = view.findViewById(R.id.detTitle);
    }
}
