/*
 * Holds one page of transfer records as a list of lower-case data rows. Each row is a flat set of
 * read-only Strings that stay null unless deserialization fills them. The same row type serves the
 * user-wide list and the single-order list, so any field a reply leaves out is simply null. The
 * class is Parcelable, and describeContents returns 0.
 */
package com.fentelor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One page of transfer (redeem) records of the user's daily-income orders, or of one order's
 * transfers; handed on in a Bundle.
 */
public class DyrTransferRecordBen implements Parcelable {
    private List<data> data;

    public List<data> getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static class data {
        private String id;
        private String orderNo;
        private String productName;
        private String imgApp;
        /**
         * tradeStatus and statusName are separate Strings, and nothing here keeps them in step.
         */
        private String tradeStatus;
        private String statusName;
        private String orderTimeStr;
        /**
         * orderTimeStr, redeemTimeStr and expireDate are kept as text and are never parsed into
         * dates here.
         */
        private String redeemTimeStr;
        private String expireDate;
        /**
         * amount and amountStr are separate fields with no link here, so updating one never
         * changes the other. The other money fields ending in Str have no unsuffixed partner.
         */
        private String amount;
        private String amountStr;
        private String sumMoneyStr;
        private String haveMoneyStr;
        private String profitStr;
        private String feeStr;

        public String getId() {
            return id;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getProductName() {
            return productName;
        }

        public String getImgApp() {
            return imgApp;
        }

        public String getTradeStatus() {
            return tradeStatus;
        }

        public String getStatusName() {
            return statusName;
        }

        public String getOrderTimeStr() {
            return orderTimeStr;
        }

        public String getRedeemTimeStr() {
            return redeemTimeStr;
        }

        public String getExpireDate() {
            return expireDate;
        }

        public String getAmount() {
            return amount;
        }

        public String getAmountStr() {
            return amountStr;
        }

        public String getSumMoneyStr() {
            return sumMoneyStr;
        }

        public String getHaveMoneyStr() {
            return haveMoneyStr;
        }

        public String getProfitStr() {
            return profitStr;
        }

        public String getFeeStr() {
            return feeStr;
        }
    }
}
