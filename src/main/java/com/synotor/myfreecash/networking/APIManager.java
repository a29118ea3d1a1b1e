/*
 * Provides one process-wide Retrofit APIService, built on first request with 40-second connect and
 * read timeouts against a base URL taken from the api.base.url system property or a fallback host.
 * Callers reach the endpoints through sharedInstance().service().
 */
package com.synotor.myfreecash.networking;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class APIManager {

    /**
     * Created lazily by sharedInstance and reused for every later call.
     */
    private static APIManager sharedManager = null;

    private APIService service;

    private static OkHttpClient okHttpClient;

    private OkHttpClient buildClient() {
        if (okHttpClient != null) return okHttpClient;

        final OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(40000, TimeUnit.MILLISECONDS)
                .readTimeout(40000, TimeUnit.MILLISECONDS);
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        builder.addInterceptor(loggingInterceptor);
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request()
                        .newBuilder()
                        .addHeader("Accept", "application/json")
                        .build();

                try {
                    return chain.proceed(request);
                } catch (SocketTimeoutException | UnknownHostException e) {
                    e.printStackTrace();
                    throw new IOException(e);
                }
            }
        });
        return builder.build();
    }

    private APIManager() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(40, TimeUnit.SECONDS);
        builder.readTimeout(40, TimeUnit.SECONDS);
        // Converters are tried in the order added: the scalars converter takes String and
        // primitive bodies, and everything else falls through to Gson.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("api.base.url", "https://backend.example"))
                .client(builder.build())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        service = retrofit.create(APIService.class);
    }

    public static APIManager sharedInstance() {
        // The first caller constructs the manager; later callers get the same instance and so the
        // same client and service.
        if (sharedManager == null) {
            sharedManager = new APIManager();
        }
        return sharedManager;
    }

    /**
     * Returns the proxy created once in the constructor; each call on one of its methods builds a
     * new Call.
     */
    public APIService service() {
        return service;
    }
}
