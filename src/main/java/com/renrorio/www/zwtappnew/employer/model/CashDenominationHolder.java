package com.renrorio.www.zwtappnew.employer.model;

/**
 * One row of the cash denominations list: a note value (-1 for the "change" row), how many of
 * it were received, and the amount that count makes.
 */
public class CashDenominationHolder {
    private int denomination;
    /**
     * A double, not an int. Unlike the other fields it is public.
     */
    public double count;
    private double amount;

    public int getDenomination() {
        return denomination;
    }

    public void setDenomination(int denomination) {
        this.denomination = denomination;
    }

    public double getCount() {
        return count;
    }

    public void setCount(double count) {
        this.count = count;
    }

    /**
     * Set on its own, never computed from denomination and count.
     */
    public void setAmount(double amount) {
        this.amount = amount;
    }

    @Override
    public String toString() {
        // For example, a 500 row with count 3 and amount 1500 prints "500 x 3.0 = 1500.0".
        return denomination + " x " + count + " = " + amount;
    }
}
