/*
 * Holds one page of gold-bean rows as a lower-case data list. The rows are read-only, and the
 * class is Parcelable with describeContents returning 0.
 */
package com.fentelor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One page of the user's gold-bean records; handed on in a Bundle.
 */
public class GoldenBean implements Parcelable {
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
        private String group; // 分组(月份)
        private String detail;
        /**
         * time is kept as text, and no date parsing happens here.
         */
        private String time;
        /**
         * amount is text, so a reader can get its sign with startsWith("-"), but a null amount
         * needs a check first.
         */
        private String amount; // 负数带"-"

        public String getGroup() {
            return group;
        }

        public String getDetail() {
            return detail;
        }

        public String getTime() {
            return time;
        }

        public String getAmount() {
            return amount;
        }
    }
}
