/*
 * Describes one daily-gain product for display: its names, risk grade, icons, rates, memo lines,
 * order and amount figures, progress, selling flag and a short share link. Every value is text
 * except memo, which is an array of lines, and only getters exist.
 */
package com.fentelor.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Detail of the daily-gain (jrc) product, parsed from the reply's data object; handed on in a
 * Bundle.
 */
public class JinProductInfoBean implements Parcelable {
    private String id;
    private String productNo;
    private String title;
    private String type; // 活动标签 1-4
    private String qualityGrade; // 风险等级 R1-R5
    private String productIconImgForApp;
    private String recommendIconApp;
    private String rate;
    private String subRate;
    /**
     * getMemo returns the array itself, not a copy, so changing an element through it changes this
     * object too.
     */
    private String[] memo;
    private String orderCount;
    private String restAmount;
    private String issueAmount;
    /**
     * Kept as text, so it must be parsed before it can drive a progress bar.
     */
    private String progress; // 整数百分比
    private String sellingFlag; // "1" 在售
    private String shortShareUrl;

    public String getId() {
        return id;
    }

    public String getProductNo() {
        return productNo;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getQualityGrade() {
        return qualityGrade;
    }

    public String getProductIconImgForApp() {
        return productIconImgForApp;
    }

    public String getRecommendIconApp() {
        return recommendIconApp;
    }

    public String getRate() {
        return rate;
    }

    public String getSubRate() {
        return subRate;
    }

    public String[] getMemo() {
        return memo;
    }

    public String getOrderCount() {
        return orderCount;
    }

    public String getRestAmount() {
        return restAmount;
    }

    public String getIssueAmount() {
        return issueAmount;
    }

    public String getProgress() {
        return progress;
    }

    public String getSellingFlag() {
        return sellingFlag;
    }

    public String getShortShareUrl() {
        return shortShareUrl;
    }

    @Override
    public int describeContents() {
        // Zero means none of the contents is a file descriptor or another special object.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
