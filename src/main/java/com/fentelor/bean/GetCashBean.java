/*
 * Holds the withdrawal page's data in one lower-case data object, which nests the card and fee
 * objects beside the limits and balance. All fields are read-only and filled only by
 * deserialization. Any nested object may be null, so getData().getCard().getBankName() needs a
 * null check at each step. The class is Parcelable, and describeContents returns 0.
 */
package com.fentelor.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Withdrawal page's reply: bound card, limits, fee and balance; handed on in a Bundle.
 */
public class GetCashBean implements Parcelable {
    private data data;

    public data getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static class data {
        private card card;
        private fee fee;
        private String balance;
        /**
         * The money limits are Strings and must be parsed before an amount is compared with them,
         * for example 500 against an avaliable of "300.00".
         */
        private String avaliable; // 可提现最大金额
        private String freeAmount; // 免费提现额度
        private String limit; // 单笔限额
        private String dayLimit; // 单日额度
        private String remainder; // 单日剩余额度
        private String dayWithdrawCnt; // 单日限定次数
        private String limitTips;
        /**
         * interval and limitTips are kept as sent, and nothing here reads or formats them.
         */
        private String interval;
        /**
         * refunding is a primitive int, unlike the String limits around it, so it reads 0 when
         * absent and needs no parsing.
         */
        private int refunding; // 冻结资金

        public card getCard() {
            return card;
        }

        public fee getFee() {
            return fee;
        }

        public String getBalance() {
            return balance;
        }

        public String getAvaliable() {
            return avaliable;
        }

        public String getFreeAmount() {
            return freeAmount;
        }

        public String getLimit() {
            return limit;
        }

        public String getDayLimit() {
            return dayLimit;
        }

        public String getRemainder() {
            return remainder;
        }

        public String getDayWithdrawCnt() {
            return dayWithdrawCnt;
        }

        public String getLimitTips() {
            return limitTips;
        }

        public String getInterval() {
            return interval;
        }

        public int getRefunding() {
            return refunding;
        }

        public static class card {
            private String bankName;
            /**
             * bankAccountNo is kept as sent, and nothing here masks or reformats it.
             */
            private String bankAccountNo;
            private String bankIcon;
            private String hintMsgOfBank;

            public String getBankName() {
                return bankName;
            }

            public String getBankAccountNo() {
                return bankAccountNo;
            }

            public String getBankIcon() {
                return bankIcon;
            }

            public String getHintMsgOfBank() {
                return hintMsgOfBank;
            }
        }

        public static class fee {
            private String withdrawalFee;
            /**
             * isPlatformPay holds the text "true", not a boolean. Read it with
             * "true".equals(isPlatformPay), which also gives false for null.
             */
            private String isPlatformPay; // "true" 平台代付手续费

            public String getWithdrawalFee() {
                return withdrawalFee;
            }

            public String getIsPlatformPay() {
                return isPlatformPay;
            }
        }
    }
}
