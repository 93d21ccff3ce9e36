/*
 * Exercises check-in, check-out, the monthly timesheet and the punched-location map against a GPS
 * fix that the test plants in the shadow LocationManager. Before each test, both location
 * permissions are granted and the "mypref" preferences hold a logged-in session for user 101 with
 * EmployeeID E101. Geocoder shadows decide the address: one names a fixed place, one throws
 * IOException, and without either Robolectric's geocoder finds none. Each punch goes through
 * CheckInAct's buttons. The tests then read the service's record over HTTP, the last punch's
 * address by reflection, and the local track table through LocalDBAdpter. Map checks wait for
 * SupportMapFragment's async map and compare marker titles and positions.
 */
package com.dorranor;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorranor.Activity.AttendanceHomeAct;
import com.dorranor.Activity.CheckInAct;
import com.dorranor.Activity.ShowPunchedLocAct;
import com.dorranor.Activity.TimeLineActivity;
import com.dorranor.DBAdapterLocal.LocalDBAdpter;
import com.dorranor.Others.DBAdapter;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Check in and out, the month timesheet and the punched location, on a location the test sets. */
@RunWith(RobolectricTestRunner.class)
public class CheckInTest extends ServiceTestBase {

    /** CheckInAct makes its own Geocoder: under this shadow every one names the place as a device's would. */
    @Implements(Geocoder.class)
    public static class NamedPlaceGeocoder {
        /**
         * Ignores the coordinates and returns one Address with its first line and locality set, so
         * every fix names the same place; the check-in screen is expected to join the two with a
         * comma, as in place.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address a = new Address(Locale.ENGLISH);
            a.setAddressLine(0, "12 MG Road");
            a.setLocality("Bengaluru");
            return Collections.singletonList(a);
        }
    }

    /** A device's geocoder without its network backend. */
    @Implements(Geocoder.class)
    public static class OfflineGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
            // Throws the way a device geocoder does when its network backend is unreachable; the
            // test using this shadow expects the check-in to still go ahead with an empty address.
            throw new IOException("grpc failed");
        }
    }

    /**
     * Today's date as yyyy-MM-dd, for example "2024-03-05". It is used to query today's record,
     * and the local CheckInDateTime must begin with it.
     */
    String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    /** The place name the check-in screen is expected to mark. */
    String place = "12 MG Road,Bengaluru";

    @Before
    public void loggedInAsAnita() {
        // Both location permissions are granted before any screen is built, so permission checks
        // in the screens see them as granted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // commit writes synchronously. The userid 101 and EmployeeID E101 set here must match the
        // E101 records queried below.
        prefs("mypref").edit().putBoolean("IsUserLogin", true).putString("username", "anita")
                .putString("userid", "101").putString("EmployeeID", "E101").putString("SessionID", "SID1").commit();
    }

    private void standAt(double lat, double lng) {
        // The fix is set as the GPS provider's last known location, with the current time as its
        // timestamp.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private static GoogleMap mapOf(FragmentActivity screen, int fragmentId) throws Exception {
        // A one-element array lets the callback store the map, since a lambda may only capture
        // effectively final locals.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(fragmentId)).getMapAsync(m -> map[0] = m);
        waitFor(() -> map[0] != null);
        return map[0];
    }

    /** Opens the check-in screen and waits until it has its fix and the place's name on the map. */
    private CheckInAct openCheckIn() throws Exception {
        CheckInAct screen = Robolectric.buildActivity(CheckInAct.class).setup().get();
        GoogleMap map = mapOf(screen, R.id.map_checkin);
        // A marker appears only once the screen has placed its fix. Its title must equal place,
        // which a test sets to "" when no address is found.
        waitFor(() -> !map.getMarkers().isEmpty());
        assertEquals(place, map.getMarkers().get(0).getTitle());
        return screen;
    }

    /** Taps the check-in or check-out button and waits for home to open. */
    private void punch(int button) throws Exception {
        CheckInAct screen = openCheckIn();
        screen.findViewById(button).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity on the next
        // line can still take it.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(AttendanceHomeAct.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    private void assertOffers(boolean checkIn) throws Exception {
        CheckInAct screen = openCheckIn();
        // The buttons are expected to be exclusive: check-in is enabled exactly when check-out is
        // not, and the argument says which one.
        assertEquals(checkIn, screen.findViewById(R.id.bt_upIn_checkin).isEnabled());
        assertEquals(!checkIn, screen.findViewById(R.id.bt_upOut_checkin).isEnabled());
    }

    private static String httpGet(String url) throws Exception {
        // A plain GET through URL.openStream, with the whole answer read as UTF-8.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The service's record of today's in and out places. */
    private JSONObject recordOfToday() throws Exception {
        // The query is keyed by employee and today's date; element 0 of InOutLocation supplies
        // InLat, InLong, OutLat, OutLong and OutTime.
        return new JSONObject(httpGet(service.baseUrl() + "/GetEmpInOutLocation/E101/" + today + "/"))
                .getJSONArray("InOutLocation").getJSONObject(0);
    }

    /** The address the stand-in keeps with its latest punch (no answer carries it back). */
    private String lastAddressAtService() throws Exception {
        // No answer carries the address back, so the service object's private punches list is read
        // by reflection and the address field of its last element is returned. This ties the test
        // to those field names.
        Field punches = service.getClass().getDeclaredField("punches");
        punches.setAccessible(true);
        List<?> list = (List<?>) punches.get(service);
        Object last = list.get(list.size() - 1);
        Field address = last.getClass().getDeclaredField("address");
        address.setAccessible(true);
        return (String) address.get(last);
    }

    private Cursor trackRows() {
        // Local track rows for E101: one is expected after check-in and none after check-out.
        return new LocalDBAdpter(app).Get_EmpGeoTrackID("E101");
    }

    @Test
    @Config(shadows = NamedPlaceGeocoder.class)
    public void checkInRecordsFixAndAddressThenOffersCheckOutOnly() throws Exception {
        standAt(20.05, 77.55);
        assertOffers(true);
        punch(R.id.bt_upIn_checkin);

        JSONObject record = recordOfToday();
        assertEquals(20.05, record.getDouble("InLat"), 1e-9);
        assertEquals(77.55, record.getDouble("InLong"), 1e-9);
        // An empty OutTime marks the day as checked in but not yet out.
        assertEquals("", record.getString("OutTime"));
        assertEquals("12 MG Road,Bengaluru", lastAddressAtService());
        Cursor track = trackRows();
        assertTrue(track.moveToFirst());
        assertEquals(1, track.getCount());
        // Check-in leaves exactly one local row, with a non-empty TrackID and a CheckInDateTime on
        // today's date.
        assertFalse(track.getString(track.getColumnIndex("TrackID")).isEmpty());
        assertTrue(track.getString(track.getColumnIndex("CheckInDateTime")).startsWith(today));

        assertOffers(false);
    }

    @Test
    public void checkInWithoutAddressStillSendsTheFix() throws Exception {
        // With place empty, openCheckIn expects a marker titled "", and the coordinates must still
        // reach the service.
        place = "";   // Robolectric's own Geocoder finds no address
        standAt(13.0358, 77.5970);
        punch(R.id.bt_upIn_checkin);

        JSONObject record = recordOfToday();
        assertEquals(13.0358, record.getDouble("InLat"), 1e-9);
        assertEquals(77.5970, record.getDouble("InLong"), 1e-9);
        assertEquals("", lastAddressAtService());
    }

    @Test
    @Config(shadows = OfflineGeocoder.class)
    public void checkInWithTheGeocoderOfflineStillSendsTheFix() throws Exception {
        // The same steps and expectations as the test above, but the geocoder now throws, so an
        // IOException must end in the same empty address.
        checkInWithoutAddressStillSendsTheFix();
    }

    @Test
    @Config(shadows = NamedPlaceGeocoder.class)
    public void checkOutClosesTheTrackThenOffersCheckInAgain() throws Exception {
        standAt(20.05, 77.55);
        punch(R.id.bt_upIn_checkin);
        // The fix is moved before check-out so the Out coordinates can be told apart from the In
        // ones.
        standAt(20.06, 77.56);
        punch(R.id.bt_upOut_checkin);

        JSONObject record = recordOfToday();
        assertEquals(20.06, record.getDouble("OutLat"), 1e-9);
        assertEquals(77.56, record.getDouble("OutLong"), 1e-9);
        assertFalse(record.getString("OutTime").isEmpty());
        // After check-out, no local track row remains for E101, and check-in is enabled again.
        assertEquals(0, trackRows().getCount());
        assertOffers(true);
    }

    /** The timesheet's rows once a new answer is listed, laid out so the RecyclerView has made their views. */
    private static RecyclerView rows(TimeLineActivity timesheet, RecyclerView.Adapter<?> before) throws Exception {
        RecyclerView list = timesheet.findViewById(R.id.rc_attReportlist);
        // Waiting for an adapter other than before skips the one still showing the previous
        // answer; null is passed for the first load.
        waitFor(() -> list.getAdapter() != null && list.getAdapter() != before);
        // A RecyclerView creates its child views only during layout, so measuring and laying it
        // out at 1080 by 1920 is what lets getChildAt return the rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String cell(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static void mapPunch(String userid, String date, String time, String type, String lat, String lng) throws Exception {
        // Request_URL builds the punch URL from the user, date, time, IN or OUT, "device", the
        // coordinates and a trailing "0". The service must answer "1".
        assertEquals("1", httpGet(DBAdapter.Request_URL(userid, date, time, type, "device", lat, lng, "0")));
    }

    @Test
    @Config(shadows = NamedPlaceGeocoder.class)
    public void timesheetListsThePunchesOfTheChosenMonth() throws Exception {
        standAt(20.05, 77.55);
        punch(R.id.bt_upIn_checkin);
        // Two punches in March 2024, kept apart from today's check-in, so switching months shows a
        // different single row.
        mapPunch("101", "2024/03/05", "09:10", "IN", "20.05", "77.55");
        mapPunch("101", "2024/03/05", "17:40", "OUT", "20.06", "77.56");

        TimeLineActivity timesheet = Robolectric.buildActivity(TimeLineActivity.class).setup().get();
        RecyclerView list = rows(timesheet, null);
        assertEquals(1, list.getAdapter().getItemCount());
        // The date cell shows only the day of the month, characters 8 onward of yyyy-MM-dd.
        // Today's row has no out time yet.
        assertEquals(today.substring(8), cell(list, 0, R.id.tv_date_attreport));
        assertEquals("", cell(list, 0, R.id.tv_outtime_attreport));

        timesheet.findViewById(R.id.linear_month).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 2 is March, which the screen shows as "03".
        picker.updateDate(2024, 2, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper delivers the dialog's click message, so the month and year
        // labels are updated before they are read.
        ShadowLooper.idleMainLooper();
        assertEquals("03", ((TextView) timesheet.findViewById(R.id.txt_month)).getText().toString());
        assertEquals("2024", ((TextView) timesheet.findViewById(R.id.txt_year)).getText().toString());
        timesheet.findViewById(R.id.tv_search_timeline).performClick();

        list = rows(timesheet, list.getAdapter());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("05", cell(list, 0, R.id.tv_date_attreport));
        // 5 March 2024 was a Tuesday, and 09:10 to 17:40 makes the 08:30 shown as total hours.
        assertEquals("Tue", cell(list, 0, R.id.tv_day_attreport));
        assertEquals("09:10", cell(list, 0, R.id.tv_intime_attreport));
        assertEquals("17:40", cell(list, 0, R.id.tv_outtime_attreport));
        assertEquals("08:30", cell(list, 0, R.id.tv_tothrs_attreport));
    }

    @Test
    public void rowMapShowsInAndOutMarkersAtThePunchedPlaces() throws Exception {
        // The punch URL takes the date with slashes, so today's yyyy-MM-dd becomes yyyy/MM/dd.
        String date = today.replace('-', '/');
        mapPunch("101", date, "09:05", "IN", "20.05", "77.55");
        mapPunch("101", date, "18:00", "OUT", "20.07", "77.58");
        // A punch for user 102 at 0,0 is stored now and checked below, once the session switches
        // to E102.
        mapPunch("102", date, "09:00", "IN", "0", "0");

        TimeLineActivity timesheet = Robolectric.buildActivity(TimeLineActivity.class).setup().get();
        rows(timesheet, null).getChildAt(0).findViewById(R.id.lv_mapview).performClick();
        Intent opens = shadowOf(timesheet).getNextStartedActivity();
        assertEquals(ShowPunchedLocAct.class.getName(), opens.getComponent().getClassName());
        // Opening the map also finishes the timesheet.
        assertTrue(timesheet.isFinishing());

        GoogleMap map = mapOf(Robolectric.buildActivity(ShowPunchedLocAct.class, opens).setup().get(), R.id.map);
        waitFor(() -> map.getMarkers().size() == 2);
        // Markers come back in the order they were added: in first, out second.
        Marker in = map.getMarkers().get(0), out = map.getMarkers().get(1);
        assertEquals("InTime : 09:05", in.getTitle());
        assertEquals(20.05, in.getPosition().latitude, 1e-9);
        assertEquals(77.55, in.getPosition().longitude, 1e-9);
        assertEquals("OutTime : 18:00", out.getTitle());
        assertEquals(20.07, out.getPosition().latitude, 1e-9);
        assertEquals(77.58, out.getPosition().longitude, 1e-9);

        // only a zero location counts as missing: Bala's punch has none
        prefs("mypref").edit().putString("EmployeeID", "E102").commit();
        // The same intent is reused, but the screen now shows E102's punch, whose 0,0 place yields
        // a single "No-Data" marker.
        GoogleMap none = mapOf(Robolectric.buildActivity(ShowPunchedLocAct.class, opens).setup().get(), R.id.map);
        waitFor(() -> none.getMarkers().size() == 1);
        assertEquals("No-Data", none.getMarkers().get(0).getTitle());
    }

    @Test
    public void rowMapWhoseMapIsReadyLateStillShowsThePlaces() throws Exception {
        String date = today.replace('-', '/');
        mapPunch("101", date, "09:05", "IN", "20.05", "77.55");
        ActivityController<ShowPunchedLocAct> shown = Robolectric.buildActivity(ShowPunchedLocAct.class,
                new Intent().putExtra("PunchedDate", today).putExtra("Type", "TimeShaeet")).create();
        SupportMapFragment fragment = (SupportMapFragment) shown.get().getSupportFragmentManager().findFragmentById(R.id.map);
        // Destroying the fragment's view before start keeps the map from being ready while the
        // data request is under way.
        fragment.onDestroyView();   // the map is not ready yet
        shown.start().resume().visible();
        // Polls up to 100 times at 20 ms, about two seconds, while the main looper is idle, that
        // is, until the answer to the create-time request has been posted.
        for (int i = 0; i < 100 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(20);
        ShadowLooper.idleMainLooper();   // an answer to a request sent at create comes before the map
        // Recreating the view makes the map ready only after the answer is in, so the marker must
        // still be placed from data that arrived first.
        fragment.onCreateView(LayoutInflater.from(shown.get()), null, null);   // now it is
        GoogleMap map = mapOf(shown.get(), R.id.map);
        waitFor(() -> map.getMarkers().size() == 1);
        assertEquals("InTime : 09:05", map.getMarkers().get(0).getTitle());
    }
}
