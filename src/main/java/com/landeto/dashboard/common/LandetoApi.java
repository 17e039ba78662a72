/*
 * Maps each backend endpoint to one request through HttpRequestUtils, joining a configurable base
 * URL with a fixed path and query. Callers receive the raw OkHttp response in their Callback;
 * nothing here parses it. Methods differ in how they treat the token: some add the Bearer prefix
 * themselves, others forward the value unchanged, and the public endpoints send no Authorization
 * header.
 */
package com.landeto.dashboard.common;

import java.io.File;

import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class LandetoApi {

    /**
     * The base comes from the landeto.api.url system property when it is set, otherwise from the
     * default; it must end with a slash because paths are appended directly.
     */
    private static String apiUrl = System.getProperty("landeto.api.url", "https://api.example/");
    // 登陆接口
    public static void login(String username, String password, Callback callback) {
        // Only login builds its URL with HttpUrl, which percent-encodes username and password;
        // HttpUrl.get throws IllegalArgumentException if the combined string is not a valid http
        // or https URL.
        String urlString = HttpUrl.get(apiUrl + "system/login/app").newBuilder()
                .addQueryParameter("username", username).addQueryParameter("password", password).build().toString();
        HttpRequestUtils.createPostRequest(null, urlString, "", callback);
    }


    public static void getUserInfo(String token, Callback callback) {
        String urlString = apiUrl + "shop/user/user/info";
        // Here and in the GET helpers that follow, the token is the bare value, and Bearer plus a
        // space is prepended.
        HttpRequestUtils.createPostRequest("Bearer "+token, urlString, "", callback);
    }

    public static void getShopInfo(String token, Long shopId, Callback callback) {
        String urlString = apiUrl + "business/shop/shop/message/"+shopId;
        HttpRequestUtils.createGetRequest("Bearer "+token, urlString, callback);
    }

    public static void dashboardList(String token, Callback callback) {
        // current=1 and size=-1 are passed straight through as fixed query values.
        String urlString = apiUrl + "visual/list"+"?current=1&size=-1";
        HttpRequestUtils.createGetRequest("Bearer "+token, urlString, callback);
    }

    public static void getFoodList(String token, Long shopId, Integer mealType, Callback callback) {
        // Query values are joined by string conversion, so a null shopId or mealType is sent as
        // the text null.
        String urlString = apiUrl + "shop/food/library/list/weight/by/shopId"+"?shopId="+shopId+"&mealType="+mealType;
        HttpRequestUtils.createGetRequest("Bearer "+token, urlString, callback);
    }

    public static void getRecordStallList(String token, Long shopId, Integer mealType, Callback callback) {
        String urlString = apiUrl + "liuyang/record/stall/list"+"?shopId="+shopId+"&mealType="+mealType;
        HttpRequestUtils.createGetRequest("Bearer "+token, urlString, callback);
    }

    public static void getRecordFoodList(String token, Long shopId, Integer mealType, Callback callback) {
        String urlString = apiUrl + "liuyang/record/food/list"+"?shopId="+shopId+"&mealType="+mealType;
        HttpRequestUtils.createGetRequest("Bearer "+token, urlString, callback);
    }
    /**
     * The token is passed as the complete Authorization value with no Bearer prefix added, as also
     * in updateFood, addSampleRecord, deleteRecordFood and previewHeartbeat.
     */
    public static void uploadImage(String token, File file, Callback callback) {
        String url = apiUrl + "common/picture/cos";
        // Multipart form with the file under picturefile plus fixed text fields; imgPath and
        // objKey share a fixed folder prefix followed by the current millisecond time, and objKey
        // also ends in .jpeg.
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("picturefile", file.getName(),
                        RequestBody.create(MediaType.parse("multipart/form-data"), file))
                .addFormDataPart("imgPath", "/landeto/dishes_picture/示例学校/2023-3-3/"+System.currentTimeMillis())
                .addFormDataPart("needWatermark", "0")
                .addFormDataPart("objKey", "/landeto/dishes_picture/示例学校/2023-3-3/"+System.currentTimeMillis()+".jpeg")
                .addFormDataPart("shopName", "")
                .build();
        HttpRequestUtils.createPostFormRequest(token, url, body, callback);
    }

    public static void uploadLogFile(String deviceId, File file, Callback callback) {
        String url = apiUrl + "common/log/file/upload/cos";
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse("multipart/form-data"), file))
                .addFormDataPart("deviceId",deviceId)
                .build();
        // The log upload is identified only by deviceId and sends no Authorization header.
        HttpRequestUtils.createPostFormRequest(null, url, body, callback);
    }

    public static void uuidLogin(String uuid, Callback callback) {
        String urlString = apiUrl + "system/login/uuid"+"?uuid="+uuid;
        // The uuid travels twice: in the query string and as the raw JSON-typed body.
        HttpRequestUtils.createPostRequest(null, urlString, uuid, callback);
    }

    public static void updateFood(String token, String jsonString, Callback callback) {
        String urlString = apiUrl + "shop/food/library/image/edit";
        HttpRequestUtils.createPostRequest(token, urlString, jsonString, callback);
    }

    public static void addSampleRecord(String token, String jsonString, Callback callback) {
        String urlString = apiUrl + "liuyang/record/weight/add/sample/record";
        HttpRequestUtils.createPostRequest(token, urlString, jsonString, callback);
    }

    public static void deleteRecordFood(String token, Integer id, Callback callback) {
        // deleteRecordFood issues a GET, not a POST, with the item id in the query.
        String urlString = apiUrl + "liuyang/item/delete"+"?itemId="+id;
        HttpRequestUtils.createGetRequest(token, urlString, callback);
    }

    public static void getMpQrcode(Integer mpType, Callback callback) {
        String url = apiUrl + "sample/scan/login/get/qrcode"+"?mpType="+mpType;
        HttpRequestUtils.createGetRequest(null, url, callback);
    }

    public static void getUuid(Callback callback) {
        String url = apiUrl + "business/scan/uuid";
        HttpRequestUtils.createGetRequest(null, url, callback);
    }

    public static void getScanStatus(String uuid, Callback callback) {
        String url = apiUrl + "business/scan/status"+"?uuid="+uuid;
        HttpRequestUtils.createGetRequest(null, url, callback);
    }

    public static void getLatestAppVersion(String data, Callback callback) {
        String urlString = apiUrl + "app/version/latest/get";
        HttpRequestUtils.createPostRequest(null, urlString, data, callback);
    }

    public static void deviceHeartbeat(String data, Callback callback) {
        String urlString = apiUrl + "shop/dashboard/device/get/heartbeat";
        HttpRequestUtils.createPostRequest(null, urlString, data, callback);
    }
    public static void previewHeartbeat(String token, Callback callback) {
        String urlString = apiUrl + "shop/dashboard/device/heartbeat";
        HttpRequestUtils.createPostRequest(token, urlString, "", callback);
    }
}
