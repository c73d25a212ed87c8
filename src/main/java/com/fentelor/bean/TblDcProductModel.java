/*
 * Models one product as a mutable set of string properties, two string arrays and one int count,
 * with a getter and setter for each. The properties cover identity, rates, term, sale status,
 * amounts, dates, issuer and guarantee details, and descriptive text. It implements Android's
 * Parcelable interface, and toString prints most of the fields on one bracketed line. No method
 * derives one field from another, so related values such as restAmount, issueAmount and progress
 * stay consistent only if whoever fills the object keeps them so.
 */
package com.fentelor.bean;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * 
 * 产品实体类
 * 
 * 
 */
@SuppressLint("ParcelCreator")
public class TblDcProductModel implements Parcelable
{
	/** 产品id */
	private String id;
	/** 产品序号 */
	private String productNo;
	/** 产品名称 */
	private String title;
	/** 产品类型 */
	private String type;
	/** 年收益率 */
	private String rate;
	/** 年收益率2 */
	private String subRate;
	/** 期限周期 */
	private String days;
	/** 银行标记 */
	private String bank;
	/** 专享标记 */
	private String ptdiv;
	/** 期限单位 */
	private String unit;
	/** 状态标记 */
	private String sellingFlag;
	/** 状态标记名称 */
	private String sellingFlagName;
	/** 剩余额度 */
	private String restAmount;
	/** 发行额度 */
	private String issueAmount;
	/** 进度 */
	private String progress;
	/** 产品上架时间 */
	private String startTime;
	/** 场景下架或募集结束时间 */
	private String endTime;
	/** 产品结束时间 */
	private String backTime;
	/** 预期收益时间 */
	private String expectTime;
	/** 起息日 */
	private String startInterestDay;
	/** 开放日 */
	private String openDay;
	/** 推荐图标 */
	private String recommendIconApp;
	/** 推荐位置 */
	private String topShowNum;
	/** 发行人 */
	private String issuer = null;
	/** 截图存放路径 */
	private String scanItemsPath = null;
	private String guaranteeType;
	/** 担保方 */
	private String platFromGuarantee = null;
	/**
	 * The explicit null initializers on this and the nearby fields match Java's default for object
	 * fields, so every String and array field starts as null; orderCount, an int, starts at 0.
	 */
	private String insuranceCompany = null;
	/** 质量等级 */
	private String qualityGrade = null;
	/** 产品介绍 */
	private String productIntroduce = null;
	/** 委托信息 */
	private String[] memo = null;
	/** 时间的描述 */
	private String desc = null;
	/** 进行的进度 */
	private String[] dateProgress = null;
	/** 失效原因 */
	private String invalidReason = null;
	/** 在购买此标的人数 */
	private int orderCount;
	/** 短链接 */
	private String shortShareUrl;
	/** 预计的投资金额 */
	private String investingMoney;

