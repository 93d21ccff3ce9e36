/*
 * Holds one employee's monthly totals as eight strings. Code, name, present count and absent count
 * have getters. Hours, overtime, month and year have only setters, so outside this package those
 * four can be set but not read back here.
 */
package com.dorranor.GetSetList;

/**
 * One employee's totals for a month, as MonthViewFrag reads them from the "Data" array and
 * EmpMonthlySummaryAdapter shows them.
 */
public class EmpMonthlySummary {
    /**
     * Counts and hours stay as text exactly as given; nothing is parsed or summed here, and unset
     * fields stay null.
     */
    String EmployeeCode, EmployeeName, TotalPresent, TotalAbsent, TotalHrs, TotalOTHrs, AttenanceMonth, AttenanceYear;

    public String getEmployeeCode() {
        return EmployeeCode;
    }

    public void setEmployeeCode(String employeeCode) {
        EmployeeCode = employeeCode;
    }

    public String getEmployeeName() {
        return EmployeeName;
    }

    public void setEmployeeName(String employeeName) {
        EmployeeName = employeeName;
    }

    public String getTotalPresent() {
        return TotalPresent;
    }

    public void setTotalPresent(String totalPresent) {
        TotalPresent = totalPresent;
    }

    public String getTotalAbsent() {
        return TotalAbsent;
    }

    public void setTotalAbsent(String totalAbsent) {
        TotalAbsent = totalAbsent;
    }

    public void setTotalHrs(String totalHrs) {
        TotalHrs = totalHrs;
    }

    public void setTotalOTHrs(String totalOTHrs) {
        TotalOTHrs = totalOTHrs;
    }

    public void setAttenanceMonth(String attenanceMonth) {
        AttenanceMonth = attenanceMonth;
    }

    public void setAttenanceYear(String attenanceYear) {
        AttenanceYear = attenanceYear;
    }
}
