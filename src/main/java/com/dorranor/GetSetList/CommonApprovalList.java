/*
 * Carries one pending request as sixteen text fields, filled through setters and read back through
 * getters. Fourteen fields have both. ApprovalDate and ApprovalProcessIDPK have only setters, so
 * outside this package they can be stored but not read back.
 */
package com.dorranor.GetSetList;

/**
 * One leave or permission request waiting for approval (Status "1" leave, "2" permission), as
 * Approval_LeaveFrag and Approval_PermissionFrag read it back from the leaveapproval table and
 * CommonApprovalAdapter shows it.
 */
public class CommonApprovalList {
    /**
     * All values are kept as strings exactly as set, so numeric ids, day counts and dates are
     * never parsed or checked here; any field not set stays null.
     */
    String EmployeeName, FromDate, ToDate, TotalDays, LeaveType, Remarks, RejoiningDate, ApprovalDate,
            ApprovalProcessIDPK, HierarchyDetailsID, TransactionID, TransactionNo, ContractID, LocalityID, Status, AppliedDate;

    public String getEmployeeName() {
        return EmployeeName;
    }

    public void setEmployeeName(String employeeName) {
        EmployeeName = employeeName;
    }

    public String getFromDate() {
        return FromDate;
    }

    public void setFromDate(String fromDate) {
        FromDate = fromDate;
    }

    public String getToDate() {
        return ToDate;
    }

    public void setToDate(String toDate) {
        ToDate = toDate;
    }

    public String getTotalDays() {
        return TotalDays;
    }

    public void setTotalDays(String totalDays) {
        TotalDays = totalDays;
    }

    public String getLeaveType() {
        return LeaveType;
    }

    public void setLeaveType(String leaveType) {
        LeaveType = leaveType;
    }

    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

    public String getRejoiningDate() {
        return RejoiningDate;
    }

    public void setRejoiningDate(String rejoiningDate) {
        RejoiningDate = rejoiningDate;
    }

    /**
     * Like setApprovalProcessIDPK below, this has no matching getter.
     */
    public void setApprovalDate(String approvalDate) {
        ApprovalDate = approvalDate;
    }

    public void setApprovalProcessIDPK(String approvalProcessIDPK) {
        ApprovalProcessIDPK = approvalProcessIDPK;
    }

    public String getHierarchyDetailsID() {
        return HierarchyDetailsID;
    }

    public void setHierarchyDetailsID(String hierarchyDetailsID) {
        HierarchyDetailsID = hierarchyDetailsID;
    }

    public String getTransactionID() {
        return TransactionID;
    }

    public void setTransactionID(String transactionID) {
        TransactionID = transactionID;
    }

    public String getTransactionNo() {
        return TransactionNo;
    }

    public void setTransactionNo(String transactionNo) {
        TransactionNo = transactionNo;
    }

    public String getContractID() {
        return ContractID;
    }

    public void setContractID(String contractID) {
        ContractID = contractID;
    }

    public String getLocalityID() {
        return LocalityID;
    }

    public void setLocalityID(String localityID) {
        LocalityID = localityID;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getAppliedDate() {
        return AppliedDate;
    }

    public void setAppliedDate(String appliedDate) {
        AppliedDate = appliedDate;
    }
}
