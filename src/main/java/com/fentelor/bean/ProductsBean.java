/*
 * Holds a list response: a code, a message and a List of Data entries, each a flat record of
 * product-listing fields. The accessors only read or write fields. The list is stored and returned
 * as the same object, so adding to or removing from the returned list changes the bean. Unlike
 * InvestmentBean.Data, Data here is a non-static inner class, so each instance is tied to an
 * enclosing ProductsBean.
 */
package com.fentelor.bean;

import java.util.List;

public class ProductsBean {

    private String code;
    private String message;
    /**
     * Null until set; an empty list and a null list are different states, and code reading getData
     * must handle both.
     */
    private List<Data> data;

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

    public List<Data> getData() {
        return data;
    }

    /**
     * Stores the given reference without copying, so later changes the caller makes to that list
     * show up here.
     */
    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * As an inner class, Data's implicit constructor takes the enclosing ProductsBean, so outside
     * code must write outerBean.new Data(), and each instance keeps a reference to that bean;
     * final forbids subclasses.
     */
    public final class Data {
        /**
         * Shares its name with Product's platFromGuarantee, but here it starts null and has no
         * default value.
         */
        private String platFromGuarantee;
        private String id;
        private String type;
        private String productNo;
        private String title;
        /**
         * rate, subRate, days, restAmount, issueAmount and progress are Strings, so sorting them
         * as text puts "10" before "9"; parse them before comparing or computing.
         */
        private String rate;
        private String subRate;
        private String days;
        private String bank;
        /**
         * Here ptdiv is a String while Product keeps ptDiv as an Integer, so copying between the
         * two needs a conversion that handles null and non-numeric text.
         */
        private String ptdiv;
        private String unit;
        private String sellingFlag;
        private String sellingFlagName;
        private String restAmount;
        private String issueAmount;
        private String progress;
        /**
         * The times are plain Strings with no parsing or format check, so whatever format the
         * source sends is kept as is.
         */
        private String startTime;
        private String endTime;
        private String backTime;
        private String expectTime;
        private String topShowNum;
        private String issuer;
        private String originProductId;
        private String recommendIconApp;
        private String tailedMarkMemo;
        private String startUnit;
        private String scanItemsPath;
        private String guaranteeType;
        private String investingMoney;
        /**
         * The only primitive in Data: left unset it stays 0, while every String field stays null.
         */
        private int orderCount;
        private String qualityGrade;
        private String transferCycleDaysImgApp;
        private String productIconImgForApp;

        public String getOriginProductId() {
            return originProductId;
        }

        public void setOriginProductId(String originProductId) {
            this.originProductId = originProductId;
        }

        public String getTransferCycleDaysImgApp() {
            return transferCycleDaysImgApp;
        }

        public void setTransferCycleDaysImgApp(String transferCycleDaysImgApp) {
            this.transferCycleDaysImgApp = transferCycleDaysImgApp;
        }

        public String getTailedMarkMemo() {
            return tailedMarkMemo;
        }

        public void setTailedMarkMemo(String tailedMarkMemo) {
            this.tailedMarkMemo = tailedMarkMemo;
        }

        public String getStartUnit() {
            return startUnit;
        }

        public void setStartUnit(String startUnit) {
            this.startUnit = startUnit;
        }

        public String getRecommendIconApp() {
            return recommendIconApp;
        }

        public void setRecommendIconApp(String recommendIconApp) {
            this.recommendIconApp = recommendIconApp;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getProductNo() {
            return productNo;
        }

        public void setProductNo(String productNo) {
            this.productNo = productNo;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getRate() {
            return rate;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }

        public String getSubRate() {
            return subRate;
        }

        public void setSubRate(String subRate) {
            this.subRate = subRate;
        }

        public String getDays() {
            return days;
        }

        public void setDays(String days) {
            this.days = days;
        }

        public String getBank() {
            return bank;
        }

        public void setBank(String bank) {
            this.bank = bank;
        }

        public String getPtdiv() {
            return ptdiv;
        }

        public void setPtdiv(String ptdiv) {
            this.ptdiv = ptdiv;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getSellingFlag() {
            return sellingFlag;
        }

        public void setSellingFlag(String sellingFlag) {
            this.sellingFlag = sellingFlag;
        }

        public String getSellingFlagName() {
            return sellingFlagName;
        }

        public void setSellingFlagName(String sellingFlagName) {
            this.sellingFlagName = sellingFlagName;
        }

        public String getRestAmount() {
            return restAmount;
        }

        public void setRestAmount(String restAmount) {
            this.restAmount = restAmount;
        }

        public String getIssueAmount() {
            return issueAmount;
        }

        public void setIssueAmount(String issueAmount) {
            this.issueAmount = issueAmount;
        }

        public String getProgress() {
            return progress;
        }

        public void setProgress(String progress) {
            // Not computed from restAmount and issueAmount; each setter writes only its own field,
            // so the three can disagree unless the source sends them consistent.
            this.progress = progress;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getBackTime() {
            return backTime;
        }

        public void setBackTime(String backTime) {
            this.backTime = backTime;
        }

        public String getExpectTime() {
            return expectTime;
        }

        public void setExpectTime(String expectTime) {
            this.expectTime = expectTime;
        }

        public String getTopShowNum() {
            return topShowNum;
        }

        public void setTopShowNum(String topShowNum) {
            this.topShowNum = topShowNum;
        }

        public String getIssuer() {
            return issuer;
        }

        public void setIssuer(String issuer) {
            this.issuer = issuer;
        }

        public String getScanItemsPath() {
            return scanItemsPath;
        }

        public void setScanItemsPath(String scanItemsPath) {
            this.scanItemsPath = scanItemsPath;
        }

        public String getGuaranteeType() {
            return guaranteeType;
        }

        public void setGuaranteeType(String guaranteeType) {
            this.guaranteeType = guaranteeType;
        }

        public String getPlatFromGuarantee() {
            return platFromGuarantee;
        }

        public void setPlatFromGuarantee(String platFromGuarantee) {
            this.platFromGuarantee = platFromGuarantee;
        }

        public String getQualityGrade() {
            return qualityGrade;
        }

        public void setQualityGrade(String qualityGrade) {
            this.qualityGrade = qualityGrade;
        }

        public int getOrderCount() {
            return orderCount;
        }

        public void setOrderCount(int orderCount) {
            // No range check; a negative count is stored as given.
            this.orderCount = orderCount;
        }

        public String getInvestingMoney() {
            return investingMoney;
        }

        /**
         * Kept as a String like the other amounts, with no check that it is numeric.
         */
        public void setInvestingMoney(String investingMoney) {
            this.investingMoney = investingMoney;
        }

        public String getProductIconImgForApp() {
            return productIconImgForApp;
        }

        /**
         * Stored as given; nothing here checks that the value is a usable image path.
         */
        public void setProductIconImgForApp(String productIconImgForApp) {
            this.productIconImgForApp = productIconImgForApp;
        }
    }
}
