/*
 * Holds one page of the user's transferable orders as a list of lower-case data rows. There are no
 * setters, so each field holds what deserialization put there, or null. The class is Parcelable,
 * and describeContents returns 0.
 */
package com.fentelor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One page of the user's orders that may be offered for transfer; handed on in a Bundle.
 */
public class DebtTransferAbleBen implements Parcelable {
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
        /**
         * orderNo is the only identifier each row carries.
         */
        private String orderNo;
        private String productName;
        private String statusName;
        private String orderTimeStr;
        /**
         * The yield, earnings and value are Strings, so parse them before comparing: as text,
         * "9.5" sorts after "10.2" although it is the smaller number.
         */
        private String annualizedYield;
        private String earningsMoney;
        private String billsMaturityDate;
        private String money; // 债权价值

        public String getOrderNo() {
            return orderNo;
        }

        public String getProductName() {
            return productName;
        }

        public String getStatusName() {
            return statusName;
        }

        public String getOrderTimeStr() {
            return orderTimeStr;
        }

        public String getAnnualizedYield() {
            return annualizedYield;
        }

        public String getEarningsMoney() {
            return earningsMoney;
        }

        public String getBillsMaturityDate() {
            return billsMaturityDate;
        }

        public String getMoney() {
            return money;
        }
    }
}
