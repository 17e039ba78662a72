package com.landeto.dashboard.common;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Checks each request that LandetoApi sends, on the port of landeto.api.url. */
public class LandetoApiTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own server and reply queue.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * The blocking queue lets the test thread wait for callbacks that run on other threads.
     */
    private final BlockingQueue<String> replies = new LinkedBlockingQueue<>();
    private final Callback callback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            // Failures go into the same queue, so a failed call shows as a mismatch in sent's last
            // check rather than a timeout.
            replies.add(e.toString());
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            replies.add(response.body().string());
        }
    };

    @Before
    public void start() throws IOException {
        // Eight canned replies cover the seven calls made by each of the two longest tests.
        for (int i = 0; i < 8; i++) {
            server.enqueue(new MockResponse().setBody("{\"code\":200}"));
        }
        // Only the port of landeto.api.url is used; the server always listens on the loopback
        // address.
        server.start(InetAddress.getByName("127.0.0.1"), URI.create(System.getProperty("landeto.api.url")).getPort());
    }

    @After
    public void stop() throws IOException {
        server.shutdown();
    }

    /** Takes the request that the last call sent, checks it and that its callback got the reply. */
    private RecordedRequest sent(String method, String pathAndQuery, String authorization, String body) throws Exception {
        RecordedRequest request = server.takeRequest(5, SECONDS);
        // getPath includes the query, so a login call is compared as "POST
        // /system/login/app?username=tv&password=pw".
        assertEquals(method + " /" + pathAndQuery, request.getMethod() + " " + request.getPath());
        assertEquals(authorization, request.getHeader("Authorization"));
        // The body is cloned before reading, so callers can still read the returned request's
        // body, as the upload checks do.
        String text = request.getBody().clone().readUtf8();
        // A null body means the body must be empty. Otherwise a substring match is used, because
        // multipart bodies wrap the expected text.
        assertTrue(text, body == null ? text.isEmpty() : text.contains(body));
        assertEquals("{\"code\":200}", replies.poll(5, SECONDS));
        return request;
    }

    @Test
    public void signInCalls() throws Exception {
        LandetoApi.login("tv", "pw", callback);
        // login sends its credentials only in the query, with an empty body and no Authorization,
        // yet declares a JSON content type.
        assertEquals("application/json; charset=utf-8", sent("POST", "system/login/app?username=tv&password=pw", null, null).getHeader("Content-Type"));
        LandetoApi.login("tv", "p&w+1 x", callback);
        // Reserved characters are percent-encoded: "&" becomes %26, "+" becomes %2B and a space
        // becomes %20, and the parsed parameter decodes back to the original.
        assertEquals("p&w+1 x", sent("POST", "system/login/app?username=tv&password=p%26w%2B1%20x", null, null).getRequestUrl().queryParameter("password"));
        LandetoApi.uuidLogin("u1", callback);
        // uuidLogin sends the uuid in both the query and the body.
        sent("POST", "system/login/uuid?uuid=u1", null, "u1");
        LandetoApi.getUuid(callback);
        sent("GET", "business/scan/uuid", null, null);
        LandetoApi.getScanStatus("u1", callback);
        sent("GET", "business/scan/status?uuid=u1", null, null);
        LandetoApi.getMpQrcode(2, callback);
        sent("GET", "sample/scan/login/get/qrcode?mpType=2", null, null);
        LandetoApi.getUserInfo("t0", callback);
        // getUserInfo prefixes the token with "Bearer ", while the record and device calls below
        // send the bare token.
        sent("POST", "shop/user/user/info", "Bearer t0", null);
    }

    @Test
    public void shopAndDashboardCalls() throws Exception {
        LandetoApi.getShopInfo("t0", 7L, callback);
        sent("GET", "business/shop/shop/message/7", "Bearer t0", null);
        LandetoApi.dashboardList("t0", callback);
        // dashboardList asks for page 1 with size -1; LandetoApiStub returns every record for a
        // negative size.
        sent("GET", "visual/list?current=1&size=-1", "Bearer t0", null);
    }

    @Test
    public void foodAndSampleRecordCalls() throws Exception {
        LandetoApi.getFoodList("t0", 7L, 1, callback);
        sent("GET", "shop/food/library/list/weight/by/shopId?shopId=7&mealType=1", "Bearer t0", null);
        LandetoApi.getRecordStallList("t0", 7L, 1, callback);
        sent("GET", "liuyang/record/stall/list?shopId=7&mealType=1", "Bearer t0", null);
        LandetoApi.getRecordFoodList("t0", 7L, 1, callback);
        sent("GET", "liuyang/record/food/list?shopId=7&mealType=1", "Bearer t0", null);
        LandetoApi.updateFood("t0", "{\"id\":3}", callback);
        sent("POST", "shop/food/library/image/edit", "t0", "{\"id\":3}");
        LandetoApi.addSampleRecord("t0", "{\"weight\":5}", callback);
        sent("POST", "liuyang/record/weight/add/sample/record", "t0", "{\"weight\":5}");
        LandetoApi.deleteRecordFood("t0", 5, callback);
        // Deleting a record is a GET with the item id in the query.
        sent("GET", "liuyang/item/delete?itemId=5", "t0", null);
        LandetoApi.uploadImage("t0", picture("dish.jpeg"), callback);
        // This read uses the request's own body, which sent left unread by cloning. The form must
        // carry the file as picturefile under its own name, plus a needWatermark field.
        String form = sent("POST", "common/picture/cos", "t0", "picture bytes").getBody().readUtf8();
        assertTrue(form, form.contains("name=\"picturefile\"; filename=\"dish.jpeg\"") && form.contains("name=\"needWatermark\""));
    }

    @Test
    public void deviceCalls() throws Exception {
        // The heartbeat and version calls send no Authorization header, only their JSON body.
        LandetoApi.deviceHeartbeat("{\"deviceId\":\"d1\"}", callback);
        sent("POST", "shop/dashboard/device/get/heartbeat", null, "{\"deviceId\":\"d1\"}");
        LandetoApi.previewHeartbeat("t0", callback);
        sent("POST", "shop/dashboard/device/heartbeat", "t0", null);
        LandetoApi.getLatestAppVersion("{\"version\":1}", callback);
        sent("POST", "app/version/latest/get", null, "{\"version\":1}");
        LandetoApi.uploadLogFile("d1", picture("2026-12-16Log.txt"), callback);
        RecordedRequest upload = sent("POST", "common/log/file/upload/cos", null, "picture bytes");
        assertTrue(upload.getHeader("Content-Type").startsWith("multipart/form-data"));
        // The deviceId part must be framed with CRLFs and a Content-Length of 2 for the value
        // "d1".
        assertTrue(upload.getBody().readUtf8().contains("name=\"deviceId\"\r\nContent-Length: 2\r\n\r\nd1"));
    }

    /**
     * Each file gets its own temporary directory, so it keeps exactly the given name; its content
     * is always "picture bytes".
     */
    private static File picture(String name) throws IOException {
        File file = new File(Files.createTempDirectory("upload").toFile(), name);
        Files.write(file.toPath(), "picture bytes".getBytes());
        return file;
    }
}
