/*
 * Shared base for the Robolectric tests: a static block starts one ShopServer for the whole test
 * JVM and points the system properties khsxy.api_prefix and khsxy.prefix at its prefix. Static
 * helpers open screens, click, type, read text and toasts, log in and post forms. open, click and
 * pass end in settle(), which pumps the main looper until the app's OkHttp dispatcher has no
 * running or queued calls, so assertions made after those helpers see the finished server reply.
 */
package com.garvonex.khsxy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.garvonex.khsxy.stubserver.ShopServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mph.okdroid.OkDroid;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;

import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the shop server stand-in once, points the app at it and waits for the app's requests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * One server is shared by all subclasses; tests read sent login codes from it with lastCode
     * and some hold its lock to delay its replies.
     */
    static final ShopServer server;

    static {
        try {
            server = ShopServer.start();
        } catch (Exception e) {
            // A failed start makes class initialisation fail, so no test of any subclass can run.
            throw new IllegalStateException(e);
        }
        System.setProperty("khsxy.api_prefix", server.prefix());
        System.setProperty("khsxy.prefix", server.prefix());
    }

    /** Runs the main looper until no request of the app is under way and nothing is left to run. */
    static void settle() {
        Dispatcher dispatcher = client().dispatcher();
        // OkHttp calls run on their own threads, so the loop alternates draining the main looper
        // with a 5 ms sleep; it returns only when the dispatcher and the looper are both idle in
        // the same pass, and gives up after 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0
                    && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            sleep(5);
        }
        throw new AssertionError("the app's requests did not settle");
    }

    /** Lets the clock and the main looper run for the given time (timers, delayed posts). */
    static void pass(Duration time) {
        // The real sleep lets wall-clock time move on, and idleFor advances Robolectric's
        // main-looper clock by the same amount so that delayed posts and timers fire.
        sleep(time.toMillis());
        shadowOf(Looper.getMainLooper()).idleFor(time);
        settle();
    }

    static OkHttpClient client() {
        try {
            // Reads the private client field of the app's OkDroid instance by reflection, so
            // settle() watches the app's own dispatcher and post() sends through the same client.
            Field f = OkDroid.class.getDeclaredField("client");
            f.setAccessible(true);
            return (OkHttpClient) f.get(KhsxyApplication.getInstance().getOkDroid());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume before settle() waits for
        // the requests it made on the way.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        settle();
        return c.get();
    }

    static <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls));
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Only sets the text; it neither fires a click nor waits for anything.
     */
    static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Intent nextStarted(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Missing keys come back as "", which is what the tests compare against after logout.
     */
    static String sp(String key) {
        return PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .getString(key, "");
    }

    /** Logs in through LoginActivity with the code that the server made for this phone. */
    static LoginActivity login(String phone) {
        LoginActivity a = open(LoginActivity.class);
        type(a, R.id.login_page_phone, phone);
        // The send-code click has to settle before lastCode can return a code for this phone.
        click(a, R.id.login_send_code_btn);
        type(a, R.id.login_page_code, server.lastCode(phone));
        ((android.widget.CheckBox) a.findViewById(R.id.login_agree_check)).setChecked(true);
        click(a, R.id.login_page_do_login_btn);
        return a;
    }

    /** Posts a form to the server stand-in in the session of the app's client. */
    static JsonObject post(String path, String... kv) throws IOException {
        FormBody.Builder f = new FormBody.Builder();
        // Arguments are read as name and value pairs, so an odd count throws on the last name.
        for (int i = 0; i < kv.length; i += 2) {
            f.add(kv[i], kv[i + 1]);
        }
        Request req = new Request.Builder().url(server.prefix() + path).post(f.build()).build();
        // execute() runs synchronously on the test thread, so no settle() is needed;
        // try-with-resources closes the response, and a reply that is not a JSON object fails to
        // parse.
        try (Response res = client().newCall(req).execute()) {
            return JsonParser.parseString(res.body().string()).getAsJsonObject();
        }
    }

    static boolean visible(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
