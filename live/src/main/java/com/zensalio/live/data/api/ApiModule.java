/*
 * Lazily builds a single Retrofit ApiService against the configured base URL, using FastJson for
 * bodies and RxJava2 for call results. Two interceptors run on every call: the first appends
 * device query parameters and the session cookie, and the second wraps each response body to
 * report read progress. The progress listener is kept in a static field that each initApiService
 * call overwrites, so it is shared by every request started afterwards.
 */
package com.zensalio.live.data.api;

import cn.jpush.android.api.JPushInterface;

import com.zensalio.live.AppLike;
import com.zensalio.live.data.RepositoryProxy;
import com.zensalio.live.data.api.converter.FastJsonConverterFactory;
import com.zensalio.live.utils.PhoneUtils;
import com.zensalio.live.utils.PropertiesUtil;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public final class ApiModule {

    /**
     * Static and reused; interceptors are added to it only during the first build.
     */
    private static final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
    private static ApiService apiService;

    private static DownloadListener downloadListener;

    private static Interceptor authInterceptor = chain -> {
        // The token is read on each request, so a login or logout takes effect without rebuilding
        // the client.
        String token = RepositoryProxy.provideUserRepository(AppLike.getContext()).getToken();

        Request originalRequest = chain.request();
        HttpUrl modifiedUrl = originalRequest.url().newBuilder()
                .addQueryParameter("device_num", JPushInterface.getRegistrationID(AppLike.getContext()))
                .addQueryParameter("device_type", String.valueOf(2))
                .addQueryParameter("device_version", String.valueOf(PhoneUtils.getVersionCode(AppLike.getContext()))).build();

        Request.Builder modifiedRequest = originalRequest.newBuilder()
                .url(modifiedUrl)
                .header("Cookie", "i=" + token);
        // The original method and body are carried over unchanged; only the URL and the Cookie
        // header differ.
        return chain.proceed(modifiedRequest.method(
                originalRequest.method(), originalRequest.body()).build());
    };

    /**
     * Wraps every response body, not only downloads, and reports to the listener that was current
     * when the request started.
     */
    private static Interceptor downloadInterceptor = chain -> {
        DownloadListener listener = downloadListener;
        Response originalResponse = chain.proceed(chain.request());
        return originalResponse.newBuilder().body(new FileResponseBody(originalResponse.body(), listener)).build();
    };

    public static ApiService getApiService() {
        return initApiService(null);
    }

    public static ApiService initApiService(DownloadListener downloadListener) {
        // Set before the null check, so every call swaps the listener even after the service
        // exists; getApiService passes null and clears any listener set earlier.
        ApiModule.downloadListener = downloadListener;
        // Parsed on every call, but only used while the service is first built.
        HttpUrl url = HttpUrl.parse(PropertiesUtil.getBaseServerUrl());

        // Interceptors are attached only while apiService is unset, so later calls return the
        // cached service without adding them again.
        if(apiService == null) {
            clientBuilder.addInterceptor(authInterceptor);
            clientBuilder.addInterceptor(downloadInterceptor);
            Retrofit retrofit = new Retrofit.Builder()
                    .client(clientBuilder.build())
                    .baseUrl(url)
                    .addConverterFactory(FastJsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();

            apiService = retrofit.create(ApiService.class);
        }
        return apiService;
    }
}
