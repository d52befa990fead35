package com.renrorio.www.zwtappnew.employer.model;

/**
 * One day of the attendance week: day name, day of month, month and year as shown.
 */
public class DateHolder {
    private String day;
    private String date;
    private String month;
    private String year;

    /**
     * There are no setters, so the values are fixed once built. All four are display text, not
     * numbers.
     */
    public DateHolder(String day, String date, String month, String year) {
        this.day = day;
        this.date = date;
        this.month = month;
        this.year = year;
    }

    public String getDay() {
        return day;
    }

    public String getDate() {
        return date;
    }

    public String getMonth() {
        return month;
    }

    public String getYear() {
        return year;
    }
}
