/*
 * Covers the manager's dashboard, whose ViewPager holds today's status, the employee list and the
 * month view. Before each test the session is set to userid 103 and EmployeeID E103. The helpers
 * seed the service with the bodies the app sends: a check-in that answers a TrackID, a check-out
 * on that TrackID, and a leave request that is then found in the approval list and approved. page
 * finds a fragment once its view exists, rowsOf waits for a row count and lays the list out so its
 * rows have views, and pick drives the latest DatePickerDialog. serviceAnswers sets the next reply
 * to reach empty, malformed and failing cases, and mails are read back as files in outbox.
 */
package com.dorranor;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorranor.Activity.EMPDashboardAct;
import com.dorranor.Activity.ShowPunchedLocAct;
import com.dorranor.Fragments.EmployeeListFrag;
import com.dorranor.Fragments.MonthViewFrag;
import com.dorranor.Fragments.TodatStatusFrag;
import com.dorranor.GetSetAdapter.EmpAttendanceAdapter;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.ColumnChartView;
import lecho.lib.hellocharts.view.PieChartView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dashboard: today's status, the employee list and the month view, with their mails. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends ServiceTestBase {
    /**
     * ISO date such as "2024-02-05", the form the status tab shows and the daily mail's file name
     * starts with.
     */
    static final String TODAY = LocalDate.now().toString();

    EMPDashboardAct dashboard;

    @Before
    public void manager() {
        // apply updates the in-memory preferences at once, so screens built afterwards see user
        // 103 even before the disk write.
        prefs("mypref").edit().putString("userid", "103").putString("EmployeeID", "E103").apply();
    }

    // ---- putting punches and leave into the stand-in the way the app sends them ----

    String http(String method, String path, String body, String type) throws Exception {
        // The request goes to the service's base URL plus path. A body is written only when one is
        // given, with its content type, and the answer is read whole as UTF-8.
        HttpURLConnection c = (HttpURLConnection) new URL(service.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            try (OutputStream os = c.getOutputStream()) { os.write(body.getBytes(StandardCharsets.UTF_8)); }
        }
        try (InputStream in = c.getInputStream()) { return new String(in.readAllBytes(), StandardCharsets.UTF_8); }
    }

    /** CheckInAct's body; answers the TrackID. */
    String checkIn(String user, String at, String lat, String lng) throws Exception {
        // The EmployeeID is "E" plus the user, so "101" becomes E101. Latitude and longitude go in
        // unquoted, as JSON numbers.
        return http("POST", "/SendCheckInDetails/", "{\"EmpGeoTrackCheckIn\":[{\"EmployeeID\":\"E" + user
                + "\",\"CurrentDateTime\":\"" + at + "\",\"Address\":\"\",\"Remarks\":\"\",\"UserID\":\"" + user
                + "\",\"Latitude\":" + lat + ",\"Longitude\":" + lng + "}]}", "application/json; charset=utf-8");
    }

    void checkOut(String track, String at, String lat, String lng) throws Exception {
        // Closes the check-in whose TrackID was answered by checkIn.
        http("POST", "/SendCheckoutDetails/", "{\"EmpGeoTrackCheckOut\":[{\"TrackID\":\"" + track
                + "\",\"CurrentDateTime\":\"" + at + "\",\"Latitude\":" + lat + ",\"Longitude\":" + lng
                + "}]}", "application/json; charset=utf-8");
    }

    /** LeaveRequestAct's body, then the approver (103) approves it as ApprovelDetailAct does. */
    void approvedLeave(String user, String from, String to) throws Exception {
        assertEquals("1", http("POST", "/EmployeeLeaveRegistry/", "{\"LeaveDetails\":[{\"UserID\":\"" + user
                + "\",\"EmployeeID\":\"E" + user + "\",\"FromDate\":\"" + from + "\",\"ToDate\":\"" + to
                + "\",\"LeaveTypeID\":\"1\",\"ReJoinDate\":\"\",\"NoOfDays\":\"1\",\"Remarks\":\"trip\",\"LeaveDate\":\""
                + from + "\",\"ContractID\":\"1\",\"LocalityID\":\"11\"}]}", "application/json; charset=utf-8"));
        // The approval list for user 103 is scanned for the first TransactionID, so this relies on
        // the new leave being the first match listed.
        Matcher m = Pattern.compile("\"TransactionID\":\"(\\d+)\"").matcher(http("GET", "/LeaveApprovalList/103/", null, null));
        assertTrue(m.find());
        // The approval is posted form-encoded rather than as JSON, and the service must answer
        // "1".
        assertEquals("1", http("POST", "/InsertLeaveApproval/", "TransactionID=" + m.group(1) + "&UserID=103&Remarks=ok",
                "application/x-www-form-urlencoded; charset=UTF-8"));
    }

    // ---- the screen ----

    @SuppressWarnings("unchecked")
    <T extends Fragment> T page(Class<T> type) throws Exception {
        // A one-element holder for the lambda. If several fragments match, the last one in the
        // list wins.
        Fragment[] found = new Fragment[1];
        waitFor(() -> {
            // A fragment without a view is skipped, because its widgets cannot be read yet.
            for (Fragment f : dashboard.getSupportFragmentManager().getFragments())
                if (type.isInstance(f) && f.getView() != null) found[0] = f;
            return found[0] != null;
        });
        return (T) found[0];
    }

    RecyclerView rowsOf(View list, int count) throws Exception {
        RecyclerView rv = (RecyclerView) list;
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        // After layout, each of the count rows must have a child view; the 1920-pixel height has
        // to fit them all.
        assertEquals(count, rv.getChildCount());
        return rv;
    }

    static String text(View row, int id) { return ((TextView) row.findViewById(id)).getText().toString(); }

    /** Sets the latest date picker to the date and presses its OK button. */
    static void pick(int year, int month0, int day) {
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(year, month0, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();                         // the dialog delivers the click by message
    }

    void todaysAttendance() throws Exception {
        // Employee 101 checks in at 08:55 and out at 17:30, 102 only checks in at 10:05, 104 is on
        // approved leave, and 103 does nothing.
        checkOut(checkIn("101", TODAY + " 08:55:00", "12.9716", "77.5946"), TODAY + " 17:30:00", "12.972", "77.595");
        checkIn("102", TODAY + " 10:05:00", "13.0358", "77.597");
        approvedLeave("104", TODAY, TODAY);                    // 103 has nothing: absent
        // The dashboard is built only after seeding, so its first load sees these records.
        dashboard = Robolectric.buildActivity(EMPDashboardAct.class).setup().get();
    }

    @Test
    public void todayStatusChartsTheDayAndSaysNoDataForADayWithoutAttendance() throws Exception {
        todaysAttendance();
        TodatStatusFrag frag = page(TodatStatusFrag.class);
        PieChartView pie = frag.getView().findViewById(R.id.piechart_empstatus);
        ColumnChartView columns = frag.getView().findViewById(R.id.barchart_empstatus);
        // Waiting for three slices makes sure the seeded day's answer has been charted before the
        // labels are read.
        waitFor(() -> pie.getPieChartData().getValues().size() == 3);
        assertEquals(TODAY, ((TextView) frag.getView().findViewById(R.id.tv_from_date)).getText().toString());
        List<SliceValue> slices = pie.getPieChartData().getValues();
        assertEquals("Present :2", new String(slices.get(0).getLabelAsChars()));
        assertEquals("Absent :1", new String(slices.get(1).getLabelAsChars()));
        assertEquals("Leave :1", new String(slices.get(2).getLabelAsChars()));
        List<Column> cols = columns.getColumnChartData().getColumns();
        // With 4 employees, 2 present is 50 percent, 1 absent is 25 and 1 on leave is 25.
        float[] expected = {4, 50, 25, 25};                    // total, present %, absent %, leave %
        for (int i = 0; i < 4; i++) assertEquals(expected[i], cols.get(i).getValues().get(0).getValue(), 0.01);

        // a day on which nobody punched or was on leave: no data
        frag.getView().findViewById(R.id.tv_from_date).performClick();
        // Month 0 is January, and the screen shows the date unpadded, as 2020-1-15.
        pick(2020, 0, 15);
        waitFor(() -> ("No data found for 2020-1-15").equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2020-1-15", ((TextView) frag.getView().findViewById(R.id.tv_from_date)).getText().toString());
        // On a day with no data, every slice is reset to zero rather than left showing the
        // previous day.
        for (SliceValue s : pie.getPieChartData().getValues()) assertEquals(0f, s.getValue(), 0f);

        // a server sending a decimal count and empty counts: read as numbers, "" as 0
        serviceAnswers(200, "{\"TodayStatus\":[{\"NoOfPresent\":\"3.0\",\"NoOfAbsent\":\"\",\"NoOfLate\":\"0\","
                + "\"NoOfLeave\":\"1\",\"TotalNoOfEmp\":\"\",\"PresentPerc\":\"75\",\"AbsentPerc\":\"\",\"LeavePerc\":\"25\",\"LatePerc\":\"\"}]}");
        frag.getView().findViewById(R.id.tv_from_date).performClick();
        pick(2020, 0, 16);
        // The first slice becoming 3 shows that "3.0" is read as a number.
        waitFor(() -> pie.getPieChartData().getValues().get(0).getValue() == 3f);
        // The pie holds present, absent and leave, and the columns hold total, present, absent and
        // leave percentages, so the empty NoOfAbsent, TotalNoOfEmp and AbsentPerc come out as 0.
        float[] pieRead = {3, 0, 1}, columnsRead = {0, 75, 0, 25};
        for (int i = 0; i < 3; i++) assertEquals(pieRead[i], pie.getPieChartData().getValues().get(i).getValue(), 0.01);
        for (int i = 0; i < 4; i++)
            assertEquals(columnsRead[i], columns.getColumnChartData().getColumns().get(i).getValues().get(0).getValue(), 0.01);

        // an empty object, then a failed request: the user is told
        serviceAnswers(200, "{}");
        frag.getView().findViewById(R.id.tv_from_date).performClick();
        pick(2020, 0, 17);
        // An object with no TodayStatus array gives the "No data available" toast.
        waitFor(() -> "No data available".equals(ShadowToast.getTextOfLatestToast()));
        serviceAnswers(500, "");
        frag.getView().findViewById(R.id.tv_from_date).performClick();
        pick(2020, 0, 18);
        // A 500 answer is reported with the chosen date in the toast.
        waitFor(() -> "Could not load the status for 2020-1-18".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void answersArrivingAfterTheUserLeftTheDashboardDoNotCrashIt() throws Exception {
        // Keeping the controller from setup lets the test later drive the activity down to
        // destroy.
        ActivityController<EMPDashboardAct> screen = Robolectric.buildActivity(EMPDashboardAct.class).setup();
        dashboard = screen.get();
        View today = page(TodatStatusFrag.class).getView();
        rowsOf(page(EmployeeListFrag.class).getView().findViewById(R.id.rc_empattlist_elist), 4);
        // Nothing was seeded, so today's first status load answers no data; its toast marks that
        // answer as handled.
        waitFor(() -> ShadowToast.showedToast("No data found for " + TODAY));
        today.findViewById(R.id.tv_from_date).performClick();
        RecyclerView months;
        // Every request started inside this block stays unanswered until the block ends, so all
        // four answers arrive after destroy.
        synchronized (service) {                               // the stand-in answers under this lock
            pick(2020, 0, 15);
            page(EmployeeListFrag.class).getView().findViewById(R.id.bt_sendemail_day).performClick();
            ((ViewPager) dashboard.findViewById(R.id.empdashboardViewpager)).setCurrentItem(2);
            View month = page(MonthViewFrag.class).getView();  // its first load is held back too
            months = month.findViewById(R.id.rc_empaddlist_mview);
            month.findViewById(R.id.bt_sendemail_month).performClick();
            screen.pause().stop().destroy();                   // the user leaves
        }
        // Each held answer must still be handled after the activity is gone: the status toast, the
        // month adapter and both mail toasts.
        waitFor(() -> ShadowToast.showedToast("No data found for 2020-1-15") && months.getAdapter() != null
                && ShadowToast.showedToast("Monthly report sent successfully ") && ShadowToast.showedToast("Daily report sent successfully "));
    }

    @Test
    public void employeeListShowsTimesTintsLateOpensMapAndMailsTheDay() throws Exception {
        todaysAttendance();
        EmployeeListFrag frag = page(EmployeeListFrag.class);
        // Four employees are known to the service, so four rows are expected.
        RecyclerView rv = rowsOf(frag.getView().findViewById(R.id.rc_empattlist_elist), 4);
        String[][] want = {{"Anita", "08:55", "17:30", "P"}, {"Bala", "10:05", "", "P"},
                {"Chitra", "", "", "A"}, {"Dev", "", "", "L"}};
        int[] ids = {R.id.tv_FirstName_eaddlis, R.id.tv_intime_eaddlis, R.id.tv_outtime_eaddlis, R.id.tv_stat_eaddlis};
        for (int r = 0; r < 4; r++)
            for (int k = 0; k < 4; k++) assertEquals(want[r][k], text(rv.getChildAt(r), ids[k]));
        int tint = dashboard.getResources().getColor(R.color.bg_leave);
        // The late arrival at 10:05 is tinted with bg_leave, and the on-time row has no
        // background.
        assertEquals(tint, ((ColorDrawable) rv.getChildAt(1).findViewById(R.id.rl_attlist).getBackground()).getColor());
        assertNull(rv.getChildAt(0).findViewById(R.id.rl_attlist).getBackground());
        EmpAttendanceAdapter adapter = (EmpAttendanceAdapter) rv.getAdapter();
        // Binding a late row and then an on-time row to the same holder checks that a reused
        // view's tint is cleared, not just never set.
        EmpAttendanceAdapter.MyViewHolder recycled = adapter.onCreateViewHolder(rv, 0);
        adapter.onBindViewHolder(recycled, 1);                 // Bala, late
        adapter.onBindViewHolder(recycled, 0);                 // then Anita in the same row view
        assertNull(recycled.rl_attlist.getBackground());

        // Bala has no out place: no map
        rv.getChildAt(1).findViewById(R.id.iv_mapview_dbord).performClick();
        // With no out place, only a toast is shown and no activity is started.
        assertEquals("No location found", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(dashboard).getNextStartedActivity());

        // mailing the day's report
        frag.getView().findViewById(R.id.bt_sendemail_day).performClick();
        waitFor(() -> "Daily report sent successfully ".equals(ShadowToast.getTextOfLatestToast()));
        File[] mails = outbox.listFiles();
        // outbox holds one file for each mail sent, so exactly one exists after this first send.
        assertEquals(1, mails.length);
        String report = new String(Files.readAllBytes(mails[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(report, mails[0].getName().startsWith("daily-" + TODAY));
        assertTrue(report, report.contains("requested by Chitra Nair (103)"));
        // Each line is name, in time, out time, status and a late flag, which is 1 only for the
        // 10:05 arrival.
        assertTrue(report, report.contains("Anita Rao,08:55,17:30,P,0\nBala Iyer,10:05,,P,1\nChitra Nair,,,A,0\nDev Menon,,,L,0\n"));

        // Anita's places open the punched-location map, and the dashboard closes
        rv.getChildAt(0).findViewById(R.id.iv_mapview_dbord).performClick();
        Intent map = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ShowPunchedLocAct.class.getName(), map.getComponent().getClassName());
        // The map screen is opened with Type "DashBord" and the in and out places and times as
        // string extras.
        assertEquals("DashBord", map.getStringExtra("Type"));
        assertEquals("12.9716/77.5946 08:55 12.972/77.595 17:30", map.getStringExtra("InLat") + "/"
                + map.getStringExtra("InLong") + " " + map.getStringExtra("InTime") + " " + map.getStringExtra("OutLat")
                + "/" + map.getStringExtra("OutLong") + " " + map.getStringExtra("OutTime"));
        assertTrue(dashboard.isFinishing());
        // GPS is enabled before the map screen is built.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ShowPunchedLocAct shown = Robolectric.buildActivity(ShowPunchedLocAct.class, map).setup().get();
        GoogleMap[] gm = new GoogleMap[1];
        ((SupportMapFragment) shown.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> gm[0] = m);
        waitFor(() -> gm[0] != null && gm[0].getMarkers().size() == 2);
        Marker in = gm[0].getMarkers().get(0), out = gm[0].getMarkers().get(1);
        // Each title is paired with its position: in at 12.9716,77.5946 and out at 12.972,77.595.
        assertEquals("InTime : 08:55 12.9716,77.5946", in.getTitle() + " " + in.getPosition().latitude + "," + in.getPosition().longitude);
        assertEquals("OutTime : 17:30 12.972,77.595", out.getTitle() + " " + out.getPosition().latitude + "," + out.getPosition().longitude);

        // a failed mail is told; a reply whose row lacks fields empties the list
        serviceAnswers(500, "");
        frag.getView().findViewById(R.id.bt_sendemail_day).performClick();
        waitFor(() -> "Daily report not sent".equals(ShadowToast.getTextOfLatestToast()));
        serviceAnswers(200, "{\"EmpAttendance\":[{\"FirstName\":\"Anita\"}]}");   // a row lacking fields
        frag.getView().findViewById(R.id.tv_date_elist).performClick();
        pick(2020, 0, 15);
        // A reply whose row lacks fields counts as no record. The date is zero-padded here,
        // 2020-01-15, unlike in the status tab.
        waitFor(() -> "No record found for 2020-01-15".equals(ShadowToast.getTextOfLatestToast()));
        // The list is hidden instead of keeping the previous rows on show.
        assertEquals(View.GONE, rv.getVisibility());
    }

    @Test
    public void monthViewCountsPresentAndAbsentDaysOfTheChosenMonthAndMailsIt() throws Exception {
        // In February 2024, 101 is present on the 5th and 6th, 102 on the 5th, 104 is on leave
        // from the 5th to the 7th, and 103 never punches.
        checkOut(checkIn("101", "2024-02-05 09:00:00", "12.9716", "77.5946"), "2024-02-05 18:00:00", "12.9716", "77.5946");
        checkIn("101", "2024-02-06 09:10:00", "12.9716", "77.5946");
        checkIn("102", "2024-02-05 09:45:00", "13.0358", "77.597");
        approvedLeave("104", "2024-02-05", "2024-02-07");
        dashboard = Robolectric.buildActivity(EMPDashboardAct.class).setup().get();
        ((ViewPager) dashboard.findViewById(R.id.empdashboardViewpager)).setCurrentItem(2);
        MonthViewFrag frag = page(MonthViewFrag.class);
        View v = frag.getView();

        v.findViewById(R.id.tv_month_mview).performClick();
        // The month picker is set to zero-based month 1, February. The year picker is then set to
        // 2024, and its month has no effect, so the labels read 2 and 2024.
        pick(2024, 1, 1);
        v.findViewById(R.id.tv_year_mview).performClick();
        pick(2024, 5, 1);
        assertEquals("2/2024", text(v, R.id.tv_month_mview) + "/" + text(v, R.id.tv_year_mview));
        RecyclerView rv = (RecyclerView) v.findViewById(R.id.rc_empaddlist_mview);
        // The month view first loads the current month on its own, so that adapter is noted and
        // the search must replace it.
        waitFor(() -> rv.getAdapter() != null);                // the current month, loaded first
        RecyclerView.Adapter<?> current = rv.getAdapter();
        v.findViewById(R.id.tv_search_msummary).performClick();
        waitFor(() -> rv.getAdapter() != current);
        rowsOf(rv, 4);
        // 2024 is a leap year, so February has 29 days. Absent days are 29 less days present and
        // days on leave: 27, 28, 29, and 26 for three days of leave.
        String[][] want = {{"EMP101", "Anita Rao", "2", "27"}, {"EMP102", "Bala Iyer", "1", "28"},
                {"EMP103", "Chitra Nair", "0", "29"}, {"EMP104", "Dev Menon", "0", "26"}};   // 29 days, Dev 3 on leave
        int[] ids = {R.id.tv_EmployeeCode_month, R.id.tv_EmployeeName_month, R.id.tv_TotalPresent_month, R.id.tv_TotalAbsent_month};
        for (int r = 0; r < 4; r++)
            for (int k = 0; k < 4; k++) assertEquals(want[r][k], text(rv.getChildAt(r), ids[k]));

        v.findViewById(R.id.bt_sendemail_month).performClick();
        waitFor(() -> "Monthly report sent successfully ".equals(ShadowToast.getTextOfLatestToast()));
        File[] mails = outbox.listFiles();
        assertEquals(1, mails.length);
        String report = new String(Files.readAllBytes(mails[0].toPath()), StandardCharsets.UTF_8);
        // The mail file's name starts with the chosen year and month.
        assertTrue(report, mails[0].getName().startsWith("monthly-2024-02"));
        // The lines follow employee code order, each with the two counts followed by two time
        // fields.
        assertTrue(report, report.contains("EMP101,Anita Rao,2,27,09:00,01:00\nEMP102,Bala Iyer,1,28,00:00,00:00\n"));

        // a reply whose row lacks fields empties the list; a failed mail is told
        serviceAnswers(200, "{\"Data\":[{\"EmployeeCode\":\"EMP101\"}]}");
        v.findViewById(R.id.tv_search_msummary).performClick();
        // The month toast names the year and then the unpadded month, as "2024year,2month.".
        waitFor(() -> "No record found for 2024year,2month.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, rv.getVisibility());
        serviceAnswers(500, "");
        v.findViewById(R.id.bt_sendemail_month).performClick();
        // A 500 answer to the monthly mail is reported as not sent.
        waitFor(() -> "Monthly report not sent".equals(ShadowToast.getTextOfLatestToast()));
    }
}
