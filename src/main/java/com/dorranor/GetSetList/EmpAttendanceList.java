/*
 * Holds one employee's attendance row as nine strings, each with a getter and a setter that store
 * and return the value unchanged.
 */
package com.dorranor.GetSetList;

/**
 * One employee's attendance for a day, as EmployeeListFrag reads it from the "EmpAttendance"
 * array and EmpAttendanceAdapter shows it.
 */
public class EmpAttendanceList {
    /**
     * Times and coordinates are kept as the text given; nothing here converts them to numbers or
     * times, and unset fields stay null.
     */
    String FirstName, InTime1, OutTime2, Stat, LateStat, InLat, InLong, OutLat, OutLong;

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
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

    public String getStat() {
        return Stat;
    }

    public void setStat(String stat) {
        Stat = stat;
    }

    public String getLateStat() {
        return LateStat;
    }

    public void setLateStat(String lateStat) {
        LateStat = lateStat;
    }

    public String getInLat() {
        return InLat;
    }

    public void setInLat(String inLat) {
        InLat = inLat;
    }

    public String getInLong() {
        return InLong;
    }

    public void setInLong(String inLong) {
        InLong = inLong;
    }

    public String getOutLat() {
        return OutLat;
    }

    public void setOutLat(String outLat) {
        OutLat = outLat;
    }

    public String getOutLong() {
        return OutLong;
    }

    public void setOutLong(String outLong) {
        OutLong = outLong;
    }
}
