/*
 * Holds a page of media reports under Data: one Headline with its id, title and cover image, and a
 * list of NewsList rows. Each row has a title, the source name and logo, and a publish time kept
 * as text.
 */
package com.fentelor.bean;

import java.util.List;

/**
 * Media reports: an optional headline and one page of news.
 */
public class MediaReportBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private Headline headline;
        /**
         * getNewsList returns the list itself, not a copy; it is null when nothing filled it.
         */
        private List<NewsList> newsList;

        public Headline getHeadline() {
            return headline;
        }

        public List<NewsList> getNewsList() {
            return newsList;
        }

        public static class Headline {
            private String id;
            private String newsTitle;
            private String coverImg;

            public String getId() {
                return id;
            }

            public String getNewsTitle() {
                return newsTitle;
            }

            public String getCoverImg() {
                return coverImg;
            }
        }

        /**
         * Each NewsList object is a single news row; the collection is the List held in newsList.
         */
        public static class NewsList {
            private String id;
            private String newsTitle;
            private String newsOrigin;
            private String newsOriginLogo;
            private String dispPublishTime;

            public String getId() {
                return id;
            }

            public String getNewsTitle() {
                return newsTitle;
            }

            public String getNewsOrigin() {
                return newsOrigin;
            }

            public String getNewsOriginLogo() {
                return newsOriginLogo;
            }

            public String getDispPublishTime() {
                return dispPublishTime;
            }
        }
    }
}
