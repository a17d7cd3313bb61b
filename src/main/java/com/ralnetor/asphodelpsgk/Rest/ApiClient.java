package com.ralnetor.asphodelpsgk.Rest;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client for the school web API. The server address is the system property
 * "api.url", so a run can point the app at another server.
 */
public class ApiClient {

    public static String getBaseUrl() {
        return System.getProperty("api.url", "http://erp.example/api/");
    }

    private static Retrofit retrofit;

    /** One client, built again only when the server setting changes. */
    public static synchronized Retrofit getClient() {
        if (retrofit != null && retrofit.baseUrl().toString().equals(getBaseUrl())) {
            return retrofit;
        }
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        retrofit = new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                // callbacks touch views, so they run on the main thread as on a device
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit;
    }
}
