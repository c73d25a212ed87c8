/*
 * Holds the invitation data: the user's code, the QR picture as text, and a nested Doc with the
 * activity name, the sharing text and two links. All of it is reached through getData and then
 * getDoc.
 */
package com.fentelor.bean;

/**
 * The user's invitation code, its QR picture and the invitation text.
 */
public class InvitedFriendQR {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String code; // 邀请码
        /**
         * The picture arrives as a string, so it must be decoded to bytes before it can be shown
         * as an image.
         */
        private String qr; // 二维码图片, Base64
        private Doc doc;

        public String getCode() {
            return code;
        }

        public String getQr() {
            return qr;
        }

        public Doc getDoc() {
            return doc;
        }

        public static class Doc {
            private String activityName;
            private String content;
            private String url;
            private String qrUrl;

            public String getActivityName() {
                return activityName;
            }

            public String getContent() {
                return content;
            }

            public String getUrl() {
                return url;
            }

            public String getQrUrl() {
                return qrUrl;
            }
        }
    }
}
