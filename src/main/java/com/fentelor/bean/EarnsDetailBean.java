/*
 * Read-only page of daily earnings, reached through getData().getDaily(); either step may return
 * null.
 */
package com.fentelor.bean;

import java.util.List;

/**
 * One page of daily earnings, each row tagged with the group (month) it is listed under.
 */
public class EarnsDetailBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Daily> daily;

        public List<Daily> getDaily() {
            return daily;
        }

        public static class Daily {
            /**
             * group is a plain field on every row, and rows are not nested under groups, so
             * grouping them means comparing group from row to row.
             */
            private String group;
            private String date;
            private String profit;

            public String getGroup() {
                return group;
            }

            public String getDate() {
                return date;
            }

            public String getProfit() {
                return profit;
            }
        }
    }
}
