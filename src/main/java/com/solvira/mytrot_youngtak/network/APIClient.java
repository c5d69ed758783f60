/*
 * Builds a Retrofit client whose requests each carry an api-token header: a SHA-256 hash over a
 * fixed prefix, _member_no and the current time rounded down to 100 seconds. getClient creates a
 * new OkHttp client, interceptor and Retrofit instance on each call and stores the latest one in
 * retrofit. Timeouts and lenient Gson parsing are also set here.
 */
package com.solvira.mytrot_youngtak.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIClient {
    public static Retrofit retrofit = null;

    /**
     * Read by the interceptor when each request is sent, so a change applies to later requests; it
     * stays -1 until assigned.
     */
    public static int _member_no = -1;

    public static Retrofit getClient() {
        OkHttpClient.Builder builderClient = new OkHttpClient.Builder();

        builderClient.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                Request.Builder builder = original.newBuilder();

                long currentTimeValue = System.currentTimeMillis() / 1000;
                // For example, 1234567 seconds gives sub_val 67 and a timestamp of 1234500, so
                // requests in the same 100-second window share one token.
                long sub_val = currentTimeValue % 100;

//                100초 단위
                currentTimeValue = currentTimeValue - sub_val;


                String timestamp = currentTimeValue + "";

                String check_str = "API_SECRET_KEY" + "_" + _member_no + "_" + timestamp;

                String api_token = "";
                byte[] bytes = null;
                try {
                    MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                    if (messageDigest != null) {
                        messageDigest.reset();
                        bytes = messageDigest.digest(check_str.getBytes());
                        // The width is twice the digest length, 64 uppercase hex digits for
                        // SHA-256, so leading zero bytes keep their digits.
                        api_token = String.format("%0" + (bytes.length * 2) + "X", new BigInteger(1, bytes));
                    }
                } catch (NoSuchAlgorithmException e) {
                    // without SHA-256 the token header stays empty
                }

                builder.header("api-token", api_token);

                Request request = builder.build();

                return chain.proceed(request);
            }
        });

        // Ten seconds, applied to both read and connect.
        int time_out = 10 * 1000;
        builderClient.readTimeout(time_out, TimeUnit.MILLISECONDS);
        builderClient.connectTimeout(time_out, TimeUnit.MILLISECONDS);

        OkHttpClient client = builderClient.build();

        // Lenient parsing accepts responses that are not strict JSON.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("api.base.url", "https://www.service.example")) // the setting api.base.url points it elsewhere
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(client)
                .build();

        return retrofit;
    }
}
