/*
 * Shared static fixtures for the Robolectric tests. startServer resets the app's singletons,
 * starts the backend on a free port, points the app at it through the itemapp.server property and
 * counts the Volley requests in flight. settle and idleUntil pump the main looper until that count
 * is zero or a condition holds, so taps and screen starts can be followed by plain assertions.
 * Calls go in order: startServer, then login, then api calls and screens, and stopServer after
 * each test.
 */
package com.nortetix.itemmanagement;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.RequestQueue;

import app.http.HttpRequest;
import app.oss.OssManager;
import app.storage.PrefsManager;

import backend.BackendServer;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nortetix.itemmanagement.app.App;
import com.nortetix.itemmanagement.bean.UserInfo;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test fixtures: the backend replacement, a logged-in user, and waiting for the app's requests. */
public class TestSupport {

    /**
     * Set by startServer and used by api, login and the tests. It is static, so one server serves
     * at a time.
     */
    public static BackendServer server;

    /** Robolectric starts a new application for every test; the app's process-wide singletons must follow it. */
    public static void resetSingletons() {
        PrefsManager.instance = null;
        HttpRequest.queue = null;
        OssManager.instance = null;
        try {
            // LocalBroadcastManager keeps its instance in the private static field mInstance, so
            // reflection clears it. If the field is missing, the test fails with AssertionError.
            java.lang.reflect.Field events = LocalBroadcastManager.class.getDeclaredField("mInstance");
            events.setAccessible(true);
            events.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Volley requests queued but not yet finished. It is atomic because the queue's events may be
     * raised on more than one thread.
     */
    private static final AtomicInteger pending = new AtomicInteger();

    public static BackendServer startServer() throws Exception {
        resetSingletons();
        server = BackendServer.start(0);
        System.setProperty("itemapp.server", server.baseUrl());
        // The counter is static, so it outlives a test. A count left over from the last test would
        // keep settle waiting until it times out.
        pending.set(0);
        // Only REQUEST_QUEUED and REQUEST_FINISHED change the count. Requests the app sends
        // outside this queue are not waited for by settle.
        HttpRequest.getRequestQueue(RuntimeEnvironment.getApplication()).addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                pending.incrementAndGet();
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                pending.decrementAndGet();
            }
        });
        return server;
    }

    public static void stopServer() {
        System.clearProperty("itemapp.server");
        server.stop();
    }

    /** Runs the main looper, where Volley delivers, until the condition holds. */
    public static void idleUntil(BooleanSupplier condition) {
        // Allows 15 seconds in all. Each round idles the main looper, checks the condition, then
        // sleeps 20 ms so the backend and Volley network threads can progress.
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for the app");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets the requests in flight finish and their answers reach the screens. */
    public static void settle() {
        idleUntil(() -> pending.get() == 0);
    }

    /** Calls the backend directly (for fixtures), as the logged-in user; returns "result". */
    public static JsonElement api(String path, Object... keyValues) throws Exception {
        // keyValues alternate key and value; for example, api("/createBrand", "name", "x") posts
        // {"name":"x"}.
        Map<String, Object> body = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            body.put((String) keyValues[i], keyValues[i + 1]);
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        UserInfo user = App.getInstance().getUserInfo();
        // The saved user's token authenticates the call; before login the header is empty.
        c.setRequestProperty("Authorization", user == null ? "" : user.token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            JsonObject reply = JsonParser.parseString(in.next()).getAsJsonObject();
            // 100 marks success in the backend's reply envelope. Anything else fails the test with
            // the whole reply in the message.
            if (reply.get("status").getAsInt() != 100) {
                fail(path + " answered " + reply);
            }
            return reply.get("result");
        }
    }

    /** Registers a user with the code from the backend's outbox and keeps the session as the app does. */
    public static UserInfo login(String mobile) throws Exception {
        // getCode makes the backend log an SMS line with the code in its outbox, which lastCode
        // reads back for this number.
        String key = api("/getCode", "mobile", mobile).getAsJsonObject().get("verification_info_key").getAsString();
        JsonElement user = api("/registerByCode", "mobile", mobile, "code", server.lastCode(mobile),
                "verification_info_key", key, "device_id", "test-device", "jpush_registration_id", "");
        UserInfo info = new Gson().fromJson(user, UserInfo.class);
        // Keeps the session, the privacy consent and the first house through the app's own
        // storage.
        App.getInstance().saveLoginInfo(mobile, "", info, user.toString());
        PrefsManager.getInstance().saveAgreePrivacyPolicy(true);
        PrefsManager.getInstance().saveHouseId(info.first_house_id + "");
        return info;
    }


    /** Opens the activity that the app started last (from any screen or fragment), as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow() throws Exception {
        // getNextStartedActivity removes the intent it returns, so repeated calls take the started
        // activities in order.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            fail("no activity was started");
        }
        // setup() creates, starts, resumes and shows the activity. The cast is unchecked, so the
        // caller's T must match the started class.
        T activity = Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        settle();
        return activity;
    }

    /** Types into a field of the screen, as the user does. */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps a view of the screen and lets the requests it sends come back. */
    public static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    /** What a request's callback was given; status 100 on success. */
    public static class Reply<T> {
        /**
         * done is volatile, and ok and fail set it last, so once await sees done, the fields
         * written before it are visible too.
         */
        public volatile boolean done;
        public T value;
        public int status;
        public String msg;

        public void ok(T value) {
            this.value = value;
            status = 100;
            done = true;
        }

        public void fail(int status, String msg) {
            this.status = status;
            this.msg = msg;
            done = true;
        }

        public Reply<T> await() {
            idleUntil(() -> done);
            return this;
        }
    }
}
