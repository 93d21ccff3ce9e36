package com.dorranor.Others;

/**
 * One downloaded row: a GeoUser row (employee and locality fence) or an AttendanceReport row (one
 * day of the month). DBAdapter.UserDetail and DBAdapter.AttReport store it.
 */
public class GeofenceGetterSetter {
    // GeoUser
    public String UserID;
    public String UserName;
    public String ContractID;
    public String ContractName;
    public String LocalityID;
    public String LocalityName;
    public String Latitude;
    public String Longitude;
    public String Radius;

    // AttendanceReport
    public String AttDate;
    public String DayNam;
    public String InTime1;
    public String OutTime2;
    public String TotalHrs;
    public String AttStat;
    public String AttLatitude;
    public String AttLongtitude;
}
