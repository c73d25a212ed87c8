/*
 * Carries one product's display data as text fields plus an int count and a string array. Values
 * are filled through setters and read through getters, with no conversion or checks between them.
 * toString prints every field, so one call logs a whole record.
 */
package com.fentelor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * Each field is private and has one getter and one setter; no constructor is declared, so
 * instances start with every String null and orderCount 0.
 */
public class HyProductInfoBean implements Parcelable {

    private String id;// 产品id
    private String title;// 产品标题
    private String type;// 产品类型
    private String rate;// 中间利率
    private String subRate;// 中间补贴利率
    private String days;// 期限
    private String bank;
    private String ptdiv;
    private String unit;// 起投金额
    private String sellingFlag;// 产品状态
    private String sellingFlagName;// 售卖状态中文
    private String restAmount;// 剩余可投
    private String issueAmount;// 发行总量
    /**
     * Stored independently of restAmount and issueAmount, and no method here recomputes progress
     * from them. A caller that changes one must set the others itself to keep them consistent.
     */
    private String progress;// 进度
    private String startTime;// 产品上线时间
    private String endTime;// 产品下线时间
    private String backTime;// 还款
    /**
     * productNo is kept apart from id; the class never derives one from the other.
     */
    private String productNo;
    private String startInterestDay;
    private String openDay;
    private String topShowNum;// 累计投资人数
    /**
     * The explicit null initialisers here and below match Java's default for fields, so an unset
     * value reads as null and prints as null in toString.
     */
    private String issuer = null;// 发行方
    private String scanItemsPath = null;// 风险审查页面
    /**
     * Free text. The related platFromGuarantee and insuranceCompany fields are set on their own,
     * and nothing here clears one when guaranteeType changes.
     */
    private String guaranteeType;// 担保方式(平台担保或保险担保)
    private String platFromGuarantee = null;// 平台担保
    private String insuranceCompany = null;// 保险
    private String qualityGrade = null;// 质量等级
    private String productIntroduce = null;// 产品介绍

    /**
     * Not copied by setMemo or getMemo: the bean shares the caller's array, so later edits to it
     * show through getMemo and in toString.
     */
    private String[] memo = null;

    private String desc = null;

    /**
     * A primitive, so it reads as 0 rather than null until setOrderCount is called.
     */
    private int orderCount;

    /**
     * Held as a String like the other money values, so callers parse it before doing arithmetic.
     */
    private String investingMoney;

    /**
     * Returns 0 to report that the parcelled form holds no special objects such as file
     * descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getInsuranceCompany() {
        return insuranceCompany;
    }

    public void setInsuranceCompany(String insuranceCompany) {
        this.insuranceCompany = insuranceCompany;
    }

    public String getInvestingMoney() {
        return investingMoney;
    }

    public void setInvestingMoney(String investingMoney) {
        this.investingMoney = investingMoney;
    }

    public String getProductNo() {
        return productNo;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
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

    /**
     * <br>
     * 方法说明: 获取预约到期日 <br>
     * 输入参数: <br>
     * 返回类型: String<br>
     */
    public String getExpectTime() {
        // Reads the expectTime field declared further down; Java lets a method use a field
        // declared after it.
        return expectTime;
    }

    /**
     * <br>
     * 方法说明: 设置预约到期日 <br>
     * 输入参数: String<br>
     */
    public void setExpectTime(String expectTime) {
        this.expectTime = expectTime;
    }

    /**
     * Returns the stored array itself, or null when none has been set.
     */
    public String[] getMemo() {
        return memo;
    }

    public void setMemo(String[] memo) {
        this.memo = memo;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * <br>
     * 方法说明: 产品的申请数量<br>
     * 输入参数: <br>
     * 返回类型: int<br>
     */
    public int getOrderCount() {
        // Returns the count exactly as set; no method here counts anything itself.
        return orderCount;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    /**
     * Declared after its accessors but still defaults to null like the other Strings, so
     * getExpectTime returns null until setExpectTime is called.
     */
    private String expectTime;

    @Override
    public String toString() {
        // Every field appears once, with productNo placed next to id and expectTime after
        // backTime, so the output order differs from the declaration order. Concatenation turns
        // each null String into the text null. Arrays.toString renders memo's elements, for
        // example {"a","b"} as [a, b], or null when memo is unset.
        return "ProductDisplayModel [id=" + id + ", productNo=" + productNo
                + ", title=" + title + ", type=" + type + ", rate=" + rate
                + ", subRate=" + subRate + ", days=" + days + ", bank=" + bank
                + ", ptdiv=" + ptdiv + ", unit=" + unit + ", sellingFlag="
                + sellingFlag + ", sellingFlagName=" + sellingFlagName
                + ", restAmount=" + restAmount + ", issueAmount=" + issueAmount
                + ", progress=" + progress + ", startTime=" + startTime
                + ", endTime=" + endTime + ", backTime=" + backTime
                + ", expectTime=" + expectTime + ", startInterestDay="
                + startInterestDay + ", openDay=" + openDay + ", topShowNum="
                + topShowNum + ", issuer=" + issuer + ", scanItemsPath="
                + scanItemsPath + ", guaranteeType=" + guaranteeType
                + ", platFromGuarantee=" + platFromGuarantee
                + ", insuranceCompany=" + insuranceCompany + ", qualityGrade="
                + qualityGrade + ", productIntroduce=" + productIntroduce
                + ", memo=" + Arrays.toString(memo) + ", desc=" + desc
                + ", orderCount=" + orderCount + ", investingMoney="
                + investingMoney + "]";
    }

}
