/*
 * Builds the backend endpoint URLs. Construction reads the base URL from the MyApplication
 * instance and puts it before each fixed path. The methods return one of these strings as it is,
 * or add their arguments as path segments each followed by "/", or as query parameters for the two
 * .php endpoints. Arguments are joined as given, with no encoding or null checks. Callers create
 * an instance when they need one, as TimeLineActivity does, so each instance uses the base URL
 * current at its construction.
 */
package com.dorranor.CommonClass;

import android.content.Context;

import com.dorranor.Others.MyApplication;

public class ServiceURL {


    /**
     * Field initializers run in declaration order. application and URL must stay above the endpoint
     * fields, or those fields would be built from a null URL.
     */
    MyApplication application = (MyApplication) MyApplication.getContext();
    /**
     * If getServiceURL returns null, string concatenation makes every endpoint below start with
     * the text "null".
     */
    String URL = application.getServiceURL();

    /**
     * Each endpoint is fixed when the instance is built; a later change of the base URL only
     * reaches new instances.
     */
    private String GetLeaveHeaderUrl = URL + "/LeaveHeader/";
    private String GetsessionUrl = URL+"/AttendanceLoginChecking/";
    private String Getsessionchecking = URL+"/AttendanceLogoutChecking/";
    private String GetRequest_status = URL+"/GetLeaveReqDetails/";
    /**
     * Same path as Request_URL_Att_Report: GetAttendanceReport returns it bare, while
     * Request_URL_Att_Report appends employee, month and year.
     */
    private String GetAttendanceReport=URL+"/UserAttendenceReport/";
    /**
     * Same path as GeMapViewAttUrl, so GetAttendance and GeMapViewAttUrl return identical strings.
     */
    private String GetAttendance=URL+"/DataSave/";
    private String GetCheckEnableBtn= URL+"/CheckTodayDataReport/";
    private String Request_URL_Att_Report= URL+"/UserAttendenceReport/";
    private String GetPermissionReq= URL+"/EmployeePermissionRegistry/";
    private String GetLeaveJson= URL+"/EmployeeLeaveRegistry/";
    private String GetRegistrationUrl= URL+"/FCMTokenRegistration/";
    private String GetPermissionApprovalUrl= URL+"/InsertPermissionApproval/";
    private String GetPermissionRejectUrl= URL+"/InsertPermissionApprovalReject/";
    private String GeMapViewAttUrl= URL+"/DataSave/";
    private String GetApprovalReqUrl= URL+"/LeaveApprovalList/";
    private String GetPermissionAppReqUrl= URL+"/PermissionApprovalList/";
    private String GetLeaveApprovalUrl= URL+"/InsertLeaveApproval/";
    private String GetLeaveRejectUrl= URL+"/InsertLeaveApprovalReject/";
    private String GetPermissionReqDetails= URL+"/GetPermissionReqDetails/";
    private String GetSessionServiceURL= URL+"/SessionChecking/";
    private String GetMonthlyEmpSummaryUrl= URL+"/GetVwSSAMonthlyEmpSummary/";
    private String SendCheckinDetailsURl= URL+"/SendCheckInDetails/";
    private String SendCheckoutDetailsURl= URL+"/SendCheckoutDetails/";
    private String GetUserProfileImage= URL+"/GetUserImage/";
    private String GetUserInOutLocation= URL+"/GetEmpInOutLocation/";
    private String GetTodayStatusReqUrl= URL+"/GetTodayStatus/";
    private String GetEMPAttendenceDetailUrl= URL+"/GetEMPAttendenceDetail/";
    private String GetDahboardAccessUrl= URL+"/GetDashBoardAccess/";
    private String EmployeeInOutTimeURL= URL+"/GetEmpInOutTime/";
    /**
     * These two end in "?" because their methods append query parameters, not path segments.
     */
    private String SendEMPAttendenceDaywiseUrl= URL+"/SendMailDailyAttenRpt.php?";
    private String SendEMPAttendenceMonthwiseUrl= URL+"/SendMailMonthlyAttenRpt.php?";

    //Context declaration
    public Context context;

