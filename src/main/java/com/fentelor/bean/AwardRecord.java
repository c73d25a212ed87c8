/*
 * Holds one page of reward records behind Parcelable. describeContents returns 0, meaning the
 * parcel carries no file descriptors.
 */
package com.fentelor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One page of the user's reward records; handed on in a Bundle.
 */
public class AwardRecord implements Parcelable {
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

    /**
     * The nested type is named lower-case data, so List<data> in the outer class names this class,
     * not a field. Its four fields are display text read as they arrive.
     */
    public static class data {
        private String activityName;
        private String giftDetail;
        private String statusName;
        private String createTime;

        public String getActivityName() {
            return activityName;
        }

        public String getGiftDetail() {
            return giftDetail;
        }

        public String getStatusName() {
            return statusName;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
