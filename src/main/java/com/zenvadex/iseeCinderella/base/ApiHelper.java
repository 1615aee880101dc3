/*
 * Holds one process-wide Retrofit that buildRetrofit sets up for a base URL and from which
 * createService makes API interfaces. buildRetrofit must run before createService, and calling it
 * again replaces the Retrofit that later services use.
 */
package com.zenvadex.iseeCinderella.base;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public class ApiHelper {
    private static final ApiHelper instance = new ApiHelper();
    private Retrofit retrofit;

    public static ApiHelper getInstance() {
        return instance;
    }

    public ApiHelper buildRetrofit(String baseUrl) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(new OkHttpClient())
                // callbacks on the main thread, as Retrofit gives them on a device
                .callbackExecutor(mainHandler::post)
                .build();
        return this;
    }

    public <T> T createService(Class<T> service) {
        return retrofit.create(service);
    }
}
