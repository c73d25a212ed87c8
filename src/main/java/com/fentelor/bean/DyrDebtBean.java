/*
 * Holds a response envelope of a code, a message and a nested Data record whose values are all
 * text except for one string array. Callers fill the outer bean and its Data through setters or,
 * for Data, by writing its public fields directly, then read them back. No method here parses,
 * checks or converts a value. Data is a non-static inner class, so each Data instance needs an
 * enclosing DyrDebtBean to be created and keeps a reference to it.
 */
package com.fentelor.bean;

public class DyrDebtBean {

    private String code;
    /**
     * Null until setData is called; getData returns that same reference, so changes made through
     * it show in this bean.
     */
    private Data data;
    private String message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Being an inner class rather than static, Data is created as outerBean.new Data(); a plain
     * new Data() compiles only where a DyrDebtBean instance is in scope.
     */
    public final class Data {

        public String getSubsidyRate() {
            return subsidyRate;
        }

        public void setSubsidyRate(String subsidyRate) {
            this.subsidyRate = subsidyRate;
        }

        /**
         * These fields are public, so code may bypass the accessors. Each value is kept exactly as
         * received, including amounts and rates, which callers must parse themselves.
         */
        public String subsidyRate;
        /**
         * The capital P is part of the field name; getProductName and setProductName read and
         * write this exact field.
         */
        public String ProductName;
        public String annualizedYield;
        public String canRedeemAmount;
        public String canRedeemProfit;
        public String descriptionMsg;
        public String imgApp;
        public String imgPc;
        public String orderAmount;
        public String orderDate;
        public String orderNo;
        public String orderProfit;
        public String transAmountUnit;
        public String transInitAmount;
        public String transferFeeRate;
        /**
         * This is the only non-String field, and it is not copied on set or get. setDealDateList
         * keeps the caller's array and getDealDateList hands out the same one, so editing an
         * element changes the bean.
         */
        public String[] dealDateList;

        public String getImgApp() {
            return imgApp;
        }

        public void setImgApp(String imgApp) {
            this.imgApp = imgApp;
        }

        public String getOrderProfit() {
            return orderProfit;
        }

        public void setOrderProfit(String orderProfit) {
            this.orderProfit = orderProfit;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getProductName() {
            return ProductName;
        }

        public void setProductName(String ProductName) {
            this.ProductName = ProductName;
        }

        public String getTransferFeeRate() {
            return transferFeeRate;
        }

        public void setTransferFeeRate(String transferFeeRate) {
            this.transferFeeRate = transferFeeRate;
        }

        public String getImgPc() {
            return imgPc;
        }

        public void setImgPc(String imgPc) {
            this.imgPc = imgPc;
        }

        public String getCanRedeemProfit() {
            return canRedeemProfit;
        }

        public void setCanRedeemProfit(String canRedeemProfit) {
            this.canRedeemProfit = canRedeemProfit;
        }

        public String getDescriptionMsg() {
            return descriptionMsg;
        }

        public void setDescriptionMsg(String descriptionMsg) {
            this.descriptionMsg = descriptionMsg;
        }

        public String getTransAmountUnit() {
            return transAmountUnit;
        }

        public void setTransAmountUnit(String transAmountUnit) {
            this.transAmountUnit = transAmountUnit;
        }

        public String getOrderAmount() {
            return orderAmount;
        }

        public void setOrderAmount(String orderAmount) {
            this.orderAmount = orderAmount;
        }

        public String getCanRedeemAmount() {
            return canRedeemAmount;
        }

        public void setCanRedeemAmount(String canRedeemAmount) {
            this.canRedeemAmount = canRedeemAmount;
        }

        public String[] getDealDateList() {
            return dealDateList;
        }

        public void setDealDateList(String[] dealDateList) {
            this.dealDateList = dealDateList;
        }

        public String getOrderDate() {
            return orderDate;
        }

        public void setOrderDate(String orderDate) {
            this.orderDate = orderDate;
        }

        public String getTransInitAmount() {
            return transInitAmount;
        }

        public void setTransInitAmount(String transInitAmount) {
            this.transInitAmount = transInitAmount;
        }

        public String getAnnualizedYield() {
            return annualizedYield;
        }

        public void setAnnualizedYield(String annualizedYield) {
            this.annualizedYield = annualizedYield;
        }

    }
}
