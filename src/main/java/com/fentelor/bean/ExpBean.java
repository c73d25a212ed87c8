/*
 * Read-only product detail reached through getData(). Its fields stay null, or false for the
 * boolean, unless deserialization fills them.
 */
package com.fentelor.bean;

/**
 * The experience-gold product's detail and the user's standing in it.
 */
public class ExpBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String annualizedYield;
        private String investmentTerm;
        private String recommendIconApp;
        private String custId; // 未登录时为null
        /**
         * custOwnFlg is a primitive boolean, so a missing value reads as false, the same as an
         * explicit false.
         */
        private boolean custOwnFlg; // 用户是否领取过体验金
        /**
         * status is compared as text, and a null status never equals "0".
         */
        private String status; // "0" 可体验

        public String getAnnualizedYield() {
            return annualizedYield;
        }

        public String getInvestmentTerm() {
            return investmentTerm;
        }

        public String getRecommendIconApp() {
            return recommendIconApp;
        }

        public String getCustId() {
            return custId;
        }

        public boolean isCustOwnFlg() {
            return custOwnFlg;
        }

        public String getStatus() {
            return status;
        }
    }
}
