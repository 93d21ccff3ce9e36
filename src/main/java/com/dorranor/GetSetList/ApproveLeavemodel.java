/*
 * Holds one leave approval record as fourteen strings. Only setters exist and the fields have
 * package access, so code outside com.dorranor.GetSetList can fill a record but cannot read it
 * back through this class.
 */
package com.dorranor.GetSetList;

/**
 * One row of the local leaveapproval table, as LocalDBAdpter.Approval_List_model reads it.
 */
public class ApproveLeavemodel {
    /**
     * Every value, including ids, dates and day counts, is stored as the raw text given, with no
     * parsing or checks; fields never set stay null.
     */
    String EmployeeName, FromDate, ToDate, TotalDays, LeaveType, RejoiningDate, HierarchyDetailsID,
            TransactionNo, TransactionID, ContractID, LocalityID, AppliedDate, Remarks, Status;

    public void setEmployeeName(String employeeName) {
        EmployeeName = employeeName;
    }

    public void setFromDate(String fromDate) {
        FromDate = fromDate;
    }

    public void setToDate(String toDate) {
        ToDate = toDate;
    }

    public void setTotalDays(String totalDays) {
        TotalDays = totalDays;
    }

    public void setLeaveType(String leaveType) {
        LeaveType = leaveType;
    }

    public void setRejoiningDate(String rejoiningDate) {
        RejoiningDate = rejoiningDate;
    }

    public void setHierarchyDetailsID(String hierarchyDetailsID) {
        HierarchyDetailsID = hierarchyDetailsID;
    }

    public void setTransactionNo(String transactionNo) {
        TransactionNo = transactionNo;
    }

    public void setTransactionID(String transactionID) {
        TransactionID = transactionID;
    }

    public void setContractID(String contractID) {
        ContractID = contractID;
    }

    public void setLocalityID(String localityID) {
        LocalityID = localityID;
    }

    public void setAppliedDate(String appliedDate) {
        AppliedDate = appliedDate;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

    public void setStatus(String status) {
        Status = status;
    }
}
