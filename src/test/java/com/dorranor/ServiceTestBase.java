package com.dorranor;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.dorranor.Activity.LoginAttandance;
import com.dorranor.DBAdapterLocal.LocalDBAdpter;
import com.dorranor.Others.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import service.AttendanceService;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the service stand-in on a free port of 127.0.0.1 and points the app at it. */
public abstract class ServiceTestBase {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    protected AttendanceService service;
    protected File outbox;
    protected MyApplication app;

    @Before
    public void startService() throws Exception {
        outbox = tmp.newFolder("outbox");
        service = AttendanceService.start(0, outbox);
        app = (MyApplication) RuntimeEnvironment.getApplication();
        app.setServiceURL(service.baseUrl());
    }

    @After
    public void stopService() {
        service.stop();
    }

    /** Idles the main looper, where Volley and AsyncTask answers arrive, until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("condition not reached in time", condition.call());
    }

    protected SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Logs in through LoginAttandance as a user does: it fills "mypref" and the local leave types,
     * then finishes towards AttendanceHomeAct (that start is taken off the started-activity list).
     */
    protected void login(String user, String password) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LoginAttandance login = Robolectric.buildActivity(LoginAttandance.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.signin1).performClick();
        waitFor(() -> login.isFinishing() && new LocalDBAdpter(app).getSpinnerSelect().length > 0);
        shadowOf(login).getNextStartedActivity();
    }

    /** Calls the stand-in directly (a body starting with "{" goes as JSON, other text as a form). */
    protected String call(String method, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(service.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", body.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded");
            try (OutputStream os = c.getOutputStream()) {
                os.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (java.io.InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
