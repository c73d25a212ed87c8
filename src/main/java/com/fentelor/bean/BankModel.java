/*
 * Serializable holder for one bank's id, name, code, icon and two integer flags, with plain
 * accessors and a toString that prints all six.
 */
package com.fentelor.bean;

import java.io.Serializable;

public class BankModel implements Serializable {
    private int id;
    private String bank = null;
    private String bankCode = null;
    private String bankIcon = null;
    private int quickPayment;// 是否支持绑卡支付
    /**
     * Like quickPayment, this int is 0 when never set, whereas the three strings start as null.
     */
    private int maintainFlg;

    public int getId() {
        return id;
    }

    public String getBank() {
        return bank;
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getBankIcon() {
        return bankIcon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setBank(String Bank) {
        this.bank = Bank;
    }

    public void setBankCode(String BankCode) {
        this.bankCode = BankCode;
    }

    public void setBankIcon(String bankIcon) {
        this.bankIcon = bankIcon;
    }

    public int getQuickPayment() {
        return quickPayment;
    }

    public void setQuickPayment(int quickPayment) {
        this.quickPayment = quickPayment;
    }

    public int getMaintainFlg() {
        return maintainFlg;
    }

    public void setMaintainFlg(int maintainFlg) {
        this.maintainFlg = maintainFlg;
    }

    @Override
    public String toString() {
        // Concatenates every field in declaration order into one line; null strings appear as the
        // word null.
        return "BankEntity [id=" + id + ", bank=" + bank + ", bankCode=" + bankCode + ", bankIcon="
                + bankIcon + ", quickPayment=" + quickPayment + ", maintainFlg=" + maintainFlg
                + "]";
    }
}
