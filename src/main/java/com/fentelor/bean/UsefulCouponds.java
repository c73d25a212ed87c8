/*
 * Splits the coupons for an order into an available list and an unavailable list, both of the same
 * Coupons type. Each coupon carries as text its id, type, status, enable flag, two reasons,
 * whether it can be combined, its amounts and limits, source, validity and days left. A boolean
 * selected starts false and changes only through setSelected.
 */
package com.fentelor.bean;

import java.util.List;

/**
 * The coupons for an order: usable and unusable ones.
 */
public class UsefulCouponds {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Coupons> availableCoupons;
        private List<Coupons> unavailableCoupons;

        public List<Coupons> getAvailableCoupons() {
            return availableCoupons;
        }

        public List<Coupons> getUnavailableCoupons() {
            return unavailableCoupons;
        }

        public static class Coupons {
            private String id;
            private String type; // 现金券 / 本金券 / 加息券
            private String status;
            /**
             * enable and invalidReason have setters, so a coupon's usability and its reason can be
             * changed after the lists are read, without moving the coupon from one list to the
             * other.
             */
            private String enable; // "1" 可用, "0" 不可用
            private String invalidReason;
            /**
             * Both invalidReason and unusableReason exist, but only invalidReason can be rewritten
             * here.
             */
            private String unusableReason;
            private String canSelectMultiple; // "1" 可叠加
            private String denomination;
            private String limit;
            private String upper;
            private String profit;
            private String productLimitDays;
            private String source;
            private String validity;
            private String daysRemaining;
            /**
             * A primitive boolean, so every coupon starts unselected and only setSelected changes
             * it.
             */
            private boolean selected;

            public String getId() {
                return id;
            }

            public String getType() {
                return type;
            }

            public String getStatus() {
                return status;
            }

            public String getEnable() {
                return enable;
            }

            public void setEnable(String enable) {
                this.enable = enable;
            }

            public String getInvalidReason() {
                return invalidReason;
            }

            public void setInvalidReason(String invalidReason) {
                this.invalidReason = invalidReason;
            }

            public String getUnusableReason() {
                return unusableReason;
            }

            public String getCanSelectMultiple() {
                return canSelectMultiple;
            }

            public String getDenomination() {
                return denomination;
            }

            public String getLimit() {
                return limit;
            }

            public String getUpper() {
                return upper;
            }

            public String getProfit() {
                return profit;
            }

            public String getProductLimitDays() {
                return productLimitDays;
            }

            public String getSource() {
                return source;
            }

            public String getValidity() {
                return validity;
            }

            public String getDaysRemaining() {
                return daysRemaining;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }
    }
}
