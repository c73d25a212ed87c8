/*
 * Holds a user's delivery addresses as a list of Data entries, each a set of string fields read
 * through getters. Only the default-address flag has a setter, so it is the one field that code
 * can change on an existing entry.
 */
package com.fentelor.bean;

import java.util.List;

/**
 * The user's delivery addresses.
 */
public class DeliveryAddrBean {
    /**
     * No setter exists, so this stays null until set by other means; getData hands out this same
     * list, not a copy.
     */
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String id;
        private String name;
        private String phone;
        private String province;
        private String city;
        private String area;
        private String detailAddress;
        private String post; // 邮编
        private String defaultStatus; // "1" 默认地址

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getArea() {
            return area;
        }

        public String getDetailAddress() {
            return detailAddress;
        }

        public String getPost() {
            return post;
        }

        public String getDefaultStatus() {
            return defaultStatus;
        }

        /**
         * Any string is accepted here, with no check against other entries.
         */
        public void setDefaultStatus(String defaultStatus) {
            this.defaultStatus = defaultStatus;
        }
    }
}
