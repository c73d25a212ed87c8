/*
 * Holds the shop's goods in three lists: virtual, physical and coupon items. Each list uses its
 * own subclass of Goods, and none of them adds anything, so every row has the same id, name, image
 * path, exchange price and stock.
 */
package com.fentelor.bean;

import java.util.List;

/**
 * Bean shop's goods, in three lists.
 */
public class ShopItemBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<DummyGoods> dummyGoods;
        private List<RealGoods> realGoods;
        private List<CouponGoods> couponGoods;

        public List<DummyGoods> getDummyGoods() {
            return dummyGoods;
        }

        public List<RealGoods> getRealGoods() {
            return realGoods;
        }

        /**
         * The getter is spelled getCouponsGoods while the field is couponGoods; callers must use
         * the getter's spelling.
         */
        public List<CouponGoods> getCouponsGoods() {
            return couponGoods;
        }

        /**
         * An item of the shop, whichever its list.
         */
        public static class Goods {
            private String id;
            private String goodName;
            private String imgPath;
            /**
             * Price and stock are text, so checking whether an item is affordable or still in
             * stock needs parsing first.
             */
            private String exchangePrice;
            private String stock;

            public String getId() {
                return id;
            }

            public String getGoodName() {
                return goodName;
            }

            public String getImgPath() {
                return imgPath;
            }

            public String getExchangePrice() {
                return exchangePrice;
            }

            public String getStock() {
                return stock;
            }
        }

        /**
         * A virtual item.
         */
        public static class DummyGoods extends Goods {
        }

        /**
         * A physical item.
         */
        public static class RealGoods extends Goods {
        }

        /**
         * A coupon item.
         */
        public static class CouponGoods extends Goods {
        }
    }
}
