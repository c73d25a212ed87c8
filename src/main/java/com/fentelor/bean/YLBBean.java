/*
 * Models a response holding a code, a message and a list of Data product records, each record a
 * set of private String fields reached only through getters and setters. The list is stored and
 * returned as the same reference, so changes made through getData() show in the bean. Data is a
 * non-static inner class, so every record is tied to an enclosing YLBBean instance. No parsing,
 * validation or defaults happen here; an unset field or list reads as null.
 */
package com.fentelor.bean;

import java.util.List;

public class YLBBean {
    /**
     * Private, unlike UserInfoBean's public fields, so all access goes through the accessors
     * below.
     */
    private String code;

    private String message;

    /**
     * Null until setData is called; an empty list and a null list are different states that the
     * caller has to tell apart.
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

    /**
     * Returns the stored list itself, so adding or removing items through the result changes this
     * bean's data.
     */
    public List<Data> getData() {
        return data;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list are
     * visible here.
     */
    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * Inner, not static: creating a record outside YLBBean needs an enclosing instance, as in
     * bean.new Data().
     */
    public final class Data {
        private String id;  //产品id

        private String productNo;//产品代码

        private String recommendIconApp;

        private String title;

        /**
         * Rate, days, amounts and progress below are held as text; numeric work needs parsing, and
         * a null or malformed value reaches the caller unchanged.
         */
        private String rate;

        private String subRate;

        private String days;

        private String ptdiv;

        private String unit;

        private String sellingFlag;

        private String sellingFlagName;

        private String restAmount;

        private String issueAmount;

        private String progress;

        /**
         * Times and days are plain strings; this class fixes and checks no date format.
         */
        private String startTime;

        private String endTime;

        private String backTime;

        private String startInterestDay;

        private String openDay;

        private String topShowNum;

        private String issuer;

        private String qualityGrade;

        private String productIntroduce; //产品简述

        /**
         * The order count is a string, so an absent count is null rather than 0.
         */
        private String orderCount;

        private String  productIconImgForApp;//产品图片

        private String type;

        /**
         * Each get/set pair maps one to one onto a private field above, with no side effects or
         * checks.
         */
        public String getRecommendIconApp() {
            return recommendIconApp;
        }

        public void setRecommendIconApp(String recommendIconApp) {
            this.recommendIconApp = recommendIconApp;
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

        /**
         * Returns progress as the stored string; no range such as 0 to 100 is enforced here.
         */
        public String getProgress() {
            return progress;
        }

        public void setProgress(String progress) {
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

        public String getStartInterestDay() {
            return startInterestDay;
        }

        public void setStartInterestDay(String startInterestDay) {
            this.startInterestDay = startInterestDay;
        }

        public String getOpenDay() {
            return openDay;
        }

        public void setOpenDay(String openDay) {
            this.openDay = openDay;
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

        public String getQualityGrade() {
            return qualityGrade;
        }

        public void setQualityGrade(String qualityGrade) {
            this.qualityGrade = qualityGrade;
        }

        public String getProductIntroduce() {
            return productIntroduce;
        }

        public void setProductIntroduce(String productIntroduce) {
            this.productIntroduce = productIntroduce;
        }

        public String getOrderCount() {
            return orderCount;
        }

        public void setOrderCount(String orderCount) {
            this.orderCount = orderCount;
        }

        public String getProductIconImgForApp() {
            return productIconImgForApp;
        }

        public void setProductIconImgForApp(String productIconImgForApp) {
            this.productIconImgForApp = productIconImgForApp;
        }

        /**
         * Returns the stored type text as is; this class defines no set of allowed values.
         */
        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

}
