package com.dorranor.GetSetList;

/**
 * One row of the local leaveheader table (leave id and leave type name), as
 * LocalDBAdpter.Spinnertype reads it.
 */
public class Leavetypemodel {
    String LeaveID, LeaveType;

    public void setLeaveID(String leaveID) {
        LeaveID = leaveID;
    }

    public void setLeaveType(String leaveType) {
        LeaveType = leaveType;
    }
}
