/*
 * Read-only page of debts open for transfer. The list and each row's fields stay null unless
 * deserialization fills them.
 */
package com.fentelor.bean;

import java.util.List;

/**
 * One page of debts open for transfer.
 */
public class DebtBean {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String id;
        private String productName;
        /**
         * percent is text and must be parsed before scaling; for example, "0.35" multiplied by 100
         * gives 35.
         */
        private String percent; // 进度, 0-1
        private String status;
        /**
         * The amount, yield and day count are Strings as sent, so no rounding or formatting
         * happens here.
         */
        private String remainderAmount;
        private String curAnnualYield;
        private String remainderDays;
        private String recommendIconApp;

        public String getId() {
            return id;
        }

        public String getProductName() {
            return productName;
        }

        public String getPercent() {
            return percent;
        }

        public String getStatus() {
            return status;
        }

        public String getRemainderAmount() {
            return remainderAmount;
        }

        public String getCurAnnualYield() {
            return curAnnualYield;
        }

        public String getRemainderDays() {
            return remainderDays;
        }

        public String getRecommendIconApp() {
            return recommendIconApp;
        }
    }
}
