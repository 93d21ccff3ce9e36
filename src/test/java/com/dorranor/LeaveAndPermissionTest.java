/*
 * Robolectric tests that drive the leave screen, the permission screen and the records screen by
 * tapping their views and answering their date, time and confirm dialogs, then read back from the
 * service what each screen sent. The before and after pair pins the default time zone for every
 * test and puts it back after. Sending goes through one shared path: type a reason, tap send,
 * confirm, wait for the screen to finish, then fetch the first entry of the employee's list. The
 * time zone shift also governs the hm and ymd helpers, since both format through the default zone.
 */
package com.dorranor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorranor.Activity.AttendanceHomeAct;
import com.dorranor.Activity.LPRecordsDetails;
import com.dorranor.Activity.LeaveRequestAct;
import com.dorranor.Activity.LeaveSatusDetails;
import com.dorranor.Activity.PermissionRequestAct;
import com.dorranor.Activity.PermissionSatusDetails;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDatePickerDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTimePickerDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Leave and permission requests through their screens, and the employee's own records. */
@RunWith(RobolectricTestRunner.class)
public class LeaveAndPermissionTest extends ServiceTestBase {
    /**
     * The default zone as it was before the test, kept so the after method can restore it and
     * later tests do not inherit the shifted zone.
     */
    private TimeZone zone;

    /**
     * The permission screen takes only times later than now on the same day: run in a fixed-offset
     * zone where it is 09:xx now, so a span of a few hours always fits (and no DST shift days).
     */
    @Before
    public void morning() {
        zone = TimeZone.getDefault();
        // Picks the whole-hour offset in -12..11 that makes the local hour 9. If the UTC hour is
        // 14: 9-14+12 = 7, floorMod gives 7, minus 12 is -5, so GMT-05:00. If it is 2: 9-2+12 =
        // 19, minus 12 is 7, so GMT+07:00. The %+03d format always writes the sign and two digits.
        int offset = Math.floorMod(9 - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 12, 24) - 12;
        // Only the hour is shifted, so the minutes keep their real value and "now" stays at
        // 09:00–09:59 local.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    }

    @After
    public void restoreZone() {
        // Runs even when the test fails, so the shifted zone never leaks into other test classes.
        TimeZone.setDefault(zone);
    }

    @Test
    public void leaveRequestReachesServiceAndOpensHome() throws Exception {
        login("anita", "anita123");
        LeaveRequestAct a = Robolectric.buildActivity(LeaveRequestAct.class).setup().get();

        // Taken before the tap so the identity check below can tell whether any new dialog
        // appeared.
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        a.findViewById(R.id.bt_submit_levereq).performClick();
        assertEquals("Enter the reason", ShadowToast.getTextOfLatestToast());
        // Same dialog object as before means the empty reason was refused before any confirmation
        // was opened.
        assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());   // no confirmation asked

        ((Spinner) a.findViewById(R.id.spinner1)).setSelection(1);
        // Lets the posted selection callback run before dates are picked, so the chosen type is in
        // place.
        ShadowLooper.idleMainLooper();
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DATE, 2);
        Calendar to = (Calendar) from.clone();
        to.add(Calendar.DATE, 2);
        Calendar rejoin = (Calendar) to.clone();
        rejoin.add(Calendar.DATE, 1);
        pickDate(a, R.id.card_from, from);
        pickDate(a, R.id.card_to, to);
        // From is today+2 and to is from+2, and both ends count, so 3 days. The rejoin date is the
        // day after to.
        assertEquals("3 days", text(a, R.id.text_no_of_days));