	/**
	 * Returning 0 tells the Parcelable contract that the flattened form holds no special objects
	 * such as file descriptors.
	 */
	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
	}

	/**
	 * Getters hand back the stored reference and setters overwrite it with no check; a null passed
	 * in is stored and later returned as null.
	 */
	public String getRecommendIconApp()
	{
		return recommendIconApp;
	}

	public void setRecommendIconApp(String recommendIconApp)
	{
		this.recommendIconApp = recommendIconApp;
	}

	public String getShortShareUrl()
	{
		return shortShareUrl;
	}

	public void setShortShareUrl(String shortShareUrl)
	{
		this.shortShareUrl = shortShareUrl;
	}

	/** 标的图片 **/
	private String productIconImgForApp;

	/**
	 * The image field is declared among the accessors instead of with the other fields, but it is
	 * still an ordinary instance field that starts as null.
	 */
	public String getProductIconImgForApp() {
		return productIconImgForApp;
	}

	public void setProductIconImgForApp(String productIconImgForApp) {
		this.productIconImgForApp = productIconImgForApp;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getRate()
	{
		return rate;
	}

	public void setRate(String rate)
	{
		this.rate = rate;
	}

	public String getSubRate()
	{
		return subRate;
	}

	public void setSubRate(String subRate)
	{
		this.subRate = subRate;
	}

	public String getDays()
	{
		return days;
	}

	public void setDays(String days)
	{
		this.days = days;
	}

	public String getBank()
	{
		return bank;
	}

	public void setBank(String bank)
	{
		this.bank = bank;
	}

	public String getPtdiv()
	{
		return ptdiv;
	}

	public void setPtdiv(String ptdiv)
	{
		this.ptdiv = ptdiv;
	}

	public String getUnit()
	{
		return unit;
	}

	public void setUnit(String unit)
	{
		this.unit = unit;
	}

	/**
	 * sellingFlag and sellingFlagName are separate fields; setting one never updates the other.
	 */
	public String getSellingFlag()
	{
		return sellingFlag;
	}

	public void setSellingFlag(String sellingFlag)
	{
		this.sellingFlag = sellingFlag;
	}

	public String getSellingFlagName()
	{
		return sellingFlagName;
	}

	public void setSellingFlagName(String sellingFlagName)
	{
		this.sellingFlagName = sellingFlagName;
	}

	/**
	 * Amounts and progress are strings that are never parsed here; any arithmetic on them must
	 * convert them first and handle null or non-numeric text.
	 */
	public String getRestAmount()
	{
		return restAmount;
	}

	public void setRestAmount(String restAmount)
	{
		this.restAmount = restAmount;
	}

	public String getIssueAmount()
	{
		return issueAmount;
	}

	public void setIssueAmount(String issueAmount)
	{
		this.issueAmount = issueAmount;
	}

	public String getProgress()
	{
		return progress;
	}

	public void setProgress(String progress)
	{
		this.progress = progress;
	}

	public String getStartTime()
	{
		return startTime;
	}

	public void setStartTime(String startTime)
	{
		this.startTime = startTime;
	}

	public String getEndTime()
	{
		return endTime;
	}

	public void setEndTime(String endTime)
	{
		this.endTime = endTime;
	}

	public String getBackTime()
	{
		return backTime;
	}

	public void setBackTime(String backTime)
	{
		this.backTime = backTime;
	}

	public String getTopShowNum()
	{
		return topShowNum;
	}

	public void setTopShowNum(String topShowNum)
	{
		this.topShowNum = topShowNum;
	}

	public String getIssuer()
	{
		return issuer;
	}

	public void setIssuer(String issuer)
	{
		this.issuer = issuer;
	}

	public String getScanItemsPath()
	{
		return scanItemsPath;
	}

	public void setScanItemsPath(String scanItemsPath)
	{
		this.scanItemsPath = scanItemsPath;
	}

	public String getGuaranteeType()
	{
		return guaranteeType;
	}

	public void setGuaranteeType(String guaranteeType)
	{
		this.guaranteeType = guaranteeType;
	}

	public String getPlatFromGuarantee()
	{
		return platFromGuarantee;
	}

	public void setPlatFromGuarantee(String platFromGuarantee)
	{
		this.platFromGuarantee = platFromGuarantee;
	}

	public String getInsuranceCompany()
	{
		return insuranceCompany;
	}

	public void setInsuranceCompany(String insuranceCompany)
	{
		this.insuranceCompany = insuranceCompany;
	}

	public String getInvestingMoney()
	{
		return investingMoney;
	}

	public void setInvestingMoney(String investingMoney)
	{
		this.investingMoney = investingMoney;
	}

	public String getProductNo()
	{
		return productNo;
	}

	public void setProductNo(String productNo)
	{
		this.productNo = productNo;
	}

	public String getStartInterestDay()
	{
		return startInterestDay;
	}

	public void setStartInterestDay(String startInterestDay)
	{
		this.startInterestDay = startInterestDay;
	}

	public String getOpenDay()
	{
		return openDay;
	}

	public void setOpenDay(String openDay)
	{
		this.openDay = openDay;
	}

	public String getQualityGrade()
	{
		return qualityGrade;
	}

	public void setQualityGrade(String qualityGrade)
	{
		this.qualityGrade = qualityGrade;
	}

	public String getProductIntroduce()
	{
		return productIntroduce;
	}

	public void setProductIntroduce(String productIntroduce)
	{
		this.productIntroduce = productIntroduce;
	}

	public String getExpectTime()
	{
		return expectTime;
	}

	public void setExpectTime(String expectTime)
	{
		this.expectTime = expectTime;
	}

	/**
	 * orderCount is the only primitive field, so an object never given a count reports 0 rather
	 * than null, and a reader cannot tell an unset count from a real zero.
	 */
	public int getOrderCount()
	{
		return orderCount;
	}

	public void setOrderCount(int orderCount)
	{
		this.orderCount = orderCount;
	}

	/**
	 * Returns the array itself, not a copy: writing into it changes this model's memo, and a null
	 * memo comes back as null.
	 */
	public String[] getMemo()
	{
		return memo;
	}

	/**
	 * Keeps the caller's array reference, so edits the caller later makes to that array show up
	 * here.
	 */
	public void setMemo(String[] memo)
	{
		this.memo = memo;
	}

	public String getDesc()
	{
		return desc;
	}

	public void setDesc(String desc)
	{
		this.desc = desc;
	}

	/**
	 * Like memo, the array is shared, not copied, in both directions.
	 */
	public String[] getDateProgress()
	{
		return dateProgress;
	}

	public void setDateProgress(String[] dateProgress)
	{
		this.dateProgress = dateProgress;
	}

	public String getInvalidReason()
	{
		return invalidReason;
	}

	public void setInvalidReason(String invalidReason)
	{
		this.invalidReason = invalidReason;
	}

	/**
	 * Builds the text by concatenation, so a null field appears as the word null. The two arrays
	 * go through Arrays.toString, which lists their elements instead of an identity hash; for
	 * example, memo {"a","b"} prints memo=[a, b], and a null array prints memo=null.
	 */
	@Override
	public String toString() {
		return "ProductDisplayModel [id=" + id + ", productNo=" + productNo + ", title=" + title + ", type=" + type + ", rate=" + rate + ", subRate=" + subRate + ", days=" + days + ", bank=" + bank + ", ptdiv=" + ptdiv + ", unit=" + unit + ", sellingFlag=" + sellingFlag + ", sellingFlagName="
				+ sellingFlagName + ", restAmount=" + restAmount + ", issueAmount=" + issueAmount + ", progress=" + progress + ", startTime=" + startTime + ", endTime=" + endTime + ", backTime=" + backTime + ", expectTime=" + expectTime + ", startInterestDay=" + startInterestDay + ", openDay="
				+ openDay + ", topShowNum=" + topShowNum + ", issuer=" + issuer + ", scanItemsPath=" + scanItemsPath + ", guaranteeType=" + guaranteeType + ", platFromGuarantee=" + platFromGuarantee + ", insuranceCompany=" + insuranceCompany + ", qualityGrade=" + qualityGrade + ", productIntroduce="
				+ productIntroduce + ", memo=" + Arrays.toString(memo) + ", desc=" + desc + ", dateProgress=" + Arrays.toString(dateProgress) + ", invalidReason=" + invalidReason + ", orderCount=" + orderCount + ", investingMoney=" + investingMoney + "]";
	}

}
