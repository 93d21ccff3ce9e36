/*
 * Drives the GPS punch screens once anita (user 101) has logged in through the geofence app.
 * MainMapActivity confirms each punch in a dialog and sends the current fix to the service; its
 * timesheet link downloads the month into AttendanceReport and opens TimeLineActivity, whose rows
 * open ViewMap when they have a place. Punches are seeded straight through the service's DataSave
 * URL so the month list has known content. The helpers click and then idle the main looper so
 * posted work has run before any assertion; waitFor covers the network requests.
 */
package com.dorranor;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorranor.New.MainMapActivity;
import com.dorranor.Others.DBAdapter;
import com.dorranor.Others.GeolocationService;
import com.dorranor.Others.TimeLineActivity;
import com.dorranor.Others.ViewMap;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import static com.dorranor.GeofenceAppTest.get;
import static com.dorranor.GeofenceAppTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The GPS punch app (MainMapActivity with MapFragmentNew, Others.TimeLineActivity, ViewMap). */
@RunWith(RobolectricTestRunner.class)
public class GpsPunchAppTest extends ServiceTestBase {
    /**
     * The current year and month as "yyyy/MM/", so month plus "03" is the third of this month in
     * the form DataSave takes.
     */
    String month = DateFormat.format("yyyy/MM/", new Date()).toString();

    /** anita (userid 101) logged in through the geofence app, location allowed but no fix yet. */
    @Before
    public void logIn() throws Exception {
        GeofenceAppTest.allowLocation(app);
        // This reuses the geofence login, so the Login preferences and locality rows are in place
        // before each test.
        GeofenceAppTest.logIn(app, "anita", "anita123");
    }

    MainMapActivity openPunchScreen() {
        MainMapActivity a = Robolectric.buildActivity(MainMapActivity.class).setup().get();
        // Idling runs the work the screen posted while opening, such as handing over its map.
        ShadowLooper.idleMainLooper();
        return a;
    }

