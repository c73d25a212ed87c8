/*
 * Read-only holder for a list of activities. There are no setters or constructors, so the fields
 * get values only through reflective deserialization and otherwise stay null.
 */
package com.fentelor.bean;

import java.util.List;

/**
 * One page of the activity area list.
 */
public class ActivityAreaBean {
    /**
     * Stays null when nothing fills it, so getData then returns null rather than an empty list.
     */
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    /**
     * One activity; status "2" means it has ended.
     */
    public static class Data {
        /**
         * status is a String, so compare it with equals, not ==; the ended value is the text "2",
         * not a number.
         */
        private String status;
        private String title;
        private String desp;
        private String image;
        private String logo;
        private String url;
        private String shortShareUrl;

        public String getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public String getDesp() {
            return desp;
        }

        public String getImage() {
            return image;
        }

        public String getLogo() {
            return logo;
        }

        public String getUrl() {
            return url;
        }

        public String getShortShareUrl() {
            return shortShareUrl;
        }
    }
}
