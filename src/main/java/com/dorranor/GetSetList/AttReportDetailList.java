package com.dorranor.GetSetList;

/**
 * One day of the month timesheet, as TimeLineActivity reads it from the "AttReport" array and
 * AttReportDetailAdapter shows it. PunchedDate is the row's full date (year-month-day) that the
 * punched-location screen is opened for.
 */
public class AttReportDetailList {
    String AttDate, DayNam, InTime1, OutTime2, TotalHrs, AttStat, PunchedDate;

    public String getAttDate() {
        return AttDate;
    }

    public void setAttDate(String attDate) {
        AttDate = attDate;
    }

    public String getDayNam() {
        return DayNam;
    }

    public void setDayNam(String dayNam) {
        DayNam = dayNam;
    }

    public String getInTime1() {
        return InTime1;
    }

    public void setInTime1(String inTime1) {
        InTime1 = inTime1;
    }

    public String getOutTime2() {
        return OutTime2;
    }

    public void setOutTime2(String outTime2) {
        OutTime2 = outTime2;
    }

    public String getTotalHrs() {
        return TotalHrs;
    }

    public void setTotalHrs(String totalHrs) {
        TotalHrs = totalHrs;
    }

    public void setAttStat(String attStat) {
        AttStat = attStat;
    }

    public String getPunchedDate() {
        return PunchedDate;
    }

    public void setPunchedDate(String punchedDate) {
        PunchedDate = punchedDate;
    }
}
