/*
 * Read-only page of exchange records. Unlike the other list replies, this list is declared as an
 * ArrayList, so the getter returns that concrete type.
 */
package com.fentelor.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the user's bean-shop exchange records.
 */
public class ExchangeRecordsBean {
    private ArrayList<Data> data;

    public ArrayList<Data> getData() {
        return data;
    }

    public static class Data {
        private String goodName;
        private String goodCategory;
        private String exchangeTimeStr;
        private String exchangeAmount; // 消耗金豆
        private String exchangeCount;
        /**
         * rechargeStatus is text. Any value other than the three listed reaches readers unchanged,
         * so a reader needs a fallback branch.
         */
        private String rechargeStatus; // "1" 成功, "0" 处理中, "9" 失败
        /**
         * One field holds the number whichever kind applies, and the row itself does not say which
         * kind it is.
         */
        private String exchangeOrTrackingNo;

        public String getGoodName() {
            return goodName;
        }

        public String getGoodCategory() {
            return goodCategory;
        }

        public String getExchangeTimeStr() {
            return exchangeTimeStr;
        }

        public String getExchangeAmount() {
            return exchangeAmount;
        }

        public String getExchangeCount() {
            return exchangeCount;
        }

        public String getRechargeStatus() {
            return rechargeStatus;
        }

        public String getExchangeOrTrackingNo() {
            return exchangeOrTrackingNo;
        }
    }
}
