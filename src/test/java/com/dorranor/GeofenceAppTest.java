/*
 * Drives the geofence app end to end under Robolectric: the first login screen downloads three
 * locality rows, and a login puts MapFragment in the content area and starts GeolocationService.
 * Simulated GPS fixes then make the service post notifications that reopen LoginActivity carrying
 * an in or out punch. Static helpers near the top grant location, move the device, type
 * credentials, find the content fragment and wait for its GoogleMap; GpsPunchAppTest reuses them.
 * Punches are checked by asking the service for today's InTime or OutTime, and saved state by
 * reading the Login and GeoFence preferences.
 */
package com.dorranor;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorranor.Others.DBAdapter;
import com.dorranor.Others.GeolocationService;
import com.dorranor.Others.LoginActivity;
import com.dorranor.Others.MainActivity;
import com.dorranor.Others.MapFragment;
import com.dorranor.Others.TokenActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The geofence app (Others.LoginActivity, MapFragment, GeolocationService, MainActivity). */
@RunWith(RobolectricTestRunner.class)
public class GeofenceAppTest extends ServiceTestBase {
    /**
     * This is the Head Office centre as the service hands it out, with a radius of 200; fixes are
     * placed relative to it so they land inside or outside that fence.
     */
    static final double OFFICE_LAT = 12.9716, OFFICE_LNG = 77.5946;

    @Before
    public void allowLocation() {
        // This runs before every test so the screens find location permitted and providers on; the
        // static overload lets GpsPunchAppTest do the same in its own setup.
        allowLocation(app);
    }

