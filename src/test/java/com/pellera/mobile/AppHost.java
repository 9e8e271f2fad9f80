package com.pellera.mobile;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.framework.network.http.IProviderCallback;
import com.pellera.mobile.protocol.LoginProtocol;
import com.pellera.mobile.protocol.pojo.LoginPojo;
import com.pellera.service.AppService;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

/** Test host: the service replacement in-process, main-looper waits, screen text. */
public final class AppHost {
    public static final AppService SERVICE = new AppService(0);
    private static int phones;

    static {
        SERVICE.start();
        System.setProperty("pellera.service", SERVICE.url());
    }

    private AppHost() {
    }

    /** Runs the main looper until the condition holds (background replies arrive through it). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the main looper run for the given time (delayed posts included). */
    public static void run(long millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** A phone number not yet used in this run. */
    public static synchronized String newPhone() {
        return String.format("139%08d", ++phones);
    }

    /** One request to the service, as the app sends it; returns the reply text. */
    public static String call(String method, String... keyValues) throws Exception {
        StringBuilder body = new StringBuilder("method=" + method);
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append('&').append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(SERVICE.url() + "/zxhy/user/v200").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return bytes.toString("UTF-8");
        }
    }

    /** Registers a user at the service and returns its phone. */
    public static String registeredUser(String password) throws Exception {
        String phone = newPhone();
        call("registerAuth", "userPhoneNum", phone);
        call("register", "userPhoneNum", phone, "password", password, "nickName", "Tester");
        return phone;
    }

    /** Logs the phone in through the app's LoginProtocol, so UserConfig holds what the app saves. */
    public static void logIn(String phone, String password) {
        LoginPojo[] reply = new LoginPojo[1];
        new LoginProtocol(phone, password, new IProviderCallback<LoginPojo>() {
            public void onSuccess(LoginPojo p) { reply[0] = p; }
            public void onFailed(int c, String m, Object e) { throw new AssertionError(m); }
            public void onCancel() { }
        }).send();
        await(() -> reply[0] != null);
        if (reply[0].code != 0) {
            throw new AssertionError(reply[0].msg);
        }
    }

    /** A registered user logged in through the app; returns its phone. */
    public static String loggedInUser(String password) throws Exception {
        String phone = registeredUser(password);
        logIn(phone, password);
        return phone;
    }

    /** The main screen that the launcher opens. */
    public static SlideMainActivity mainScreen() {
        return next(Robolectric.buildActivity(LauncherActivity.class).setup().get(), SlideMainActivity.class);
    }

    /** The activity that the given one started last, created and resumed. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        android.content.Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " but got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Every text shown on the screen, top to bottom. */
    public static String screenText(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
