/*
 * Holds the shop's login flag and bean count under Data, both as text, so the count must be parsed
 * before any arithmetic.
 */
package com.fentelor.bean;

/**
 * Bean shop's login state and bean balance.
 */
public class ShopGoldBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String isLogin; // "0" 已登录, "1" 未登录
        private String integrationCount; // 金豆数

        public String getIsLogin() {
            return isLogin;
        }

        public String getIntegrationCount() {
            return integrationCount;
        }
    }
}
