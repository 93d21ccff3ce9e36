/*
 * Checks the storage and URL layer the screens rely on: the service base URL held by the app and
 * its GlobalService row, the URL builders of ServiceURL and DBAdapter, locality lookups in the
 * downloaded rows, a month of attendance rows, and leave approvals in the local database. Each
 * test uses the app and service inherited from ServiceTestBase, and fetches built URLs over HTTP
 * to check that the service answers on them. The store helper at the end rewrites AttendanceReport
 * the way the month screens do, so the month test can read the rows back.
 */
package com.dorranor;

import android.database.Cursor;

import com.dorranor.CommonClass.ServiceURL;
import com.dorranor.DBAdapterLocal.LocalDBAdpter;
import com.dorranor.GetSetList.ApproveLeavemodel;
import com.dorranor.Others.DBAdapter;
import com.dorranor.Others.GeofenceGetterSetter;
import com.dorranor.Others.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The data layer the jobs rest on: the service URL setting, GeoUser lookups, the stored month. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest extends ServiceTestBase {

    /**
     * Reads the whole body of a GET as UTF-8 and trims it, so a body such as "1" followed by a
     * newline compares equal to "1"; an HTTP error status surfaces as an IOException from
     * openStream and fails the test.
     */
    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        }
    }

    @Test
    public void serviceUrlIsSeededFromResourceAndEveryUrlStartsWithTheBase() throws Exception {
        // Start-up again as the process does: onCreate binds the GlobalService row seeded from the resource.
        app.setServiceURL(null);
        // The URL is cleared to null before onCreate runs again, so the value read back must come
        // from the start-up binding; exactly one GlobalService row afterwards shows that a second
        // start-up adds no duplicate row.
        app.onCreate();
        assertEquals(app.getString(R.string.service_url), app.getServiceURL());
        assertEquals(1, new DBAdapter(app).commonCount("select * from GlobalService"));

        // Pointed at the stand-in, every URL is built on the configured base.
        String base = service.baseUrl();
        app.setServiceURL(base);
        ServiceURL urls = new ServiceURL();
        int built = 0;
        // Only methods declared on ServiceURL itself are seen, not inherited ones, so any new
        // public String builder is covered without editing this loop.
        for (Method m : ServiceURL.class.getDeclaredMethods()) {
            if (!m.getReturnType().equals(String.class) || !java.lang.reflect.Modifier.isPublic(m.getModifiers())) continue;
            Object[] args = new Object[m.getParameterCount()];
            for (int i = 0; i < args.length; i++) {
                // Arguments are filled by type: int parameters get 3 and all others get "101", so
                // a builder taking (String, int) is called as ("101", 3); a parameter of any other
                // type makes invoke throw IllegalArgumentException.
                args[i] = m.getParameterTypes()[i] == int.class ? (Object) 3 : "101";
            }
            String url = (String) m.invoke(urls, args);
            // Requiring base plus "/" rejects a URL that glues a path straight onto the base with
            // no separator.
            assertTrue(m.getName() + ": " + url, url.startsWith(base + "/"));
            built++;
        }
        // The floor of 30 makes the test fail if the filter above quietly matches too few
        // builders, for example after a change of return type or visibility.
        assertTrue(built >= 30);

        // The URL builders are called on an adapter with a null context, so none of the calls
        // below may touch the database.
        DBAdapter db = new DBAdapter(null);
        List<String> dbUrls = Arrays.asList(db.LocalityRegistry(), db.LoginService("anita", "anita123"),
                DBAdapter.Request_URL("101", "2025/03/04", "09:05", "IN", "0", "9", "5", "11"),
                DBAdapter.Request_URL_Att_Report("101", "03", "2025"), db.EmployeeInOutTime("101", "2025/03/04"));
        // The DBAdapter builders must use the same configured base as ServiceURL.
        for (String url : dbUrls) {
            assertTrue(url, url.startsWith(base + "/"));
        }
        // ... and on paths the service knows.
        assertTrue(get(dbUrls.get(0)).contains("SelfAttlogin"));
        // The login URL answers with anita's user id 101 and the punch save answers 1; the
        // locality list fetched just above mentions SelfAttlogin.
        assertEquals("101", get(dbUrls.get(1)));
        assertEquals("1", get(dbUrls.get(2)));
        // The order of fetches matters: the punch saved by the previous line on 2025/03/04 is what
        // makes the March 2025 report contain day 04.
        assertTrue(get(dbUrls.get(3)).contains("\"AttDate\":\"04\""));
    }

    @Test
    public void downloadedLocalitiesAreFoundByName() throws Exception {
        DBAdapter db = new DBAdapter(app);
        // countcheck counts the stored locality rows; a fresh database has none, which is what
        // makes the login screen download them.
        assertEquals(0, db.countcheck());

        // With no localities stored, the login screen downloads them from the service.
        Robolectric.buildActivity(LoginActivity.class).setup();
        // The download is not complete when setup returns, so waitFor polls until all three rows
        // from the service are stored.
        waitFor(() -> db.countcheck() == 3);

        // Two users share Head Office, so its id 11 comes back once per matching row, duplicates
        // kept; Warehouse has a single row.
        assertEquals(Arrays.asList("11", "11"), db.GetLocalityIDFromLocationName("Head Office"));
        assertEquals(Collections.singletonList("12"), db.GetLocalityIDFromLocationName("Warehouse"));
        assertTrue(db.GetLocalityIDFromLocationName("Nowhere").isEmpty());
        // The quotes and the extra condition are treated as part of the name, not as SQL, so no
        // row matches.
        assertTrue(db.GetLocalityIDFromLocationName("Head Office' or '1'='1").isEmpty());
    }

    @Test
    public void downloadedMonthIsReadBackInOrder() {
        DBAdapter db = new DBAdapter(app);
        store(db, "28", "30");   // an earlier download, replaced by the next one

        // As TimeLineActivity / MapFragmentNew store a month: clear, insert in the service's order, close, read.
        store(db, "01", "02", "03");
        // store leaves the adapter open; it is closed before the count and the select so both read
        // what the inserts wrote.
        db.close();
        // Three rows, not five, shows the delete in store removed the two rows of the earlier
        // download.
        assertEquals(3, db.commonCount("select * from AttendanceReport"));

        Cursor c = db.Select_All_Attendance();
        List<String> days = new ArrayList<>();
        while (c.moveToNext()) {
            days.add(c.getString(c.getColumnIndex("AttDate")) + " " + c.getString(c.getColumnIndex("InTime1"))
                    + " " + c.getString(c.getColumnIndex("AttLongtitude")));
        }
        // Android's CursorAdapter needs an _id column, so the select must yield one.
        assertTrue(c.getColumnIndex("_id") >= 0);
        c.close();
        // Rows come back in insert order; store builds InTime1 as "09:" plus the day and the
        // longitude as "77." plus the day, so day "02" reads "02 09:02 77.02".
        assertEquals(Arrays.asList("01 09:01 77.01", "02 09:02 77.02", "03 09:03 77.03"), days);
    }

    @Test
    public void storedApprovalsAreReadBackAsModels() throws Exception {
        LocalDBAdpter local = new LocalDBAdpter(app);
        // A fresh local database has no approvals, so the single row read later is the one
        // inserted here.
        assertTrue(local.Approval_List_model().isEmpty());
        // as Approval_LeaveFrag stores a request waiting for approval
        local.InsertLeaveApproval("Bala Iyer", "2024-02-05", "2024-02-06", "2", "Casual Leave", "trip", "2024-02-07", "", "",
                "7", "15", "LR15", "1", "11", "1", "2024-02-01");
        List<ApproveLeavemodel> rows = local.Approval_List_model();
        assertEquals(1, rows.size());
        List<String> read = new ArrayList<>();
        // Five of the sixteen inserted values are read back by field name: TransactionID holds the
        // eleventh argument "15", not "LR15", and AppliedDate holds the last one.
        for (String f : new String[]{"EmployeeName", "FromDate", "TransactionID", "Status", "AppliedDate"}) {
            Field field = ApproveLeavemodel.class.getDeclaredField(f);   // the model has no getters
            field.setAccessible(true);
            // The cast assumes each of these fields is a String.
            read.add((String) field.get(rows.get(0)));
        }
        assertEquals(Arrays.asList("Bala Iyer", "2024-02-05", "15", "1", "2024-02-01"), read);
    }

    /**
     * Rewrites AttendanceReport as one month download: open, delete every row, then insert one row
     * per day in the given order, with the day built into the in time and longitude so the
     * read-back order can be checked. The adapter is left open for the caller to close.
     */
    private static void store(DBAdapter db, String... days) {
        db.open();
        db.commondelete("Delete from AttendanceReport");
        for (String d : days) {
            GeofenceGetterSetter g = new GeofenceGetterSetter();
            g.AttDate = d;
            g.DayNam = "Mon";
            g.InTime1 = "09:" + d;
            g.OutTime2 = "18:00";
            g.TotalHrs = "9";
            g.AttStat = "P";
            g.AttLatitude = "12.9";
            g.AttLongtitude = "77." + d;
            db.AttReport(g);
        }
    }
}
