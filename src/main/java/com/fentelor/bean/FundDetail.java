/*
 * Holds one page of fund-flow rows in a lower-case data list. Its fields are read-only and stay
 * null unless deserialization fills them. The class is Parcelable, and describeContents returns 0.
 */
package com.fentelor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One page of the user's fund flow (in, out or all); handed on in a Bundle.
 */
public class FundDetail implements Parcelable {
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
        private String memo;
        private String minusPlusFlag; // "+" / "-"
        /**
         * The amount and time arrive already formatted as text, so nothing here parses them.
         * Pairing formattedAmount with minusPlusFlag gives the signed display, for example "-" and
         * "100.00".
         */
        private String formattedAmount;
        private String formattedInTime;

        public String getMemo() {
            return memo;
        }

        public String getMinusPlusFlag() {
            return minusPlusFlag;
        }

        public String getFormattedAmount() {
            return formattedAmount;
        }

        public String getFormattedInTime() {
            return formattedInTime;
        }
    }
}
