/*
 * Holds the daily-income product list; each Data row gives an id, title, rate, unit, progress,
 * selling flag and recommend icon, all as text.
 */
package com.fentelor.bean;

import java.util.List;

/**
 * The daily-income product list.
 */
public class RRJBean {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String id;
        private String title;
        private String rate;
        private String unit;
        private String progress;
        /**
         * Text, so any check of the flag must compare strings, not numbers.
         */
        private String sellingFlag;
        private String recommendIconApp;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getRate() {
            return rate;
        }

        public String getUnit() {
            return unit;
        }

        public String getProgress() {
            return progress;
        }

        public String getSellingFlag() {
            return sellingFlag;
        }

        public String getRecommendIconApp() {
            return recommendIconApp;
        }
    }
}
