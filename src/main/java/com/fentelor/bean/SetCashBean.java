/*
 * Holds the bound bank card for the recharge page under Data.bankCard: the phone, bank name,
 * account number, an icon name and a hint text.
 */
package com.fentelor.bean;

/**
 * Recharge page's reply: the bound bank card.
 */
public class SetCashBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private BankCard bankCard;

        public BankCard getBankCard() {
            return bankCard;
        }

        public static class BankCard {
            private String phone;
            private String bankName;
            private String bankAccountNo;
            /**
             * A name, not an image: it has to be looked up among the app's resources before it can
             * be drawn, and a name with no match finds nothing.
             */
            private String bankIcon; // 银行图标资源名
            private String hintMsgOfBank;

            public String getPhone() {
                return phone;
            }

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
    }
}
