/*
 * Holds one page of transfer records as lower-case data rows with read-only fields. The class is
 * Parcelable, and describeContents returns 0.
 */
package com.fentelor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One page of the user's debt transfer records; handed on in a Bundle.
 */
public class DebtTransferRecordBen implements Parcelable {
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
         * transferId and orderNo are kept apart, and nothing here links or checks them.
         */
        private String transferId;
        private String orderNo;
        private String productName;
        /**
         * statusName is display text, and no separate status code is carried beside it.
         */
        private String statusName;
        private String orderTimeStr;
        /**
         * transferedAmount and remainderAmount are independent Strings with no sum or check
         * between them here, so readers must parse both before doing arithmetic.
         */
        private String transferedAmount;
        private String remainderAmount;

        public String getTransferId() {
            return transferId;
        }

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

        public String getTransferedAmount() {
            return transferedAmount;
        }

        public String getRemainderAmount() {
            return remainderAmount;
        }
    }
}
