/*
 * Holds a page of transfer rows of the nested lower-case class data. Each row has an id, creation
 * time, amount, transferred amount, fee and applied amount, all as text.
 */
package com.fentelor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One page of the transfers of one order; handed on in a Bundle.
 */
public class TransferDetailBean implements Parcelable {
    /**
     * getData returns the list itself, not a copy.
     */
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
        /**
         * creatTimeStr and transferedAmount are spelled as they stand, and their getters keep the
         * same spelling.
         */
        private String creatTimeStr;
        private String amount;
        private String transferedAmount;
        private String fee;
        private String applyAmount;

        public String getId() {
            return id;
        }

        public String getCreatTimeStr() {
            return creatTimeStr;
        }

        public String getAmount() {
            return amount;
        }

        public String getTransferedAmount() {
            return transferedAmount;
        }

        public String getFee() {
            return fee;
        }

        public String getApplyAmount() {
            return applyAmount;
        }
    }
}
