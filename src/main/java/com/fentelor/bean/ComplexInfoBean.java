/*
 * Read-only tree for the home page's combined reply. The outer object holds one Data, and Data
 * holds three lists and two single objects, each its own nested static class. Nothing has setters,
 * so every field is null until the deserializer fills it, and a section missing from the reply
 * leaves its field null. Readers call getData() first and then the section they need, and either
 * step may return null.
 */
package com.fentelor.bean;

import java.util.List;

/**
 * Home page's combined reply: notices, activities, themes, the push message and the pop-up
 * advertisement.
 */
public class ComplexInfoBean {
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Data and its nested types are static, so each can be built or held without an outer
     * instance.
     */
    public static class Data {
        /**
         * The getters return the list objects held here, so changes made through a getter's result
         * are seen by later callers.
         */
        private List<Message> messages;
        private List<Activity> activityList;
        private List<Theme> themes;
        /**
         * appPushMessage and advertise are single objects, not lists, and either is null when the
         * reply carries none.
         */
        private AppPushMessage appPushMessage;
        private Advertisement advertise;

        public List<Message> getMessages() {
            return messages;
        }

        public List<Activity> getActivityList() {
            return activityList;
        }

        public List<Theme> getThemes() {
            return themes;
        }

        public AppPushMessage getAppPushMessage() {
            return appPushMessage;
        }

        public Advertisement getAdvertise() {
            return advertise;
        }

        /**
         * One activity page of the pager.
         */
        public static class Activity {
            /**
             * Activity has the same fields as ActivityAreaBean.Data except status, so an ended
             * state cannot be read from it.
             */
            private String title;
            private String desp;
            private String logo;
            private String url;
            private String shortShareUrl;
            private String image;

            public String getTitle() {
                return title;
            }

            public String getDesp() {
                return desp;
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

            public String getImage() {
                return image;
            }
        }

        /**
         * The pop-up advertisement.
         */
        public static class Advertisement {
            private String id;
            private String title;
            private String image;
            private String url;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getImage() {
                return image;
            }

            public String getUrl() {
                return url;
            }
        }

        /**
         * A message pushed to the app, shown once per id.
         */
        public static class AppPushMessage {
            /**
             * id is text, so compare it with equals when matching it against a stored id.
             */
            private String id;
            private String title;
            private String content;
            private String logo;
            private String url;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getLogo() {
                return logo;
            }

            public String getUrl() {
                return url;
            }
        }

        /**
         * A platform notice (the headline line).
         */
        public static class Message {
            /**
             * The notice has only id, title and summary, with no url of its own, unlike Activity
             * and AppPushMessage.
             */
            private String id;
            private String title;
            private String summary;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getSummary() {
                return summary;
            }
        }

        /**
         * One theme entry of the home grid.
         */
        public static class Theme {
            /**
             * Theme carries url alongside appPage, productType and productNo, the same set of link
             * fields as BannerBean.Data without shortShareUrl.
             */
            private String title;
            private String image;
            private String appPage;
            /**
             * readFlg is kept as text, not a boolean, so its values arrive from the reply
             * unchanged.
             */
            private String readFlg;
            private String url;
            private String productType;
            private String productNo;

            public String getTitle() {
                return title;
            }

            public String getImage() {
                return image;
            }

            public String getAppPage() {
                return appPage;
            }

            public String getReadFlg() {
                return readFlg;
            }

            public String getUrl() {
                return url;
            }

            public String getProductType() {
                return productType;
            }

            public String getProductNo() {
                return productNo;
            }
        }
    }
}
