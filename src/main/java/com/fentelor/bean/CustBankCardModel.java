/*
 * Extends CustBankCardEntity with display and limit fields for a bank card plus a nested card
 * object; every member is a plain value with a getter and setter and no logic between them.
 */
package com.fentelor.bean;

public class CustBankCardModel extends CustBankCardEntity {
    /**
     * Its accessors are named geteCardNumber and seteCardNumber, following the field name with its
     * lowercase e.
     */
    private String eCardNumber;
    private String bankName;
    private String bankIcon;
    /**
     * The two int fields are 0 when never set; the money fields are strings and stay null until
     * set.
     */
    private int canQuickPay;
    private String firstMoney;
    private String signMoney;
    private String dayMoney;
    private int maintainFlg;
    private String accountType;
    /**
     * Public as well as exposed through getCard and setCard, so it can be replaced directly
     * without the setter.
     */
    public card card;
    public String geteCardNumber() {
        return eCardNumber;
    }

    public void seteCardNumber(String eCardNumber) {
        this.eCardNumber = eCardNumber;
    }

    public CustBankCardModel.card getCard() {
        return card;
    }

    public void setCard(CustBankCardModel.card card) {
        this.card = card;
    }

    /**
     * Non-static inner class named in lowercase; outside this class an instance is built as
     * model.new card(), and it keeps a reference to the enclosing model.
     */
    public class card{
        public String id;
        public String bankAccountNo;//银行卡号
        /**
         * Separate from the outer bankIcon field, so setting one leaves the other unchanged.
         */
        private String bankIcon;

        public String getBankIcon() {
            return bankIcon;
        }

        public void setBankIcon(String bankIcon) {
            this.bankIcon = bankIcon;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getBankAccountNo() {
            return bankAccountNo;
        }

        public void setBankAccountNo(String bankAccountNo) {
            this.bankAccountNo = bankAccountNo;
        }
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankIcon() {
        return bankIcon;
    }

    public void setBankIcon(String bankIcon) {
        this.bankIcon = bankIcon;
    }

    public int getCanQuickPay() {
        return canQuickPay;
    }

    public void setCanQuickPay(int canQuickPay) {
        this.canQuickPay = canQuickPay;
    }

    public String getFirstMoney() {
        return firstMoney;
    }

    public void setFirstMoney(String firstMoney) {
        this.firstMoney = firstMoney;
    }

    public String getSignMoney() {
        return signMoney;
    }

    public void setSignMoney(String signMoney) {
        this.signMoney = signMoney;
    }

    public String getDayMoney() {
        return dayMoney;
    }

    public void setDayMoney(String dayMoney) {
        this.dayMoney = dayMoney;
    }

    public int getMaintainFlg() {
        return maintainFlg;
    }

    public void setMaintainFlg(int maintainFlg) {
        this.maintainFlg = maintainFlg;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }
}
