/*
 * Lazily built singleton holding the app's Gson, OkHttpClient and Retrofit ApiService. The
 * constructor builds Gson with the ISO 8601 date pattern from Constant and then calls
 * createService. createService reads the saved token from PreferenceManager and rebuilds both the
 * client and the service around it. Because the token is captured when the client is built,
 * createService has to run again after the token changes. Callers such as DownloadManager use
 * getClient for raw requests and getService for typed API calls.
 */
package com.dalsaren.humanos.managers;

import android.os.Handler;
import android.os.Looper;

import com.dalsaren.humanos.constants.Constant;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpManager {
    private static HttpManager instance;

    private final Gson mGson;
    private OkHttpClient mClient;
    private ApiService mService;

    /**
     * The first call builds everything, including the createService step, so PreferenceManager
     * must already be usable at that point.
     */
    public static HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    private HttpManager() {
        mGson = new GsonBuilder().setDateFormat(Constant.ISO8601Format).create();
        createService();
    }

    public void createService() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The token is read once here and the interceptor keeps this value, so a later login or
        // logout only takes effect after the next createService call.
        final String token = PreferenceManager.getInstance().getToken();
        // With no token, requests go out without an Authorization header.
        if (token != null) {
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // Every request through mClient gets "Authorization: Bearer <token>",
                    // replacing any Authorization header the caller already set.
                    Request request = chain.request().newBuilder()
                            .header("Authorization", "Bearer " + token)
                            .build();
                    return chain.proceed(request);
                }
            });
        }
        mClient = builder.build();

        // Retrofit posts its callbacks to the main looper, so enqueue callbacks can touch views
        // directly. Responses are parsed with the same mGson, so dates use the ISO 8601 pattern.
        mService = new Retrofit.Builder()
                .baseUrl(Constant.BaseWebsiteUrl)
                .client(mClient)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create(mGson))
                .build()
                .create(ApiService.class);
    }

    public ApiService getService() {
        return mService;
    }

    public Gson getGson() {
        return mGson;
    }

    public OkHttpClient getClient() {
        return mClient;
    }
}
