/*
 * Defines only the row types for a month's repayments and has no field of its own. Repayment holds
 * the product name, fund status, money, interest and three dates as text. P2PRepaymentList and
 * NetRepaymentList extend it without adding anything, so the two lists share one shape.
 */
package com.fentelor.bean;

/**
 * One month's repayment plan; the two lists are read from data.p2pRepaymentList and
 * data.netRepaymentList.
 */
public class MonthPaymentPlanBean {

    public static class Data {

        /** A repayment of the month, whichever its list. */
        public static class Repayment {
            private String productName;
            private String fundStatus; // "1" 已到账
            private String money;
            private String interest;
            private String billsMaturityDate;
            private String finalMaturityDate;
            private String dueDate;

            public String getProductName() {
                return productName;
            }

            public String getFundStatus() {
                return fundStatus;
            }

            public String getMoney() {
                return money;
            }

            public String getInterest() {
                return interest;
            }

            public String getBillsMaturityDate() {
                return billsMaturityDate;
            }

            public String getFinalMaturityDate() {
                return finalMaturityDate;
            }

            public String getDueDate() {
                return dueDate;
            }
        }

        /**
         * The empty subclasses only tell the two lists apart by type; every field and getter comes
         * from Repayment, so a field added there appears in both.
         */
        public static class P2PRepaymentList extends Repayment {
        }

        public static class NetRepaymentList extends Repayment {
        }
    }
}