    static void click(View v) {
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    static void tap(int button) {
        // This presses a button of the latest alert dialog, for example BUTTON_POSITIVE to confirm
        // a punch.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(button));
    }

    /** A punch saved straight into the service (V2/V3 the place, "0" when none). */
    void seedPunch(String ymd, String time, String lat, String lng) throws Exception {
        // DataSave answers "1" on success. Asserting it here stops the test at the failed seed
        // rather than at a missing list row later.
        assertEquals("1", get(service.baseUrl() + "/DataSave/?UserID=101&AttDate=" + ymd + "&AttTime=" + time
                + "&Type=IN&V1=test&V2=" + lat + "&V3=" + lng + "&V4=0"));
    }

    @Test
    public void punchInSendsTimeAndPlace() throws Exception {
        MainMapActivity a = openPunchScreen();
        click(a.findViewById(R.id.txtouttime));
        // An out punch before any in punch is refused with a toast.
        assertEquals("Need to punch In Time first", ShadowToast.getTextOfLatestToast());

        click(a.findViewById(R.id.txtintime));
        tap(AlertDialog.BUTTON_POSITIVE);
        // With no fix yet, confirming the in punch gives the location toast instead of sending a
        // request.
        assertEquals("Unable to trace location. Please check your location settings.", ShadowToast.getTextOfLatestToast());

        // On this screen the map fragment sits in R.id.container, not in the content area.
        GoogleMap map = GeofenceAppTest.mapOf(a.getSupportFragmentManager().findFragmentById(R.id.container));
        Robolectric.buildService(GeolocationService.class).create().startCommand(0, 1);
        GeofenceAppTest.moveTo(app, 13.0358, 77.597);
        assertEquals(new LatLng(13.0358, 77.597), map.getMarkers().get(0).getPosition());
        click(a.findViewById(R.id.txtintime));
        // The confirm dialog's message is the punch time; it is read before confirming so the
        // label can be compared with it.
        String time = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        tap(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> "Punched time saved successfully ".equals(ShadowToast.getTextOfLatestToast()));
        // After the save, the in-time view shows the label, a newline, a space and the time from
        // the dialog.
        waitFor(() -> text(a, R.id.txtintime).equals("In Time \n " + time));
        JSONObject place = new JSONObject(get(service.baseUrl() + "/GetEmpInOutLocation/101/" + DateFormat.format("yyyy/MM/dd", new Date()) + "/"))
                .getJSONArray("InOutLocation").getJSONObject(0);
        // The first InOutLocation entry for today holds the place of the fix sent with the punch.
        assertEquals("13.0358,77.597", place.getString("InLat") + "," + place.getString("InLong"));

        click(a.findViewById(R.id.txtouttime));
        // Once an in punch exists, the out click opens the Out Time dialog instead of the refusal
        // toast.
        assertEquals("Out Time", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    /** A position that comes before the map is ready is skipped; the next one is drawn. */
    @Test
    public void positionBeforeTheMapIsReadyIsSkipped() throws Exception {
        Intent fix = new Intent(GeolocationService.GEOLOCATION_SERVICE).putExtra("done", 1)
                .putExtra("latitude", 13.0358).putExtra("longitude", 77.597);
        // A sticky broadcast stays stored and is handed to a receiver as soon as that receiver
        // registers, here before the map exists.
        app.sendStickyBroadcast(fix); // handed to the receiver as onResume registers it, before the map
        MainMapActivity a = openPunchScreen();
        GoogleMap map = GeofenceAppTest.mapOf(a.getSupportFragmentManager().findFragmentById(R.id.container));
        // Only this second broadcast, sent after the map is ready, is expected to draw the single
        // marker.
        app.sendBroadcast(fix);
        waitFor(() -> map.getMarkers().size() == 1);
    }

    /** With the service down, the punch, the timesheet link and the month's go button say so. */
    @Test
    public void failedRequestsAreToldAndThePunchIsNotKept() throws Exception {
        MainMapActivity a = openPunchScreen();
        // Waiting until the latest dialog is no longer showing lets the screen's opening work
        // finish before the service is stopped.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        GeofenceAppTest.moveTo(app, 13.0358, 77.597);
        service.stop();
        String down = "Cannot connect to Internet...Please check your connection!";
        click(a.findViewById(R.id.txtintime));
        tap(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> down.equals(ShadowToast.getTextOfLatestToast()));
        // After the failed request, the stored InTime is "", not null.
        assertEquals("", prefs("Login").getString("InTime", null));

        // The same text was already shown, so the toasts are reset for the next wait to see only a
        // new one.
        ShadowToast.reset();
        click(a.findViewById(R.id.LinearTimesheet));
        waitFor(() -> down.equals(ShadowToast.getTextOfLatestToast()));

        TimeLineActivity t = Robolectric.buildActivity(TimeLineActivity.class).setup().get();
        ShadowToast.reset();
        click(t.findViewById(R.id.btn_go));
        // The month screen's go button hits the same stopped service and shows the same toast.
        waitFor(() -> down.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Clicks the timesheet link and opens the Others.TimeLineActivity it starts. */
    TimeLineActivity openMonth(MainMapActivity a) throws Exception {
        click(a.findViewById(R.id.LinearTimesheet));
        // The timesheet request runs before the start, so waitFor polls; peek leaves the intent in
        // place for the read below.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(TimeLineActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
        // The timesheet link finishes the punch screen, and the intent it started is then built
        // into a real activity, as Robolectric does not launch it.
        return Robolectric.buildActivity(TimeLineActivity.class, next).setup().get();
    }

    static String row(ListView list, int position, int id) {
        // The row view is built straight from the adapter with no recycled view, then one TextView
        // is read from it.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Picks year and month in the screen's date dialog (month 0-based, as the picker has it). */
    static void pick(View opener, int year, int month) {
        click(opener);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate(year, month, 1) sets the picker as if the first of that month were chosen;
        // below, month 2 shows as "03" and month 1 as "02".
        d.updateDate(year, month, 1);
        click(d.getButton(DatePickerDialog.BUTTON_POSITIVE));
    }

    @Test
    public void monthDownloadsListsAndFetchesOtherMonths() throws Exception {
        MainMapActivity a = openPunchScreen();
        click(a.findViewById(R.id.LinearTimesheet));
        // With nothing punched this month, the link shows the "No records found " toast, trailing
        // space included, and does not open the month screen.
        waitFor(() -> "No records found ".equals(ShadowToast.getTextOfLatestToast()));

        seedPunch(month + "03", "09:05", "12.9716", "77.5946");
        seedPunch("2024/03/05", "10:15", "0", "0");
        TimeLineActivity t = openMonth(a);
        // Only the punch made this month reaches AttendanceReport and the list; the March 2024 one
        // is fetched later.
        assertEquals(1, new DBAdapter(app).commonCount("select * from AttendanceReport where AttDate = '03' and InTime1 = '09:05'"));
        ListView list = t.findViewById(R.id.Attendance_Listview);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("09:05", row(list, 0, R.id.txt_in_time));

        // Picking March 2024 through the month opener updates both the month and year labels.
        pick(t.findViewById(R.id.linear_month), 2024, 2);
        assertEquals("03", text(t, R.id.txt_month));
        assertEquals("2024", text(t, R.id.txt_year));
        ListAdapter before = list.getAdapter();
        click(t.findViewById(R.id.btn_go));
        // The go button replaces the list adapter, so waiting for a new adapter instance shows the
        // download of March 2024 has finished.
        waitFor(() -> list.getAdapter() != before);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("05 10:15", row(list, 0, R.id.txt_day_num) + " " + row(list, 0, R.id.txt_in_time));

        pick(t.findViewById(R.id.linear_year), 2023, 1);
        // The year opener sets both fields too: February 2023 shows as "02 2023", a month with no
        // punches.
        assertEquals("02 2023", text(t, R.id.txt_month) + " " + text(t, R.id.txt_year));
        ShadowToast.reset();
        click(t.findViewById(R.id.btn_go));
        waitFor(() -> "No records found ".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void rowWithAPlaceOpensItOnTheMap() throws Exception {
        seedPunch(month + "01", "09:00", "0", "0");
        // The first seeded row has no place ("0") and the second has the Head Office place, so
        // rows 0 and 1 take the two branches.
        seedPunch(month + "02", "09:10", "12.9716", "77.5946");
        TimeLineActivity t = openMonth(openPunchScreen());
        ListView list = t.findViewById(R.id.Attendance_Listview);

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
        // A row with no place only shows this toast.
        assertEquals("Yet configure Latitude and longitude ", ShadowToast.getTextOfLatestToast());

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getAdapter().getItemId(1));
        ShadowLooper.idleMainLooper();
        // A row with a place puts ViewMap in the content area of the month screen.
        ViewMap shown = (ViewMap) t.getSupportFragmentManager().findFragmentById(android.R.id.content);
        GoogleMap map = GeofenceAppTest.mapOf(shown);
        waitFor(() -> map.getMarkers().size() == 1);
        assertEquals(new LatLng(12.9716, 77.5946), map.getMarkers().get(0).getPosition());
        // The single marker and the camera are both on the row's place.
        assertEquals(new LatLng(12.9716, 77.5946), map.getCameraPosition().target);
    }

    @Test
    public void logOutClearsTheUserAndOpensTheLogin() throws Exception {
        MainMapActivity a = openPunchScreen();
        assertTrue(shadowOf(a).clickMenuItem(R.id.LogOut));
        tap(AlertDialog.BUTTON_POSITIVE);
        // Logging out blanks UserID to "" rather than removing it, empties the locality rows and
        // opens the Activity-package login screen, not the one in Others.
        assertEquals("", prefs("Login").getString("UserID", null));
        assertEquals(0, new DBAdapter(app).countcheck());
        assertEquals(com.dorranor.Activity.LoginActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
