/*
 * Carries the figures the pay page shows for an order: order and actual amounts, balance and
 * available funds, profit and coupon profit with the coupon id, the interest start day, the phone,
 * a tip, the first-recharge flag, the bound BankCard with its three limits, and the coupons used.
 * Everything is text, and only message can be changed after the object is built.
 */
package com.fentelor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Pay page's figures, parsed from the reply's data object; handed on in a Bundle.
 */
public class PayInfoBean implements Parcelable {
    private String amount; // 订单金额
    private String actualAmount; // 债转实付金额
    private String balance;
    private String avaliable;
    private String profit;
    private String couponProfit;
    private String couponId;
    private String start; // 起息日
    private String phone;
    private String payTipMsg;
    private String isFirstRecharge; // "0" 非首次
    /**
     * The one writable field, so a caller can set the text to show without building a new object.
     */
    private String message;
    private BankCard bankCard;
    /**
     * getCoupons hands back the list itself, so changes made through it show here too.
     */
    private List<Coupons> coupons;

    public String getAmount() {
        return amount;
    }

    public String getActualAmount() {
        return actualAmount;
    }

    public String getBalance() {
        return balance;
    }

    public String getAvaliable() {
        return avaliable;
    }

    public String getProfit() {
        return profit;
    }

    public String getCouponProfit() {
        return couponProfit;
    }

    public String getCouponId() {
        return couponId;
    }

    public String getStart() {
        return start;
    }

    public String getPhone() {
        return phone;
    }

    public String getPayTipMsg() {
        return payTipMsg;
    }

    public String getIsFirstRecharge() {
        return isFirstRecharge;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public BankCard getBankCard() {
        return bankCard;
    }

    public List<Coupons> getCoupons() {
        return coupons;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * The card's three limits are text; an amount can be compared with them only after parsing,
     * and a missing limit reads null.
     */
    public static class BankCard {
        private String bankName;
        private String bankAccountNo;
        private String firstMoney; // 首次限额
        private String signMoney; // 单笔限额
        private String dayMoney; // 日累计限额

        public String getBankName() {
            return bankName;
        }

        public String getBankAccountNo() {
            return bankAccountNo;
        }

        public String getFirstMoney() {
            return firstMoney;
        }

        public String getSignMoney() {
            return signMoney;
        }

        public String getDayMoney() {
            return dayMoney;
        }
    }

    /**
     * A coupon used on the order.
     */
    public static class Coupons {
        private String value;
        private String type;

        public String getValue() {
            return value;
        }

        public String getType() {
            return type;
        }
    }
}
