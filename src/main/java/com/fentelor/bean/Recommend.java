/*
 * Holds a result record made of a code string, a message string and a list of nested Data items,
 * each Data being a flat set of string properties for one listed item. Both classes implement
 * Serializable, so a whole Recommend with its items can go through Java serialization. Nothing
 * here parses, validates or converts a value, and every accessor only reads or replaces one field.
 */
package com.fentelor.bean;

import java.io.Serializable;
import java.util.List;

/**
 * All three fields start as null until their setters run, so callers must handle a null list as
 * well as an empty one.
 */
public class Recommend implements Serializable {

	private String code;
	private String message;
	/**
	 * Java serialization writes this list with the object, so the List implementation stored here
	 * must itself be serializable, or writeObject fails with NotSerializableException.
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
	 * Returns the stored list itself, not a copy, so adding or removing items through it changes
	 * this object.
	 */
	public List<Data> getData() {
		return data;
	}

	/**
	 * Keeps the caller's list reference as given; null is accepted and getData later returns null.
	 */
	public void setData(List<Data> data) {
		this.data = data;
	}

	/**
	 * Static nested, so a Data can be built without an outer Recommend instance. Every field is a
	 * String, including those named like rates, amounts, days and times, so any numeric or date
	 * meaning is left to the code that reads them.
	 */
	public static class Data implements Serializable {
		private String id;
		private String title;
		private String type;
		private String rate;
		private String subRate;
		private String days;
		private String bank;
		private String ptdiv;
		private String unit;
		private String sellingFlag;
		private String sellingFlagName;
		private String restAmount;
		private String issueAmount;
		private String progress;
		private String startTime;
		private String endTime;
		private String backTime;
		private String startInterestDay;
		/* 起投单位 */
		private String startUnit;
		/* 推荐图标 */
		private String recommendIconApp;

		private String tailedMarkMemo;

		private String guaranteeType;
		/** 标的图片 **/
		private String productIconImgForApp;

		/**转让周期图标*/
		private String transferCycleDaysImgApp;



		/**
		 * Each accessor below reads or overwrites one field with no defaulting, trimming or null
		 * check, so a value set to null reads back as null.
		 */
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

		public String getStartInterestDay() {
			return startInterestDay;
		}

		public void setStartInterestDay(String startInterestDay) {
			this.startInterestDay = startInterestDay;
		}

		public String getGuaranteeType() {
			return guaranteeType;
		}

		public void setGuaranteeType(String guaranteeType) {
			this.guaranteeType = guaranteeType;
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

		public String getProductIconImgForApp() {
			return productIconImgForApp;
		}

		public void setProductIconImgForApp(String productIconImgForApp) {
			this.productIconImgForApp = productIconImgForApp;
		}

	}
}
