/*
 * Holds one page of messages as a list of rows of the nested class data. Each row carries its
 * type, title, content, creation date, image name, link, logo and short share link, all as text.
 */
package com.fentelor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One page of the user's messages; handed on in a Bundle.
 */
public class MessageBean implements Parcelable {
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
     * The row class is named data in lower case, the same as the field holding the list, so in
     * List<data> the name refers to the type and elsewhere to the field.
     */
    public static class data {
        private String type; // "1" 纯文字
        private String title;
        private String content;
        private String createDate;
        private String imageName;
        private String url;
        private String logo;
        private String shortShareUrl;

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getImageName() {
            return imageName;
        }

        public String getUrl() {
            return url;
        }

        public String getLogo() {
            return logo;
        }

        public String getShortShareUrl() {
            return shortShareUrl;
        }
    }
}
