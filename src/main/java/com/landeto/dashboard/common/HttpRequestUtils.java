/*
 * Builds single OkHttp requests for GET, PUT, JSON POST and multipart form POST, and sends them
 * asynchronously. Each method creates its own client and optionally adds an Authorization header.
 * It then hands the outcome to the caller's Callback through enqueue, so it returns before any
 * network work finishes and the callback runs off the calling thread.
 */
package com.landeto.dashboard.common;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpRequestUtils {

    public static void createGetRequest(String authorization, String urlString, Callback callback) {
        OkHttpClient client = new OkHttpClient();
        Request okHttpRequest = null;
        // A null authorization leaves the header out entirely; any non-null value, even an empty
        // one, is sent exactly as given.
        if (authorization!=null) {
            okHttpRequest = new Request.Builder()
                    .header("Authorization", authorization)
                    .url(urlString)
                    .method("GET", null)
                    .build();
        } else {
            okHttpRequest = new Request.Builder()
                    .url(urlString)
                    .method("GET", null)
                    .build();
        }
        // enqueue schedules the call on OkHttp's dispatcher; results arrive only through
        // callback.onResponse or onFailure.
        client.newCall(okHttpRequest).enqueue(callback);
    }

    public static void createPutRequest(String authorization, String urlString, String data, Callback callback) {
        OkHttpClient client = new OkHttpClient();
        MediaType mediaType = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(mediaType, data);
        // Unlike the other methods there is no null branch here: the Authorization header is
        // always set from the argument.
        Request request = new Request.Builder()
                .header("Authorization", authorization)
                .url(urlString)
                .method("PUT", body)
                .build();
        client.newCall(request).enqueue(callback);
    }

    public static void createPostRequest(String authorization, String urlString, String data, Callback callback) {
        OkHttpClient client = new OkHttpClient();
        MediaType mediaType = MediaType.parse("application/json");
        // The whole data string becomes a body typed application/json; callers that pass an empty
        // string send an empty body.
        RequestBody requestBody = RequestBody.create(mediaType, data);
        Request request = null;
        if (authorization!=null) {
            request = new Request.Builder()
                    .header("Authorization", authorization)
                    .url(urlString)
                    .method("POST", requestBody)
                    .build();
        } else {
            request = new Request.Builder()
                    .url(urlString)
                    .method("POST", requestBody)
                    .build();
        }
        client.newCall(request).enqueue(callback);
    }

    /**
     * The body comes ready-built, usually a multipart form, so its own content type is used rather
     * than JSON.
     */
    public static void createPostFormRequest(String authorization, String urlString, RequestBody body, Callback callback) {
        OkHttpClient client = new OkHttpClient();
        Request request;
        if (authorization!=null) {
            request = new Request.Builder()
                    .header("Authorization", authorization)
                    .url(urlString)
                    .post(body)
                    .build();
        } else {
            request = new Request.Builder()
                    .url(urlString)
                    .post(body)
                    .build();
        }
        client.newCall(request).enqueue(callback);
    }

}
