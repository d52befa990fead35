package com.renrorio.www.zwtappnew.employer.model;

/**
 * One day's attendance as the attendance APIs give it: check-in and check-out times, location,
 * total hours ("HH:MM"), and the leave date, type and session when the day is a leave.
 */
public class AttendanceHolder {
    private String checkInTime;
    private String checkOutTime;
    /**
     * Null unless the day is a leave. It stays that way until setEmpLeave is called.
     */
    private String empLeave;
    private String location;
    /**
     * Text in "HH:MM" form, for example "08:30" for eight and a half hours. It is not parsed here.
     */
    private String totalHours;
    private String leaveType;
    private String leaveSession;

    public void setCheckInTime(String checkInTime) {
        this.checkInTime = checkInTime;
    }

    public void setCheckOutTime(String checkOutTime) {
        this.checkOutTime = checkOutTime;
    }

    public String getEmpLeave() {
        return empLeave;
    }

    public void setEmpLeave(String empLeave) {
        this.empLeave = empLeave;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getTotalHours() {
        return totalHours;
    }

    public void setTotalHours(String totalHours) {
        this.totalHours = totalHours;
    }

    public String getLeaveType() {
        return leaveType;
    }

    public void setLeaveType(String leaveType) {
        this.leaveType = leaveType;
    }

    public void setLeaveSession(String leaveSession) {
        this.leaveSession = leaveSession;
    }
}
