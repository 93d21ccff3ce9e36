/*
 * Robolectric tests for the splash, login, home and logout screens and the daily punch reminder,
 * each working through the app's service calls and saved preferences. Login goes through tapLogin,
 * which grants phone state so the sign-in tap reaches the service, or through signIn, which leaves
 * it ungranted. startedBy waits for the next screen a tap starts and removes it from the queue, so
 * each later wait sees only newer intents. Session tests switch the reported device model so that
 * a second login appears to come from another device.
 */
package com.dorranor;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.widget.EditText;

import com.dorranor.Activity.AttendanceHomeAct;
import com.dorranor.Activity.LoginAttandance;
import com.dorranor.Activity.SplashActivity;
import com.dorranor.CommonClass.AlarmReceiver;
import com.dorranor.DBAdapterLocal.LocalDBAdpter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, login, home, logout and the punch reminder, against the service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainAppTest extends ServiceTestBase {

    /**
     * The exact list, in order, that the splash must request; assertArrayEquals checks the order
     * too.
     */
    static final String[] SPLASH_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /** Opens the login screen, types the credentials and taps sign in. */
    private LoginAttandance tapLogin(String user, String password) {
        // Without this grant the sign-in tap asks for the permission instead of logging in, as the
        // test without it shows.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        return signIn(user, password);
    }

    private LoginAttandance signIn(String user, String password) {
        LoginAttandance login = Robolectric.buildActivity(LoginAttandance.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.signin1).performClick();
        return login;
    }

    /** Waits for the screen to start another one and answers that intent. */
    private static Intent startedBy(android.app.Activity from) throws Exception {
        // Peeking leaves the intent queued; the get below then removes it.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    private static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void startRoutesToLoginOrHome() throws Exception {
        // nothing granted yet: the splash asks for all three, and moves on whatever the answer
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertArrayEquals(SPLASH_PERMISSIONS, asked.requestedPermissions);
        // Drops intents started before the answer, so the next one read is the one caused by the
        // denial.
        shadowOf(splash).clearNextStartedActivities();
        // One result per requested permission, all denied.
        int[] denied = new int[3];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        splash.onRequestPermissionsResult(asked.requestCode, SPLASH_PERMISSIONS, denied);
        assertEquals(LoginAttandance.class.getName(), className(shadowOf(splash).getNextStartedActivity()));
        assertTrue(splash.isFinishing());

        // granted and logged in: straight to home
        shadowOf(app).grantPermissions(SPLASH_PERMISSIONS);
        // commit writes synchronously, so the splash built next reads the logged-in flag.
        prefs("mypref").edit().putBoolean("IsUserLogin", true).commit();
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(AttendanceHomeAct.class.getName(), className(shadowOf(splash).getNextStartedActivity()));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void loginScreenRefreshesLeaveTypes() throws Exception {
        LocalDBAdpter local = new LocalDBAdpter(app);
        // A stale type that the refresh must replace.
        local.insertData("9", "Old Leave");
        Robolectric.buildActivity(LoginAttandance.class).setup();
        // The spinner list ends up holding exactly the three types from the service, with the
        // stale one gone.
        waitFor(() -> Arrays.equals(new String[]{"Casual Leave", "Sick Leave", "Earned Leave"}, local.getSpinnerSelect()));
        // Stored rows read back as id and name separated by three spaces.
        assertTrue(local.getData().contains("2   Sick Leave"));

        // an answer of "0" keeps the stored types
        serviceAnswers(200, "0");
        // A second screen gets the "0" answer, shows its toast and leaves the three stored types
        // in place.
        Robolectric.buildActivity(LoginAttandance.class).setup();
        waitFor(() -> "not success..!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, local.getSpinnerSelect().length);
    }

    @Test
    public void goodCredentialsReachHomeWithPrefsFilled() throws Exception {
        LoginAttandance login = tapLogin("anita", "anita123");
        Intent home = startedBy(login);
        assertEquals(AttendanceHomeAct.class.getName(), className(home));
        SharedPreferences p = prefs("mypref");
        assertTrue(p.getBoolean("IsUserLogin", false));
        assertEquals("anita", p.getString("username", null));
        assertEquals("101", p.getString("userid", null));
        assertEquals("E101", p.getString("EmployeeID", null));
        assertEquals("2", p.getString("EmployeeType", null));
        assertEquals("1", p.getString("ContractID", null));
        assertEquals("11", p.getString("LocalityID", null));
        assertEquals("1", p.getString("ShiftID", null));
        // A session id is stored on success; its value is not checked.
        assertFalse(p.getString("SessionID", "").isEmpty());
        // With the prefs filled, the home screen opened from the login intent stays open.
        assertFalse(Robolectric.buildActivity(AttendanceHomeAct.class, home).setup().get().isFinishing());
    }

    @Test
    public void wrongPasswordOrEmptyUserNameIsRefused() throws Exception {
        LoginAttandance login = tapLogin("anita", "wrong");
        waitFor(() -> "Invalid login detail.".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login starts no screen and leaves the logged-in flag unset.
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertFalse(prefs("mypref").getBoolean("IsUserLogin", false));

        login = tapLogin("", "anita123");
        // The empty name is refused on the tap itself, so no wait is needed.
        assertEquals("enter username", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void loginWithoutPhoneStateAsksForItThenLogsIn() throws Exception {
        LoginAttandance login = signIn("anita", "anita123");
        assertEquals("allow phone permission and login again", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE},
                shadowOf(login).getLastRequestedPermission().requestedPermissions);
        // the request is a started intent too: taken off, so the wait below is for the home screen alone
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(login).getNextStartedActivity().getAction());
        // After the grant the same screen's button is tapped again, without rebuilding the screen.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        login.findViewById(R.id.signin1).performClick();
        assertEquals(AttendanceHomeAct.class.getName(), className(startedBy(login)));
    }

    @Test
    public void removeSessionLetsSecondDeviceLogIn() throws Exception {
        startedBy(tapLogin("anita", "anita123"));

        // A different device model makes the second login look like another device while the first
        // session is still open.
        ShadowBuild.setModel("Other");
        LoginAttandance login = tapLogin("anita", "anita123");
        waitFor(() -> String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())
                .startsWith("User already logged in"));
        assertNull(shadowOf(login).peekNextStartedActivity());
        // The negative button is the one that removes the existing session.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> "Session has been removed successfully".equals(ShadowToast.getTextOfLatestToast()));

        // With the old session removed, the same tap now reaches home.
        login.findViewById(R.id.signin1).performClick();
        assertEquals(AttendanceHomeAct.class.getName(), className(startedBy(login)));
    }

    @Test
    public void logoutClosesSessionAndReturnsToLogin() throws Exception {
        Intent homeIntent = startedBy(tapLogin("anita", "anita123"));
        AttendanceHomeAct home = Robolectric.buildActivity(AttendanceHomeAct.class, homeIntent).setup().get();
        home.findViewById(R.id.bt_logout_home).performClick();
        assertEquals(LoginAttandance.class.getName(), className(startedBy(home)));
        // The default of true means a false result can only come from a stored false.
        assertFalse(prefs("mypref").getBoolean("IsUserLogin", true));

        // the session is closed at the service: another device logs in without the dialog
        ShadowBuild.setModel("Other");
        // No session dialog appears, so the first started screen is home.
        assertEquals(AttendanceHomeAct.class.getName(), className(startedBy(tapLogin("anita", "anita123"))));
    }

    @Test
    public void dailyAlarmPostsReminderThatOpensSplash() throws Exception {
        shadowOf(app).grantPermissions(SPLASH_PERMISSIONS);
        // Registers the alarm sound's source with a 1000 ms duration so a media player set to that
        // source can be used under Robolectric.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        Robolectric.buildActivity(SplashActivity.class).setup();

        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // Repeats once a day.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(9, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        // The first trigger is 09:00 still ahead, not a time already passed.
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        assertEquals(AlarmReceiver.class.getName(), className(shadowOf(alarm.operation).getSavedIntent()));

        // Fires the pending broadcast as the system would at the trigger time.
        alarms.fireAlarm(alarm);
        ShadowLooper.idleMainLooper();
        // The reminder is posted under notification id 1.
        Notification reminder = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals(" Please punch today attendance.", reminder.extras.getString(Notification.EXTRA_TITLE));
        Intent[] opens = shadowOf(reminder.contentIntent).getSavedIntents();
        // The notification may carry several intents; the last one, the screen it opens, is the
        // splash.
        assertEquals(SplashActivity.class.getName(), className(opens[opens.length - 1]));
    }
}
