package com.dorranor.Activity;

import android.support.v4.app.Fragment;

import com.dorranor.Fragments.LRequestStatusFrag;
import com.dorranor.Fragments.PermissionStatusFrag;

/**
 * The employee's own records: leave requests and permission requests as two tabs, in the same host
 * as ApprovalsAct. The back button restarts AttendanceHomeAct.
 */
public class LPRecordsDetails extends ApprovalsAct {

    public LPRecordsDetails() {
        PageTitles = new String[]{" Leave Record ", " Permission Record "};
    }

    @Override
    Fragment NewPage(int pos) {
        return pos == 0 ? new LRequestStatusFrag() : new PermissionStatusFrag();
    }
}
