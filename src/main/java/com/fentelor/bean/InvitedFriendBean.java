/*
 * Holds one page of invited friends as a list of Data rows, each with the friend's customer id,
 * nickname, avatar image and certification time, together with the reply's message text.
 */
package com.fentelor.bean;

import java.util.List;

/**
 * One page of the friends the user has invited.
 */
public class InvitedFriendBean {
    private String message;
    private List<Data> data;

    public String getMessage() {
        return message;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        /**
         * An int field defaults to 0, so a row without an id reads 0 rather than null.
         */
        private int customerId;
        private String nickName;
        private String headImage;
        private String certificationTime;

        public int getCustomerId() {
            return customerId;
        }

        public String getNickName() {
            return nickName;
        }

        public String getHeadImage() {
            return headImage;
        }

        public String getCertificationTime() {
            return certificationTime;
        }
    }
}