    /** Grants location, switches GPS and network on; no fix yet. */
    static void allowLocation(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    /** The device reports a GPS fix at this place. */
    static void moveTo(Application app, double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        // simulateLocation hands the fix to the registered listeners. Idling the main looper then
        // runs whatever they posted, such as broadcasts and marker updates, before the caller
        // asserts.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        ShadowLooper.idleMainLooper();
    }

    static void type(AppCompatActivity a, String user, String password) {
        ((EditText) a.findViewById(R.id.Etxusername)).setText(user);
        ((EditText) a.findViewById(R.id.Etxpassword)).setText(password);
        // Both login screens use these view ids, which is why the helper takes any
        // AppCompatActivity.
        a.findViewById(R.id.btnlogin).performClick();
    }

    static Fragment content(AppCompatActivity a) {
        // The fragment in the activity's root container is null until a login succeeds.
        return a.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Opens Others.LoginActivity the first time (fences downloaded) and logs the user in onto the map. */
    static LoginActivity logIn(Application app, String user, String password) throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Waiting for the three locality rows lets the download started by the first open finish
        // before the login.
        waitFor(() -> new DBAdapter(app).countcheck() == 3);
        type(a, user, password);
        waitFor(() -> content(a) instanceof MapFragment);
        return a;
    }

    static GoogleMap mapOf(Fragment f) throws Exception {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) f.getChildFragmentManager().getFragments().get(0)).getMapAsync(m -> map[0] = m);
        // The map is handed over by callback, so a one-element array holds it, since a lambda
        // cannot assign a local variable, and waitFor polls until it is set. The map fragment is
        // assumed to be the first child of f.
        waitFor(() -> map[0] != null);
        return map[0];
    }

    /**
     * This is the same reader as in DataLayerTest; it is static here so GpsPunchAppTest can import
     * it.
     */
    static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        }
    }

    /** Today's InTime or OutTime as the service reports it, "" before any punch. */
    String today(String field) throws Exception {
        // The day goes into the path as yyyy/MM/dd. A body not starting with "{" means no record
        // yet and gives "", and optString also gives "" for a missing field.
        String body = get(service.baseUrl() + "/GetEmpInOutTime/101/" + DateFormat.format("yyyy/MM/dd", new Date()) + "/");
        return body.startsWith("{") ? new JSONObject(body).optString(field) : "";
    }

    /** The message of the latest alert dialog (progress dialogs included), "" when none. */
    static String dialogMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // With no dialog the result is "", so a waitFor on startsWith keeps polling instead of
        // failing on null.
        return d == null ? "" : String.valueOf(shadowOf(d).getMessage());
    }

    static String text(AppCompatActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void firstOpenFillsGeoUserFromTheServiceLocalities() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The view with id first is visible on this first open.
        assertEquals(View.VISIBLE, a.findViewById(R.id.first).getVisibility());
        waitFor(() -> new DBAdapter(app).countcheck() == 3);
        Set<String> rows = new HashSet<>();
        Cursor c = new DBAdapter(app).GetData();
        while (c.moveToNext()) {
            rows.add(c.getString(c.getColumnIndex("UserID")) + " " + c.getString(c.getColumnIndex("LocalityName"))
                    + " " + c.getString(c.getColumnIndex("Latitude")) + " " + c.getString(c.getColumnIndex("Radius")));
        }
        c.close();
        // A set is compared so the row order does not matter. Each entry is UserID, LocalityName,
        // Latitude and Radius, for example "102 Warehouse 13.0358 150"; users 101 and 103 share
        // Head Office.
        assertEquals(Set.of("101 Head Office 12.9716 200", "102 Warehouse 13.0358 150", "103 Head Office 12.9716 200"), rows);
    }

    @Test
    public void logInShowsTheMapOrSaysWhy() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> new DBAdapter(app).countcheck() == 3);
        // A wrong password gives the Invalid Login toast. dev then logs in but has no default
        // location, so a dialog says so and no fragment is placed in the content area.
        type(a, "anita", "wrong");
        waitFor(() -> "Invalid Login".equals(ShadowToast.getTextOfLatestToast()));
        type(a, "dev", "dev123");
        waitFor(() -> dialogMessage().startsWith("Need to configure default Location to user"));
        assertNull(content(a));

        type(a, "anita", "anita123");
        waitFor(() -> content(a) instanceof MapFragment);
        // A successful login stores user id 101 and shows today's date as dd-MM-yyyy in txtdate.
        assertEquals("101", prefs("Login").getString("UserID", ""));
        assertEquals(DateFormat.format("dd-MM-yyyy", new Date()).toString(), text(a, R.id.txtdate));
        assertTrue(text(a, R.id.username).contains("anita"));
        assertEquals(GeolocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        GoogleMap map = mapOf(content(a));
        waitFor(() -> map.getCircles().size() == 3);
        Set<String> centres = new HashSet<>();
        for (Circle circle : map.getCircles()) {
            centres.add(circle.getCenter().latitude + "," + circle.getCenter().longitude + " " + circle.getRadius());
        }
        // Three rows give three circles, but two share the Head Office centre and radius, so the
        // set holds two entries; radius reads back as a double such as 200.0.
        assertEquals(Set.of("12.9716,77.5946 200.0", "13.0358,77.597 150.0"), centres);
    }

    /** The notification the service raised last: the intent it opens. */
    Intent lastNotification(NotificationManager nm) {
        // The last notification's PendingIntent is unwrapped to the Intent it launches; with no
        // notification this fails on the index.
        List<Notification> all = shadowOf(nm).getAllNotifications();
        return shadowOf(all.get(all.size() - 1).contentIntent).getSavedIntent();
    }

    @Test
    public void crossingAFenceRaisesThePunchThatTheMapSends() throws Exception {
        GoogleMap map = mapOf(content(logIn(app, "anita", "anita123")));
        // Clearing drops the service start made by the login, so the check after reopening sees
        // only the start made by the reopened screen.
        shadowOf(app).clearStartedServices();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // startCommand(0, 1) runs onStartCommand with flags 0 and start id 1, so the service
        // starts listening for fixes.
        ServiceController<GeolocationService> geo = Robolectric.buildService(GeolocationService.class).create().startCommand(0, 1);

        // 0.0005 degrees of latitude is about 55 m north of the centre, inside the 200 m Head
        // Office fence; the later move of 0.01 degrees, about 1.1 km, is outside it.
        moveTo(app, OFFICE_LAT + 0.0005, OFFICE_LNG);
        assertEquals(new LatLng(OFFICE_LAT + 0.0005, OFFICE_LNG), map.getMarkers().get(0).getPosition());
        assertEquals(1, shadowOf(nm).size());
        Intent in = lastNotification(nm);
        assertEquals(LoginActivity.class.getName(), in.getComponent().getClassName());
        // Entering a fence carries 1 under the key "0", and leaving it carries 2, checked below.
        assertEquals(1, in.getIntExtra("0", 0));
        assertEquals("Head Office", in.getStringExtra("LOCNAME"));
        // The text before the first space of the Test extra is the time the punch must send.
        String inTime = in.getStringExtra("Test").split(" ")[0];

        // Opening the login screen with that intent stores the Test text as InTime along with Head
        // Office's locality id 11, clears the notification and starts the service again.
        LoginActivity opened = Robolectric.buildActivity(LoginActivity.class, in).setup().get();
        assertEquals(in.getStringExtra("Test"), prefs("Login").getString("InTime", ""));
        assertEquals("11", prefs("Login").getString("LocalityID", ""));
        assertEquals(0, shadowOf(nm).size());
        assertEquals(GeolocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        opened.findViewById(R.id.txtintime).performClick();
        // The click sends the punch, and the service is polled until today's InTime equals the
        // time from the notification.
        waitFor(() -> inTime.equals(today("InTime")));

        moveTo(app, OFFICE_LAT + 0.01, OFFICE_LNG);
        Intent out = lastNotification(nm);
        assertEquals(2, out.getIntExtra("0", 0));
        String outTime = out.getStringExtra("Test").split(" ")[0];
        opened = Robolectric.buildActivity(LoginActivity.class, out).setup().get();
        // The out notification reopens the screen the same way and stores its Test text as
        // OutTime.
        assertEquals(out.getStringExtra("Test"), prefs("Login").getString("OutTime", ""));
        opened.findViewById(R.id.txtouttime).performClick();
        waitFor(() -> outTime.equals(today("OutTime")));
        // The service lifecycle is ended at the close of the test.
        geo.destroy();
    }

    @Test
    public void handSetFenceIsStoredShownAndWatched() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.etxusername)).setText("Gate");
        ((EditText) a.findViewById(R.id.etxlatitude)).setText("\"12.9716\"");
        ((EditText) a.findViewById(R.id.etxlongitude)).setText("77.5946");
        ((EditText) a.findViewById(R.id.etxradious)).setText("100");
        // The latitude is typed with surrounding double quotes and stored without them, and the
        // radius 100 is stored as "100.0", so it is parsed as a number.
        a.findViewById(R.id.btnsave).performClick();

        assertEquals("Gate", prefs("GeoFence").getString("User", null));
        assertEquals("12.9716", prefs("GeoFence").getString("Latitude", null));
        assertEquals("100.0", prefs("GeoFence").getString("Radius", null));
        // The hand-set fence is also written as a row of the User table.
        assertEquals(1, new DBAdapter(app).commonCount("select * from User where UserName = 'Gate' and Latitude = '12.9716'"));
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("home") instanceof MapFragment);
        assertEquals(GeolocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        Robolectric.buildService(GeolocationService.class).create().startCommand(0, 1);
        moveTo(app, OFFICE_LAT, OFFICE_LNG);
        // A fix exactly at the centre is inside the 100 m fence, and the notification names Gate,
        // so the service watches the hand-set fence.
        assertEquals("Gate", lastNotification((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getStringExtra("LOCNAME"));

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A second open finds the fence in the GeoFence preferences, hides the save button and
        // goes straight to the map.
        assertEquals(View.INVISIBLE, again.findViewById(R.id.btnsave).getVisibility());
        assertTrue(again.getSupportFragmentManager().findFragmentByTag("home") instanceof MapFragment);
    }

    @Test
    public void logOutFromTheMapMenu() throws Exception {
        LoginActivity a = logIn(app, "anita", "anita123");
        // This consumes the service start made by the login, so that only the stop is left to
        // check after the logout.
        shadowOf(app).getNextStartedService();
        assertTrue(shadowOf(a).clickMenuItem(R.id.LogOut));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work that the confirm button posted before the stop, the emptied
        // locality rows and the restarted login are checked.
        ShadowLooper.idleMainLooper();
        assertEquals(GeolocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(0, new DBAdapter(app).countcheck());
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void secondLoginScreenLogsOntoTheMap() throws Exception {
        Robolectric.buildActivity(LoginActivity.class).setup();
        waitFor(() -> new DBAdapter(app).countcheck() == 3);
        // The first login screen is opened only to download the localities; the second login
        // screen, in the Activity package, then runs the same checks on its own views, and bala
        // logs in as 102.
        com.dorranor.Activity.LoginActivity a = Robolectric.buildActivity(com.dorranor.Activity.LoginActivity.class).setup().get();
        type(a, "nobody", "x");
        waitFor(() -> "Invalid Login".equals(ShadowToast.getTextOfLatestToast()));
        type(a, "dev", "dev123");
        waitFor(() -> dialogMessage().startsWith("Need to configure default Location to user"));

        type(a, "bala", "bala123");
        waitFor(() -> content(a) instanceof MapFragment);
        assertEquals("102", prefs("Login").getString("UserID", ""));
        assertTrue(text(a, R.id.username).contains("bala"));
        GoogleMap map = mapOf(content(a));
        waitFor(() -> map.getCircles().size() == 3);
    }

    @Test
    public void neitherLoginKeepsThePassword() throws Exception {
        prefs("Login").edit().putString("PassWord", "anita123").commit(); // as an earlier login left it
        logIn(app, "anita", "anita123");
        // The password left by an earlier login is gone after a login through either screen.
        assertFalse(prefs("Login").contains("PassWord"));
        com.dorranor.Activity.LoginActivity a = Robolectric.buildActivity(com.dorranor.Activity.LoginActivity.class).setup().get();
        type(a, "bala", "bala123");
        waitFor(() -> content(a) instanceof MapFragment);
        assertFalse(prefs("Login").contains("PassWord"));
    }

    @Test
    public void positionBeforeTheMapIsReadyIsSkipped() throws Exception {
        prefs("GeoFence").edit().putString("User", "Gate").putString("Latitude", "12.9716")
                .putString("Longitude", "77.5946").putString("Radius", "100").commit();
        // The fence preferences let MainActivity skip the form. Only create, start and resume are
        // run, so the receiver exists while the map is still to come on the main looper.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
        // the receiver is registered, the map is not handed over yet (it comes on the main looper)
        Intent position = new Intent(GeolocationService.GEOLOCATION_SERVICE).putExtra("done", 1)
                .putExtra("latitude", OFFICE_LAT).putExtra("longitude", OFFICE_LNG);
        for (BroadcastReceiver r : shadowOf(app).getReceiversForIntent(position)) {
            // Each matching receiver is called directly, before the map exists, and must neither
            // throw nor draw.
            r.onReceive(a, position);
        }
        GoogleMap map = mapOf(content(a));
        assertEquals(0, map.getMarkers().size());
        // Once mapOf has the map, a real broadcast plus an idle of the main looper draws the
        // marker at the office.
        app.sendBroadcast(position);
        ShadowLooper.idleMainLooper();
        assertEquals(new LatLng(OFFICE_LAT, OFFICE_LNG), map.getMarkers().get(0).getPosition());
    }

    @Test
    public void failedPunchIsReported() throws Exception {
        // An in time for today, in the time-and-date form the notification writes, is stored
        // before the login so the click below has a punch to send.
        prefs("Login").edit().putString("InTime", "09:00 " + DateFormat.format("dd-MM-yyyy", new Date())).commit();
        LoginActivity a = logIn(app, "anita", "anita123");
        service.stop();
        a.findViewById(R.id.txtintime).performClick();
        // With the service stopped, the request fails and the no-connection toast is shown.
        waitFor(() -> "Cannot connect to Internet...Please check your connection!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void tokenScreenShowsItsLayout() {
        TokenActivity a = Robolectric.buildActivity(TokenActivity.class).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        // The first child of the token screen's root layout shows the app name.
        assertEquals(a.getString(R.string.app_name), ((TextView) root.getChildAt(0)).getText().toString());
    }
}
