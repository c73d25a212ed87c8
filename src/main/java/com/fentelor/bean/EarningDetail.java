/*
 * Mutable pair of a date and its profit. Both are Strings stored exactly as given by the setters,
 * and both are null until set.
 */
package com.fentelor.bean;

/**
 * One row of the earnings list: a day and its profit.
 */
public class EarningDetail {
    private String date;
    private String profit;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getProfit() {
        return profit;
    }

    public void setProfit(String profit) {
        this.profit = profit;
    }
}
