/*
 * Holds the limits for an order of the daily-gain product: remainder, limit and unit as whole
 * numbers, the rate as a double, and the agreement name, memo, auto-sign flag, frozen funds and
 * interval as text, all inside one Data object.
 */
package com.fentelor.bean;

/**
 * Invest page's reply for the daily-gain product: remaining quota, limits and agreement.
 */
public class JrcInvestBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Unlike in HyhqBean these amounts are primitive longs, so a missing value reads 0 and
         * cannot be told apart from a real zero.
         */
        private long remainder; // 剩余可投
        private long limit; // 限购金额
        private long unit; // 起购金额
        private double rate;
        private String agreementName;
        private String memo;
        private String isAutoSign;
        private String refunding; // 冻结资金
        private String interval;

        public long getRemainder() {
            return remainder;
        }

        public long getLimit() {
            return limit;
        }

        public long getUnit() {
            return unit;
        }

        public double getRate() {
            return rate;
        }

        public String getAgreementName() {
            return agreementName;
        }

        public String getMemo() {
            return memo;
        }

        public String getIsAutoSign() {
            return isAutoSign;
        }

        public String getRefunding() {
            return refunding;
        }

        public String getInterval() {
            return interval;
        }
    }
}
