/*
 * Holds one page of coupons two levels deep. getData() returns the lower-case data object, and its
 * getCoupons() returns the list; either step may return null. The class is Parcelable, and
 * describeContents returns 0.
 */
package com.fentelor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One page of the user's coupons; handed on in a Bundle.
 */
public class CouponBean implements Parcelable {
    private data data;

    public data getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * The lower-case nested names data and coupons compile beside fields of the same names because
     * Java keeps types and fields in separate namespaces.
     */
    public static class data {
        private List<coupons> coupons;

        public List<coupons> getCoupons() {
            return coupons;
        }

        public static class coupons {
            /**
             * Every value here, numeric or not, is a String. denomination, limit, upper and the
             * day counts must be parsed before any arithmetic, and parsing null or empty text
             * throws.
             */
            private String type;
            private String status;
            private String denomination;
            private String source;
            private String validity;
            private String productLimitDays;
            private String daysRemaining;
            private String limit;
            private String upper;

            public String getType() {
                return type;
            }

            public String getStatus() {
                return status;
            }

            public String getDenomination() {
                return denomination;
            }

            public String getSource() {
                return source;
            }

            public String getValidity() {
                return validity;
            }

            public String getProductLimitDays() {
                return productLimitDays;
            }

            public String getDaysRemaining() {
                return daysRemaining;
            }

            public String getLimit() {
                return limit;
            }

            public String getUpper() {
                return upper;
            }
        }
    }
}
