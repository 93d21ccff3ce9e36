package com.dorranor;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Toast;

import com.dorranor.Activity.LoginAttandance;
import com.dorranor.DBAdapterLocal.LocalDBAdpter;
import com.dorranor.Others.MyApplication;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;

import service.AttendanceService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the service stand-in on a free port of 127.0.0.1 and points the app at it. */
public abstract class ServiceTestBase {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    protected AttendanceService service;
    protected File outbox;
    protected MyApplication app;
    private HttpServer fixedAnswerServer;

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
        if (fixedAnswerServer != null) fixedAnswerServer.stop(0);
    }

    /** From now on the app talks to a server that answers every call with this status and body. */
    protected void serviceAnswers(int status, String body) throws Exception {
        if (fixedAnswerServer != null) fixedAnswerServer.stop(0);
        fixedAnswerServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fixedAnswerServer.createContext("/", x -> {
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            x.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        fixedAnswerServer.start();
        app.setServiceURL("http://127.0.0.1:" + fixedAnswerServer.getAddress().getPort() + "/service/apis");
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

    /**
     * Opens the screen against an address that takes the calls but never answers, and leaves it
     * before closing that address: each list's failure comes after the screen is gone, and is told.
     */
    protected void leaveBeforeFailedAnswers(Class<? extends Activity> screen) throws Exception {
        List<Toast> toasts = shadowOf(app).getShownToasts();
        int before = toasts.size();
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            app.setServiceURL("http://127.0.0.1:" + silent.getLocalPort() + "/service/apis");
            Robolectric.buildActivity(screen).setup().pause().stop().destroy();
        }
        waitFor(() -> toasts.size() == before + 2);
        assertEquals("Cannot connect to Internet...Please check your connection!", ShadowToast.getTextOfLatestToast());
    }

    /** Files Anita's (E101) open leave of the given type, 7 to 9 January 2030. */
    protected void postLeave(String type) throws Exception {
        call("POST", "/EmployeeLeaveRegistry/", "{\"LeaveDetails\":[{\"UserID\":\"101\",\"EmployeeID\":\"E101\","
                + "\"FromDate\":\"2030-1-7\",\"ToDate\":\"2030-1-9\",\"LeaveTypeID\":\"" + type + "\",\"ReJoinDate\":\"2030-1-10\","
                + "\"NoOfDays\":\"3\",\"Remarks\":\"Trip\",\"LeaveDate\":\"2030-01-01\"}]}");
    }

    /** Files an open permission of the given userid and EmployeeID, 2 January 2030, 10:00 to 11:30. */
    protected void postPermission(String user, String employee) throws Exception {
        call("POST", "/EmployeePermissionRegistry/", "{\"PermissionDetails\":[{\"UserID\":\"" + user + "\",\"EmployeeID\":\"" + employee + "\","
                + "\"AppliedDate\":\"2030-01-02\",\"FromTime\":\"2030-01-02 10:00\",\"ToTime\":\"2030-01-02 11:30\","
                + "\"TotalHours\":\"90\",\"Remarks\":\"Bank\"}]}");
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