    //----------------------------Get Login Creadential-----------------------[Case 1]------------------+
    public String GetLeaveHeaderUrl() { return GetLeaveHeaderUrl; }

    //-----------------------------Check Session ------------------------------[Case 2]------------------+
    public String GetsessionUrl(){ return  GetsessionUrl; }

    //-----------------------logout session checking-------------------------[Case 3]-----------+
    public String Getsessionchecking(String SessionID){
        // Example: session S1 gives the base URL plus "/AttendanceLogoutChecking/S1/"; a null
        // SessionID gives ".../null/".
        return Getsessionchecking+SessionID+"/";
    }

    //---------------------------------get Request_status----------------[Case 4]---------------------+
    public String GetRequest_status(String EmpID){
        // EmpID becomes one path segment; a "/" inside it would split it into two.
        return GetRequest_status+EmpID+"/";
    }

    //---------------------------------get Attendance Report----------------[Case 5]---------------------+
    public String GetAttendanceReport(){
        // Returns the bare report path with no employee, month or year.
        String AttendanceReport = GetAttendanceReport;
        return AttendanceReport;
    }

    //---------------------------------get Att----------------[Case 6]---------------------+
    public String GetAttendance(){
        String Attendance = GetAttendance;
        return Attendance;
    }

    //---------------------------------get Check Enable Btn----------------[Case 7]---------------------+
    public String GetCheckEnableBtn(String EmpID,String TrackDate){
        // Two segments, employee then date: ("E1", "T") gives ".../CheckTodayDataReport/E1/T/".
        // TrackDate goes in exactly as the caller formats it.
        return GetCheckEnableBtn+EmpID+"/"+TrackDate+"/";
    }

    //---------------------------------get Att Report----------------[Case 8]---------------------+
    public String Request_URL_Att_Report(String EmpID,String Month,String Year){
        // Order is employee, month, year. TimeLineActivity passes the trimmed text view values,
        // e.g. "03", giving the base URL plus "/UserAttendenceReport/E1/03/Y/".
        String Attendance = Request_URL_Att_Report+EmpID+"/"+Month+"/"+Year+"/";
        return Attendance;
    }

    //---------------------------------get Permission URl----------------[Case 9]---------------------+
    public String GetPermissionReq(){
        return GetPermissionReq;
    }

    //---------------------------------get Leave Json URl----------------[Case 10]---------------------+
    public String GetLeaveJson(){
        String LeaveJson = GetLeaveJson;
        return LeaveJson;
    }

    //---------------------------------get FCMToken Registration----------------[Case 11]---------------------+

    public String GetRegistrationUrl(){
        // The local variable shadows the field, so this. is needed to read the field.
        String GetRegistrationUrl = this.GetRegistrationUrl;
        return GetRegistrationUrl;
    }

    //---------------------------------get EmployeeInOutTime----------------[Case 11]---------------------+
    public  String EmployeeInOutTime(String UserID,String TrackDate)
    {
        // User id then date, the same two-segment form as GetCheckEnableBtn.
        return EmployeeInOutTimeURL+UserID+"/"+TrackDate+"/";
    }

    //---------------------------------get Approval----------------[Case 12]---------------------+
    public String GetPermissionApprovalUrl(){
        return GetPermissionApprovalUrl;
    }

    //---------------------------------get Reject----------------[Case 13]---------------------+
    public String GetPermissionRejectUrl(){
        return GetPermissionRejectUrl;
    }

    //---------------------------------get ViewMap attendance----------------[Case 14]---------------------+
    public String GeMapViewAttUrl(){
        String GeMapViewAtt= GeMapViewAttUrl;
        return GeMapViewAtt;
    }

    //---------------------------------get leaveapproval request----------------[Case 15]---------------------+
    public String GetApprovalReqUrl(String UserID){
        // this. reads the field; the local of the same name only holds the result.
        String GetApprovalReqUrl = this.GetApprovalReqUrl+UserID+"/";
        return  GetApprovalReqUrl;
    }

    //---------------------------------get permission approval request----------------[Case 16]---------------------+
    public String GetPermissionAppReqUrl(String UserID){
        String GetPermissionAppReqUrl = this.GetPermissionAppReqUrl+UserID+"/";
        return  GetPermissionAppReqUrl;
    }

