/*
 * Holds a page of bill rows; each row has its group key, income/expense flag, amount, memo, status
 * and a time string, all as text.
 */
package com.fentelor.bean;

import java.util.List;

/**
 * One page of the user's bills, each row tagged with the group (month) it is listed under.
 */
public class MyBillsBean {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        /**
         * group has no setter, unlike the other row fields, so it keeps the value the row was
         * built with while the rest can be rewritten afterwards.
         */
        private String group;
        private String minusPlusFlag; // 收支标识
        private String amount;
        private String memo;
        private String status;
        private String formattedInTime;

        public String getGroup() {
            return group;
        }

        public String getMinusPlusFlag() {
            return minusPlusFlag;
        }

        /**
         * Each setter rewrites one field in place; getData returns the list itself, so a row
         * changed through it is changed for every holder of that list.
         */
        public void setMinusPlusFlag(String minusPlusFlag) {
            this.minusPlusFlag = minusPlusFlag;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getFormattedInTime() {
            return formattedInTime;
        }

        public void setFormattedInTime(String formattedInTime) {
            this.formattedInTime = formattedInTime;
        }
    }
}