        JSONObject sent = sendLeave(a);
        assertEquals("Your request has been sent for approval ", ShadowToast.getTextOfLatestToast());
        assertStarted(a, AttendanceHomeAct.class);
        // The spinner's second entry is sent as head id 2.
        assertEquals("2", sent.getString("LeaveHeadID"));
        assertEquals(ymd(from), sent.getString("FromDate"));
        assertEquals(ymd(to), sent.getString("ToDate"));
        assertEquals(ymd(rejoin), sent.getString("ReJoinDate"));
        assertEquals("3", sent.getString("NoOfDays"));
        assertEquals("Family function", sent.getString("Remarks"));
        assertEquals("Open", sent.getString("Status"));
    }

    /** The to date is checked against the from date the screen shows, not one picked on an earlier visit. */
    @Test
    public void toDateIsCheckedAgainstTheShownFromDate() throws Exception {
        login("anita", "anita123");
        // This first screen is dropped without sending, so its from date of today+21 must not
        // carry over to the next screen.
        pickDate(Robolectric.buildActivity(LeaveRequestAct.class).setup().get(), R.id.card_from, day(21));   // left without sending
        LeaveRequestAct a = leaveScreen();
        // Only accepted if checked against the new screen's from date, which the two-day count
        // below shows to be today; against today+21 it would be refused.
        pickDate(a, R.id.card_to, day(1));

        JSONObject sent = sendLeave(a);
        assertEquals(ymd(day(1)), sent.getString("ToDate"));
        // Today and tomorrow, both counted, give 2.
        assertEquals("2", sent.getString("NoOfDays"));
    }

    @Test
    public void anotherFromDateRecountsTheDays() throws Exception {
        login("anita", "anita123");
        LeaveRequestAct a = leaveScreen();
        pickDate(a, R.id.card_to, day(3));
        // With from left at today, today..today+3 is 4 days. Moving from to today+2 leaves 2 days.
        assertEquals("4 days", text(a, R.id.text_no_of_days));
        pickDate(a, R.id.card_from, day(2));
        assertEquals("2 days", text(a, R.id.text_no_of_days));
        assertEquals("2", sendLeave(a).getString("NoOfDays"));
    }

    /** A refused to date leaves the shown one to be sent, and today picked again as the from date is sent. */
    @Test
    public void refusedToDateKeepsTheShownOne() throws Exception {
        login("anita", "anita123");
        LeaveRequestAct a = leaveScreen();
        pickDate(a, R.id.card_from, day(1));
        pickDate(a, R.id.card_to, day(3));
        // Today is before the shown from date of today+1, so this pick is refused and today+3
        // stays as the to date.
        pickDate(a, R.id.card_to, day(0));
        assertEquals("Invalid Date", ShadowToast.getTextOfLatestToast());
        JSONObject sent = sendLeave(a);
        assertEquals(ymd(day(3)), sent.getString("ToDate"));
        // today+1..today+3 inclusive is 3 days.
        assertEquals("3", sent.getString("NoOfDays"));

        // A fresh screen: picking today, the date it already shows, must still be accepted,
        // because send only returns once the screen has finished.
        a = leaveScreen();
        pickDate(a, R.id.card_from, day(0));
        sendLeave(a);
    }

    @Test
    public void permissionUpToTwoHoursReachesService() throws Exception {
        // Five minutes ahead is later than now, and with the local hour at 9, adding 120 minutes
        // still ends on the same day.
        Calendar from = minutes(5);
        PermissionRequestAct a = permissionFrom(from);
        from.add(Calendar.MINUTE, 120);
        pickTime(a, R.id.card_time_to, from);
        assertEquals("2 hours", text(a, R.id.text_total_time));

        JSONObject sent = sendPermission(a);
        assertEquals("Your request has been sent for approval ", ShadowToast.getTextOfLatestToast());
        assertStarted(a, AttendanceHomeAct.class);
        // The total is sent as a count of minutes despite the key's name.
        assertEquals("120", sent.getString("TotalHours"));
        assertEquals("Bank visit", sent.getString("Remarks"));
        assertEquals("Open", sent.getString("Status"));
    }

    @Test
    public void refusedFromTimeKeepsTheShownOne() throws Exception {
        Calendar from = minutes(5);
        PermissionRequestAct a = permissionFrom(from);
        // Half an hour ago is not later than now, so it is refused and the from time picked first
        // stays in place.
        pickTime(a, R.id.card_time_from, minutes(-30));
        assertEquals("Your Time is Invlaid", ShadowToast.getTextOfLatestToast());
        Calendar to = (Calendar) from.clone();
        to.add(Calendar.MINUTE, 60);
        pickTime(a, R.id.card_time_to, to);

        JSONObject sent = sendPermission(a);
        assertEquals(hm(from), sent.getString("FromTime"));
        // The to time is 60 minutes after the kept from time.
        assertEquals("60", sent.getString("TotalHours"));
    }

    /** The to time is checked against the from time the screen shows, not one picked on an earlier visit. */
    @Test
    public void toTimeIsCheckedAgainstTheShownFromTime() throws Exception {
        // Leaves a screen with a from time 30 minutes ahead; ten minutes ahead is before that but
        // must be accepted on the new screen.
        permissionFrom(minutes(30));   // left without sending
        PermissionRequestAct a = Robolectric.buildActivity(PermissionRequestAct.class).setup().get();
        Calendar to = minutes(10);
        pickTime(a, R.id.card_time_to, to);
        // Passes only if the new screen compared against its own shown from time.
        assertEquals(hm(to), sendPermission(a).getString("ToTime"));
    }

    /** On a later day, times earlier than now are taken and sent with that day. */
    @Test
    public void laterDayTakesEarlierTimes() throws Exception {
        Calendar from = day(1);
        // Tomorrow is picked as the day before any time, so the earlier-than-now rule does not
        // apply.
        PermissionRequestAct a = permissionOn(from);
        // 08:00 is before the current 09:xx local time, and is accepted only because the day is
        // tomorrow.
        from.set(Calendar.HOUR_OF_DAY, 8);
        from.set(Calendar.MINUTE, 0);
        pickTime(a, R.id.card_time_from, from);
        Calendar to = (Calendar) from.clone();
        to.add(Calendar.MINUTE, 60);
        pickTime(a, R.id.card_time_to, to);

        JSONObject sent = sendPermission(a);
        assertEquals(hm(from), sent.getString("FromTime"));
        assertEquals(hm(to), sent.getString("ToTime"));
        assertEquals("60", sent.getString("TotalHours"));
    }

    /** The from time left as shown is sent on the picked day too. */
    @Test
    public void shownFromTimeIsSentOnThePickedDay() throws Exception {
        PermissionRequestAct a = permissionOn(day(1));
        pickTime(a, R.id.card_time_to, minutes(60));
        // Only the date part of yyyy-MM-dd HH:mm is compared, since the from time itself was never
        // picked.
        assertEquals(hm(day(1)).substring(0, 10), sendPermission(a).getString("FromTime").substring(0, 10));
    }

    @Test
    public void permissionOverTwoHoursIsRefused() throws Exception {
        Calendar from = minutes(5);
        PermissionRequestAct a = permissionFrom(from);
        ((EditText) a.findViewById(R.id.edit_permission)).setText("Doctor");
        Calendar to = (Calendar) from.clone();
        // 180 minutes is over the limit and gets its own toast.
        to.add(Calendar.MINUTE, 180);
        pickTime(a, R.id.card_time_to, to);
        a.findViewById(R.id.button_send).performClick();
        assertEquals("Your permission hours exceeds 2 hours", ShadowToast.getTextOfLatestToast());

        // 130 minutes gets a different refusal message than the 180-minute case.
        to.add(Calendar.MINUTE, -50);   // 2 hours and 10 minutes
        pickTime(a, R.id.card_time_to, to);
        a.findViewById(R.id.button_send).performClick();
        assertEquals("Enter valid permission hours", ShadowToast.getTextOfLatestToast());
        // The latest dialog is still the time picker, so no confirmation dialog followed the tap.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof TimePickerDialog);   // no confirm
        // An empty object back from the list call shows that neither refused attempt reached the
        // service.
        assertEquals("{}", call("GET", "/GetPermissionReqDetails/E101/", null));
    }

    @Test
    public void recordsListRequestsWithDecisionsAndOpenDetails() throws Exception {
        login("anita", "anita123");
        postLeave("3");
        postPermission("101", "E101");

        LPRecordsDetails open = Robolectric.buildActivity(LPRecordsDetails.class).setup().get();
        // Both rows show the undecided status before any approval call.
        assertEquals(": Approval Pending", text(row(open, R.id.recycler_one), R.id.tv_Status));
        assertEquals(": Approval Pending", text(row(open, R.id.recycler_permission), R.id.tv_Status_per));

        // Transaction 1 is the leave and 2 the permission, in the order they were posted above;
        // the service answers "1" on success.
        assertEquals("1", call("POST", "/InsertLeaveApproval/", "TransactionID=1&UserID=103&Remarks="));
        assertEquals("1", call("POST", "/InsertPermissionApprovalReject/", "TransactionID=2&UserID=103&Remarks="));
        // A new records screen is built so that it loads the decided statuses.
        LPRecordsDetails decided = Robolectric.buildActivity(LPRecordsDetails.class).setup().get();
        View leave = row(decided, R.id.recycler_one);
        View permission = row(decided, R.id.recycler_permission);
        assertEquals(": 2030-1-7", text(leave, R.id.tv_fromdate));
        assertEquals(": Approved", text(leave, R.id.tv_Status));
        assertEquals(": Rejected", text(permission, R.id.tv_Status_per));

        // Tapping the status area starts the details screen; started() below takes that intent off
        // the queue and feeds it to the new screen.
        leave.findViewById(R.id.linearSTATUS).performClick();
        Activity details = Robolectric.buildActivity(LeaveSatusDetails.class, started(decided, LeaveSatusDetails.class)).setup().get();
        assertEquals("Earned Leave", text(details, R.id.tv_leavetype_status));
        assertEquals("3 days", text(details, R.id.tv_noofdays_status));
        assertEquals("Approved", text(details, R.id.tv_satatus));

        permission.findViewById(R.id.linearSTATUS_per).performClick();
        details = Robolectric.buildActivity(PermissionSatusDetails.class, started(decided, PermissionSatusDetails.class)).setup().get();
        // The permission total is shown in minutes.
        assertEquals("90 minutes", text(details, R.id.tv_totalhours_pstatus));
        assertEquals("Rejected", text(details, R.id.tv_status_pstatus));
    }

    /** A device without a mobile radio lists the records through its Wi-Fi. */
    @Test
    public void recordsOpenWithoutMobileRadio() throws Exception {
        login("anita", "anita123");
        postLeave("3");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // With no mobile network info, listing the records must not depend on it.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        // Wi-Fi is also made the active network.
        shadowOf(cm).setActiveNetworkInfo(wifi);
        LPRecordsDetails open = Robolectric.buildActivity(LPRecordsDetails.class).setup().get();
        assertEquals(": 2030-1-7", text(row(open, R.id.recycler_one), R.id.tv_fromdate));
    }

    @Test
    public void recordsLeftBeforeTheirAnswersCrashNothing() throws Exception {
        login("anita", "anita123");
        leaveBeforeFailedAnswers(LPRecordsDetails.class);
    }

    // ---- helpers ----

    private static String hm(Calendar c) {
        // Uses the default zone, which morning() has shifted, so it matches the times the screen
        // formats.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(c.getTime());
    }

    /** The leave screen with the second leave type chosen. */
    private static LeaveRequestAct leaveScreen() {
        // Built fresh on each call, so no earlier screen's picks are shared with it.
        LeaveRequestAct a = Robolectric.buildActivity(LeaveRequestAct.class).setup().get();
        ((Spinner) a.findViewById(R.id.spinner1)).setSelection(1);
        // Runs the posted selection callback so the chosen type is in place before the caller
        // picks dates.
        ShadowLooper.idleMainLooper();
        return a;
    }

    /** Gives a reason, sends and confirms the request, and returns the service's record of it from its list. */
    private JSONObject send(Activity a, int reason, String text, int button, String list) throws Exception {
        ((EditText) a.findViewById(reason)).setText(text);
        // The tap opens a confirmation dialog, which confirm() then accepts.
        a.findViewById(button).performClick();
        confirm();
        // The screen finishes only after the request has gone through, so the list read next
        // already holds it.
        waitFor(a::isFinishing);
        // The list name gives both path and key: "LeaveReq" reads /GetLeaveReqDetails/E101/ and
        // its "LeaveReq" array. Entry 0 is taken as the request just sent.
        return new JSONObject(call("GET", "/Get" + list + "Details/E101/", null)).getJSONArray(list).getJSONObject(0);
    }

    private JSONObject sendLeave(Activity a) throws Exception {
        // Leave uses the reason field and submit button of the leave screen.
        return send(a, R.id.edit_reason, "Family function", R.id.bt_submit_levereq, "LeaveReq");
    }

    private JSONObject sendPermission(Activity a) throws Exception {
        // Permission uses the screen's own reason field and send button.
        return send(a, R.id.edit_permission, "Bank visit", R.id.button_send, "PermissionReq");
    }

    /** Logs in and opens the permission screen with the given from time picked. */
    private PermissionRequestAct permissionFrom(Calendar from) throws Exception {
        login("anita", "anita123");
        PermissionRequestAct a = Robolectric.buildActivity(PermissionRequestAct.class).setup().get();
        // The from time is picked for the day the screen shows on opening.
        pickTime(a, R.id.card_time_from, from);
        return a;
    }

    /** Logs in and opens the permission screen with the given day picked. */
    private PermissionRequestAct permissionOn(Calendar day) throws Exception {
        login("anita", "anita123");
        PermissionRequestAct a = Robolectric.buildActivity(PermissionRequestAct.class).setup().get();
        // Sets the day only; the time cards are left as shown.
        pickDate(a, R.id.date_from, day);
        return a;
    }

    /** Now plus the given number of minutes. */
    private static Calendar minutes(int ahead) {
        Calendar c = Calendar.getInstance();
        // Negative values give a time in the past, as the refused-time test uses.
        c.add(Calendar.MINUTE, ahead);
        return c;
    }

    /** Today plus the given number of days. */
    private static Calendar day(int ahead) {
        Calendar c = Calendar.getInstance();
        // The result keeps the current time of day, which laterDayTakesEarlierTimes overwrites.
        c.add(Calendar.DATE, ahead);
        return c;
    }

    /** Opens the date picker behind the card and picks the given day on it. */
    private static void pickDate(Activity a, int card, Calendar day) {
        // The click opens the picker, which the overload below then finds as the latest one.
        a.findViewById(card).performClick();
        pickDate(day);
    }

    /** Sets the date on the latest date picker and presses OK, as the user does. */
    private static void pickDate(Calendar day) {
        DatePickerDialog d = (DatePickerDialog) ShadowDatePickerDialog.getLatestDialog();
        // Calendar and DatePicker both count months from 0, so the month is passed on unchanged.
        d.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the date listener that the OK press triggers before the caller checks the screen.
        ShadowLooper.idleMainLooper();
    }

    /** Opens the time picker behind the card and sets the given time of day on it. */
    private static void pickTime(Activity a, int card, Calendar time) {
        a.findViewById(card).performClick();
        TimePickerDialog d = (TimePickerDialog) ShadowTimePickerDialog.getLatestDialog();
        // Only hour and minute reach the picker; the day comes from the screen's date, not from
        // this Calendar.
        d.updateTime(time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the time listener run and any refusal toast appear before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    private static void confirm() {
        // The latest alert is the confirmation that the send tap opened.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String ymd(Calendar c) {
        // Month is zero-based in Calendar, hence the +1, and nothing is zero-padded: January 7 of
        // 2030 gives "2030-1-7", the form the service stores.
        return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void assertStarted(Activity from, Class<? extends Activity> screen) {
        // Checks the started screen's class and discards the intent.
        started(from, screen);
    }

    static Intent started(Activity from, Class<? extends Activity> screen) {
        // Removes the intent from the queue, so a later call sees the next started screen; a null
        // here fails the test.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Waits for the list's answer, lays the list out and gives its only row. */
    static View row(Activity a, int list) throws Exception {
        // The list fills after the service answers, so this polls until an adapter with at least
        // one item is set.
        waitFor(() -> {
            RecyclerView rv = a.findViewById(list);
            return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0;
        });
        RecyclerView rv = a.findViewById(list);
        assertEquals(1, rv.getAdapter().getItemCount());
        // A RecyclerView creates its row views only when measured and laid out; without this the
        // child count below would be 0.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        assertTrue(rv.getChildCount() > 0);
        // The first child is the only row, matching the item count checked above.
        return rv.getChildAt(0);
    }
}
