/*
 * Read-only goods detail reached through getData().getGoodsDetail(). Data also carries the login
 * state and bean balance beside it, and each level may be null.
 */
package com.fentelor.bean;

/**
 * One bean-shop item's detail, with the user's login state and bean balance.
 */
public class GoodsBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * isLogin is text, so test it with "1".equals(isLogin), which is false for null.
         */
        private String isLogin; // "1" 已登录
        private String availableOtayoniiCount; // 可用金豆
        private GoodsDetail goodsDetail;

        public String getIsLogin() {
            return isLogin;
        }

        public String getAvailableOtayoniiCount() {
            return availableOtayoniiCount;
        }

        public GoodsDetail getGoodsDetail() {
            return goodsDetail;
        }

        public static class GoodsDetail {
            private String goodName;
            /**
             * goodType is text, and no meaning for its values is fixed here.
             */
            private String goodType;
            private String imgPath;
            private String memo;
            /**
             * The price, stock and counts are all Strings, so parse them before any arithmetic;
             * for example, whether a balance of "500" covers a price of "200" can only be decided
             * after both are parsed.
             */
            private String exchangePrice;
            private String stock;
            private String exchangedCount;
            /**
             * exchangeUpperLimit and exchangedCount are kept apart, and nothing here compares them
             * or caps an exchange.
             */
            private String exchangeUpperLimit;

            public String getGoodName() {
                return goodName;
            }

            public String getGoodType() {
                return goodType;
            }

            public String getImgPath() {
                return imgPath;
            }

            public String getMemo() {
                return memo;
            }

            public String getExchangePrice() {
                return exchangePrice;
            }

            public String getStock() {
                return stock;
            }

            public String getExchangedCount() {
                return exchangedCount;
            }

            public String getExchangeUpperLimit() {
                return exchangeUpperLimit;
            }
        }
    }
}
