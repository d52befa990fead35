package com.renrorio.www.zwtappnew.employer.model;

/**
 * One expense of the employee as the backend lists it: its picture name (food, bus, ...), type
 * (own or third party), amount, location, date, time, selfie url, status and id.
 */
public class ExpenseListItem {
    /**
     * A key naming the picture, not display text.
     */
    private String expenseName;
    private String expenseType;
    /**
     * The backend's text, not a number, so each amount must be parsed before summing.
     */
    private String amount;
    private String location;
    /**
     * Date and time are separate strings as the backend lists them. Their format is not checked
     * here.
     */
    private String date;
    private String time;
    private String img;
    private String status;
    private String expenseId;

    public String getExpenseName() {
        return expenseName;
    }

    public void setExpenseName(String expenseName) {
        this.expenseName = expenseName;
    }

    public String getExpenseType() {
        return expenseType;
    }

    public void setExpenseType(String expenseType) {
        this.expenseType = expenseType;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getExpenseId() {
        return expenseId;
    }

    public void setExpenseId(String expenseId) {
        this.expenseId = expenseId;
    }
}
