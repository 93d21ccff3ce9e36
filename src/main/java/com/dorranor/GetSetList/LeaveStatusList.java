package com.dorranor.GetSetList;

/**
 * One request of the employee's own records. LRequestStatusFrag fills the leave fields from the
 * "LeaveReq" array and PermissionStatusFrag the permission fields (the _per ones) from the
 * "PermissionReq" array; LeaveStatusAdapter and PermissionStatusAdapter read them.
 */
public class LeaveStatusList {
    public String LeaveDate, LeaveHeadID, FromDate, ToDate, NoOfDays, ReJoinDate, Remarks, Status;
    public String AppliedDate_per, FromTime_per, ToTime_per, TotalHours_per, Remarks_permissin, Status_Permission;

    public String getLeaveHeadID() {
        return LeaveHeadID;
    }

    public String getFromDate() {
        return FromDate;
    }

    public String getToDate() {
        return ToDate;
    }

    public String getNoOfDays() {
        return NoOfDays;
    }

    public String getReJoinDate() {
        return ReJoinDate;
    }

    public String getRemarks() {
        return Remarks;
    }

    public String getStatus() {
        return Status;
    }

    public String getAppliedDate_per() {
        return AppliedDate_per;
    }

    public String getFromTime_per() {
        return FromTime_per;
    }

    public String getToTime_per() {
        return ToTime_per;
    }

    public String getTotalHours_per() {
        return TotalHours_per;
    }

    public String getRemarks_permissin() {
        return Remarks_permissin;
    }

    public String getStatus_Permission() {
        return Status_Permission;
    }
}
