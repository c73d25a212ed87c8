/*
 * Read-only three-level holder: getData().getGoodDetail() returns the goods, and any level may be
 * null.
 */
package com.fentelor.bean;

/**
 * The goods detail shown on the exchange confirmation page.
 */
public class ExchangeDetailBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private GoodDetail goodDetail;

        public GoodDetail getGoodDetail() {
            return goodDetail;
        }

        public static class GoodDetail {
            private String goodName;
            /**
             * Compare in the form "1".equals(goodType), which gives false instead of throwing when
             * goodType is null.
             */
            private String goodType; // "1" 虚拟, "2" 实物
            /**
             * goodCategory is kept separate from goodType, and nothing here ties one to the other.
             */
            private String goodCategory;

            public String getGoodName() {
                return goodName;
            }

            public String getGoodType() {
                return goodType;
            }

            public String getGoodCategory() {
                return goodCategory;
            }
        }
    }
}
