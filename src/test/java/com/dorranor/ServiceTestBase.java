package com.dorranor;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorranor.Others.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.Callable;

import service.AttendanceService;

import static org.junit.Assert.assertTrue;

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
}
