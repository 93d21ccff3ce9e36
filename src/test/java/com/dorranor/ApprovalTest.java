/*
 * Drives the approver's screens under Robolectric. Each test seeds a request into the service,
 * logs in as user 103, opens ApprovalsAct, and reads rows of the leave or permission RecyclerView
 * through helpers imported from LeaveAndPermissionTest. Tapping a row gives the intent the host
 * started, and the test builds the detail activity from that intent. Pressing approve or reject
 * there finishes it, after which the test checks the toast, asks the service for the stored
 * status, and reopens the host from the intent the detail started to confirm the list is now
 * empty. Other tests cover an empty approval list, reattached fragments, and a host left before
 * failing answers arrive.
 */
package com.dorranor;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.dorranor.Activity.ApprovalsAct;
import com.dorranor.Activity.ApprovelDetailAct;
import com.dorranor.Activity.PermissionApprovalAct;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.dorranor.LeaveAndPermissionTest.row;
import static com.dorranor.LeaveAndPermissionTest.started;
import static com.dorranor.LeaveAndPermissionTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The approver (Chitra, userid 103) decides the open requests of Anita and Bala. */
@RunWith(RobolectricTestRunner.class)
public class ApprovalTest extends ServiceTestBase {

    @Test
    public void approverSeesOpenLeaveAndApprovingDecidesIt() throws Exception {
        postLeave("1");
        login("chitra", "chitra123");

        ApprovalsAct host = Robolectric.buildActivity(ApprovalsAct.class).setup().get();
        View row = row(host, R.id.rc_leave_approvallist);
        assertEquals(": Anita Rao", text(row, R.id.tv_empname_appadp));
        assertEquals(": Leave", text(row, R.id.tv_requesttype_appadp));
        assertEquals(": 2030-1-7 - 2030-1-9", text(row, R.id.tv_fromto_appadp));
        assertEquals(": 3", text(row, R.id.tv_totleave_appadp));

        row.performClick();
        // The detail activity is built from the intent the host started on the row click, so it
        // gets whatever extras the row put there; a plain buildActivity would open it with no
        // request.
        Activity detail = Robolectric.buildActivity(ApprovelDetailAct.class, started(host, ApprovelDetailAct.class)).setup().get();
        assertEquals("Casual Leave", text(detail, R.id.tv_leavetype_appdetail));
        detail.findViewById(R.id.bt_approve_leave).performClick();
        // The detail screen finishes only after its decision is handled, so waiting on isFinishing
        // puts the toast and status checks after the decision is stored.
        waitFor(detail::isFinishing);
        assertEquals("Leave request approved", ShadowToast.getTextOfLatestToast());
        // status reads element 0 of the named array, so this relies on the E101 request being
        // listed first.
        assertEquals("Approved", status("/GetLeaveReqDetails/E101/", "LeaveReq"));

        // The intent the detail screen started on leaving is reused to reopen the list, which must
        // now hold no open leave.
        assertNoRows(started(detail, ApprovalsAct.class), R.id.rc_leave_approvallist);
    }

    /** Also the mended duplicate rule: reopening the list shows the permission request once. */
    @Test
    public void approverRejectsOpenPermissionShownOnce() throws Exception {
        postPermission("102", "E102");
        login("chitra", "chitra123");

        View row = row(Robolectric.buildActivity(ApprovalsAct.class).setup().get(), R.id.rc_permission_approvallist);
        assertEquals(": Bala Iyer", text(row, R.id.tv_empname_appadp));
        // The list is opened a second time on a new host, so a request listed twice would show up
        // in this row lookup.
        ApprovalsAct host = Robolectric.buildActivity(ApprovalsAct.class).setup().get();
        row = row(host, R.id.rc_permission_approvallist);   // one row, not two
        assertEquals(": Permission", text(row, R.id.tv_requesttype_appadp));
        assertEquals(": 01 hours and 30 minutes", text(row, R.id.tv_totleave_appadp));

        row.performClick();
        Activity detail = Robolectric.buildActivity(PermissionApprovalAct.class, started(host, PermissionApprovalAct.class)).setup().get();
        assertEquals("Bala Iyer", text(detail, R.id.tv_empname_perapp));
        detail.findViewById(R.id.bt_reject_permission).performClick();
        waitFor(detail::isFinishing);
        assertEquals("Permission request rejected", ShadowToast.getTextOfLatestToast());
        assertEquals("Rejected", status("/GetPermissionReqDetails/E102/", "PermissionReq"));

        assertNoRows(started(detail, ApprovalsAct.class), R.id.rc_permission_approvallist);
    }

    @Test
    public void nothingOpenSaysSo() throws Exception {
        login("chitra", "chitra123");
        List<Toast> toasts = shadowOf(app).getShownToasts();
        int before = toasts.size();
        ApprovalsAct host = Robolectric.buildActivity(ApprovalsAct.class).setup().get();
        // Each of the two tabs answers with one toast, so the count is taken before the host opens
        // and the wait is for exactly two more.
        waitFor(() -> toasts.size() == before + 2);   // one answer per tab
        assertEquals("No data available", ShadowToast.getTextOfLatestToast());
        // With nothing open, neither list gets an adapter at all, rather than an empty one.
        assertNull(((RecyclerView) host.findViewById(R.id.rc_leave_approvallist)).getAdapter());
        assertNull(((RecyclerView) host.findViewById(R.id.rc_permission_approvallist)).getAdapter());
    }

    /** Reopening a list (its view made anew) shows each request once. */
    @Test
    public void reshownListsHoldEachRequestOnce() throws Exception {
        postPermission("102", "E102");
        postLeave("1");
        login("chitra", "chitra123");
        ApprovalsAct host = Robolectric.buildActivity(ApprovalsAct.class).setup().get();
        row(host, R.id.rc_leave_approvallist);
        row(host, R.id.rc_permission_approvallist);
        FragmentManager fm = host.getSupportFragmentManager();
        // Detaching and reattaching each fragment with commitNow rebuilds its view synchronously
        // on the same host, which makes it list its requests again.
        for (Fragment f : fm.getFragments()) {
            fm.beginTransaction().detach(f).commitNow();
            fm.beginTransaction().attach(f).commitNow();
        }
        row(host, R.id.rc_leave_approvallist);   // one row, not two
        row(host, R.id.rc_permission_approvallist);
    }

    @Test
    public void listsLeftBeforeTheirAnswersCrashNothing() throws Exception {
        login("chitra", "chitra123");
        leaveBeforeFailedAnswers(ApprovalsAct.class);
    }

    private String status(String path, String key) throws Exception {
        // Parses the GET answer, takes element 0 of the array named by key and returns its Status
        // field, such as "Approved" or "Rejected".
        return new JSONObject(call("GET", path, null)).getJSONArray(key).getJSONObject(0).getString("Status");
    }

    /** Opens the approvals host again; once both tabs have had their answer, the list has no rows. */
    private void assertNoRows(Intent reopen, int list) throws Exception {
        List<Toast> toasts = shadowOf(app).getShownToasts();
        int before = toasts.size();
        Activity host = Robolectric.buildActivity(ApprovalsAct.class, reopen).setup().get();
        // The reopened host loads both tabs, and waiting for their two toasts makes the adapter
        // read below the one built from the new answers.
        waitFor(() -> toasts.size() == before + 2);
        RecyclerView rv = host.findViewById(list);
        // A null adapter counts as zero rows, because an answer with nothing open leaves a list
        // without an adapter, as nothingOpenSaysSo shows.
        assertEquals(0, rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount());
    }
}
