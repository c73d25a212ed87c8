/*
 * The outer class has no members of its own; only the nested Data carries values, all of them
 * read-only Strings.
 */
package com.fentelor.bean;

/**
 * Card-payment auth order for the bank-card auth plugin.
 */
public class CPAuthBean {

    /**
     * Data is static, so it can be created without a CPAuthBean instance. Its fields have no
     * setters and stay null unless the deserializer fills them.
     */
    public static class Data {
        private String outTradeNo;
        private String env;
        private String appSysId;
        private String cardNo;
        private String cerType;
        private String cerNo;
        private String cerName;
        private String cardMobile;
        /**
         * sign is carried as given, and nothing here checks it against the other fields.
         */
        private String sign;

        public String getOutTradeNo() {
            return outTradeNo;
        }

        public String getEnv() {
            return env;
        }

        public String getAppSysId() {
            return appSysId;
        }

        public String getCardNo() {
            return cardNo;
        }

        public String getCerType() {
            return cerType;
        }

        public String getCerNo() {
            return cerNo;
        }

        public String getCerName() {
            return cerName;
        }

        public String getCardMobile() {
            return cardMobile;
        }

        public String getSign() {
            return sign;
        }
    }
}