    //---------------------------------get todatstatus req----------------[Case 17]---------------------+
    public  String GetTodayStatusUrl(String date)
    {
        // Only a date segment is added; no employee id goes into this URL.
        return GetTodayStatusReqUrl+date+"/";
    }

    //---------------------------------get employee  attendence detail----------------[Case 18]---------------------+
    public  String GetEMPAttendenceDetail(String DateTime)
    {
        String GetEMPAttendenceDetail=GetEMPAttendenceDetailUrl+DateTime+"/";
        return  GetEMPAttendenceDetail;
    }

    //---------------------------------send to mail employee  attendence daywise----------------[Case 19]---------------------+
    public  String SendEMPAttendenceDaywise(String date,String UserID)
    {
        // Example: ("D", "U1") gives the base URL plus
        // "/SendMailDailyAttenRpt.php?AttDate=D&UserID=U1"; values are joined without URL
        // encoding.
        return SendEMPAttendenceDaywiseUrl+"AttDate="+date+"&UserID="+UserID;
    }

    //---------------------------------send to mail employee  attendence monthwise----------------[Case 20]---------------------+
    public  String SendEMPAttendenceMonthwise(int month,int year,String UserID)
    {
        // month and year are ints, so there is no zero padding: month 3 gives "AttMonth=3", unlike
        // the "03" segment of Request_URL_Att_Report.
        return SendEMPAttendenceMonthwiseUrl+"AttMonth="+month+"&AttYear="+year+"&UserID="+UserID;
    }

    //---------------------------------get dashaboard Accessbilty detail----------------[Case 21]---------------------+
    public  String GetDahboardAccess(String EmpID)
    {
        String GetDahboardAccess=GetDahboardAccessUrl+EmpID+"/";
        return  GetDahboardAccess;
    }

    //---------------------------------get Approval----------------[Case 22]---------------------+
    public String GetLeaveApprovalUrl(){
        return GetLeaveApprovalUrl;
    }

    //---------------------------------get Reject----------------[Case 23]---------------------+
    public String GetLeaveRejectUrl(){
        return GetLeaveRejectUrl;
    }

    //---------------------------------get getPermissionReq Details----------------[Case 24]---------------------+
    public String GetPermissionReqDetails(String EmpID){
        String GetPermissionReqD = GetPermissionReqDetails+EmpID+"/";
        return GetPermissionReqD;
    }

    //---------------------------------get get SesionTimeOut----------------[Case 25]---------------------+
    public String GetSessionValidateChecking(String EmpID){
        // Appends EmpID and "/" to the /SessionChecking/ path.
        String SessionValidateChecking = GetSessionServiceURL+EmpID+"/";
        return SessionValidateChecking;
    }

    //---------------------------------get getUser Profile Image----------------[Case 26]---------------------+
    public String GetUserImageUrl(String EmpID){
        String UserImageUrl = GetUserProfileImage+EmpID+"/";
        return UserImageUrl;
    }

    //---------------------------------get getUser Last InOut Location----------------[Case 27]---------------------+
    public String GetUserInOutLocationUrl(String EmpID,String TrackDate){
        // Employee then date, as two path segments.
        String UserInOutLocationUrl = GetUserInOutLocation+EmpID+"/"+TrackDate+"/";
        return UserInOutLocationUrl;
    }

    //---------------------------------get Monthly Employee Summary----------------[Case 28]---------------------+
    public String GetMonthlyEmpSummary() {
        String MonthlyEmpSummary = GetMonthlyEmpSummaryUrl;
        return MonthlyEmpSummary;
    }

    //---------------------------------get Send Checkin Details----------------[Case 29]---------------------+
    public String SendCheckinDetails() {
        // Returned bare, like SendCheckoutDetails; the two differ only in their path.
        String SendCheckinDetails = SendCheckinDetailsURl;
        return SendCheckinDetails;
    }

    //---------------------------------get Send Checkout Details----------------[Case 30]---------------------+
    public String SendCheckoutDetails() {
        String SendCheckoutDetails = SendCheckoutDetailsURl;
        return SendCheckoutDetails;
    }

}
