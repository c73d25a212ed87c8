/*
 * Holds, as read-only text, what the invest page gets back before an order is placed: the product
 * or debt id, the amounts and limits that bound an order, the yield and days left, the agreements
 * to show and how many coupons apply. Everything sits in one nested Data object reached through
 * getData. No setter or constructor fills anything here, so a field absent from the reply stays
 * null.
 */
package com.fentelor.bean;

/**
 * Invest page's reply for a product (or debt) before ordering: amounts, limits, agreements and
 * coupons.
 */
public class HyhqBean {
    /**
     * Left null unless filled from outside, since nothing in this class assigns it; read any
     * figure only after checking it.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String productId;
        private String amount; // 债权金额
        private String applyAmount;
        private String ptDiv; // 债转的计息方式
        private String ptdiv; // 产品的计息方式
        private String prdRemainderDays;
        private String prdAnnualYield;
        private String agreementName;
        private String agreementNameTransfer;
        private String isAutoSign;
        private String remainder; // 剩余可投
        private String memo; // 购买须知
        /**
         * limit, unit and startUnit are strings, so any comparison or arithmetic on an amount
         * needs parsing first, and null or non-numeric text is for the caller to handle.
         */
        private String limit; // 最多可投
        private String unit; // 递增金额
        private String startUnit; // 起投金额
        private String rate;
        private String days;
        private String tailedMarkFlg;
        private String tailedMarkMemo;
        private String couponCount;
        private String refunding; // 冻结资金
        private String interval;

        public String getProductId() {
            return productId;
        }

        public String getAmount() {
            return amount;
        }

        public String getApplyAmount() {
            return applyAmount;
        }

        /**
         * getPtDiv and getPtdiv differ only in the case of the D, and each returns its own field,
         * so a slip in case reads the other field without any error.
         */
        public String getPtDiv() {
            return ptDiv;
        }

        public String getPtdiv() {
            return ptdiv;
        }

        public String getPrdRemainderDays() {
            return prdRemainderDays;
        }

        public String getPrdAnnualYield() {
            return prdAnnualYield;
        }

        public String getAgreementName() {
            return agreementName;
        }

        public String getAgreementNameTransfer() {
            return agreementNameTransfer;
        }

        public String getIsAutoSign() {
            return isAutoSign;
        }

        public String getRemainder() {
            return remainder;
        }

        public String getMemo() {
            return memo;
        }

        public String getLimit() {
            return limit;
        }

        public String getUnit() {
            return unit;
        }

        public String getStartUnit() {
            return startUnit;
        }

        public String getRate() {
            return rate;
        }

        public String getDays() {
            return days;
        }

        public String getTailedMarkFlg() {
            return tailedMarkFlg;
        }

        public String getTailedMarkMemo() {
            return tailedMarkMemo;
        }

        public String getCouponCount() {
            return couponCount;
        }

        public String getRefunding() {
            return refunding;
        }

        public String getInterval() {
            return interval;
        }
    }
}
