/*
 * Reply wrapper for the banner list. code and message describe the outcome and data holds the
 * banners. None of them has a setter, so each stays null unless the deserializer fills it.
 */
package com.fentelor.bean;

import java.util.List;

/**
 * Banner list reply (home, sign-in page and bean shop carousels).
 */
public class BannerBean {
    /**
     * code is text, so test it with equals; a missing code reads as null.
     */
    private String code;
    private String message;
    private List<Data> data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<Data> getData() {
        return data;
    }

    /**
     * One banner.
     */
    public static class Data {
        private String imageName;
        private String bannerName;
        private String logo;
        private String memo;
        private String shortShareUrl;
        /**
         * These carry the same names as ADInfo's appPage, productNo and productType, so a copy
         * into ADInfo can match them field by field.
         */
        private String appPage;
        private String productNo;
        private String productType;
        private String url;

        public String getImageName() {
            return imageName;
        }

        public String getBannerName() {
            return bannerName;
        }

        public String getLogo() {
            return logo;
        }

        public String getMemo() {
            return memo;
        }

        public String getShortShareUrl() {
            return shortShareUrl;
        }

        public String getAppPage() {
            return appPage;
        }

        public String getProductNo() {
            return productNo;
        }

        public String getProductType() {
            return productType;
        }

        public String getUrl() {
            return url;
        }
    }
}
