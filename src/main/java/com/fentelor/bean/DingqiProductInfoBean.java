/*
 * Holds the display details of one fixed-term product together with the viewer's account state,
 * such as login, identity check and trade-password status. Most values are text. hasIntroduce,
 * isLogined, isAuth and orderCount are int and saleCountdown is long, so those read 0 when never
 * set, while text and array fields read null. Accessors only store and return values; toString
 * builds a one-line summary of many of the fields, and describeContents returns 0 for the
 * Parcelable contract.
 */
package com.fentelor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * Fields are declared in no fixed order, several after the accessors that use them. Java field
 * order does not affect access, so regrouping them changes no behavior.
 */
public class DingqiProductInfoBean implements Parcelable {

	/** 定期ID */
	private String id;

	/** 转让期天数 */
	private String transferCycleDays;
	
	/** 原产品ID */
	private String originProductId;
	
	/** 认购冻结费率 */
	private String transferFeeRate;
	
	/** 转让期到期日 */
	private String transferCycleDate;
	/** 转让期图片区分 */
	private String transferCycleDaysImgApp;
	/** 目标收益率描述 */
	private String tailedMarkMemo;

	/** 起息天数 */
	private String startUnit;

	/**
	 * Held as text with no format check; no method here reads it other than its accessors.
	 */
	private String recommendIconApp;

	/** 产品海报地址 */
	private String productIconImgForApp;
	/** 标的进度 */
	private String[] dateProgress;

	/**
	 * The day count and transferCycleDate are stored separately. Setting the days does not
	 * recompute the date, and the reverse is also true.
	 */
	public String getTransferCycleDays() {
		return transferCycleDays;
	}

	public void setTransferCycleDays(String transferCycleDays) {
		this.transferCycleDays = transferCycleDays;
	}
	
	public String getOriginProductId() {
		return originProductId;
	}

	public void setOriginProductId(String originProductId) {
		this.originProductId = originProductId;
	}
	
	/**
	 * Fee rate is text, so a caller must parse it before applying it to an amount.
	 */
	public String getTransferFeeRate() {
		return transferFeeRate;
	}

	public void setTransferFeeRate(String transferFeeRate) {
		this.transferFeeRate = transferFeeRate;
	}

	public String getTransferCycleDate() {
		return transferCycleDate;
	}

	public void setTransferCycleDate(String transferCycleDate) {
		this.transferCycleDate = transferCycleDate;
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

	/** 是否介绍佣金 */
	private int hasIntroduce;

	/**
	 * An int, so an unset bean reads 0 here rather than null.
	 */
	public int getHasIntroduce() {
		return hasIntroduce;
	}

	public void setHasIntroduce(int hasIntroduce) {
		this.hasIntroduce = hasIntroduce;
	}

	/**
	 * Kept as text; no accessor here interprets it.
	 */
	private String showProblemFlg;

	public String getShowProblemFlg() {
		return showProblemFlg;
	}

	public void setShowProblemFlg(String showProblemFlg) {
		this.showProblemFlg = showProblemFlg;
	}

	/** 空字符串为可以购买，有消息时则不能购买 */
	private String noTradePwdTipMsg;

	/**
	 * The matching setter sits further down. Null, the default when never set, differs from the
	 * empty string named in the field note. A test such as msg == null || msg.isEmpty() treats
	 * both as empty, while equals("") accepts only the empty string.
	 */
	public String getNoTradePwdTipMsg() {
		return noTradePwdTipMsg;
	}

	/** 是否登陆:0:登陆 1:未登录 */
	private int isLogined;

	/**
	 * Being an int, an unset bean reads 0, which by the field note means logged in.
	 */
	public int getIsLogined() {
		return isLogined;
	}

	public void setIsLogined(int isLogined) {
		this.isLogined = isLogined;
	}

	/** 个人认证情况: 1:认证通过 0:未认证 */
	private int isAuth;

	/**
	 * An unset bean reads 0, which by the field note means not authenticated.
	 */
	public int getIsAuth() {
		return isAuth;
	}

	public void setIsAuth(int isAuth) {
		this.isAuth = isAuth;
	}

	/** 是否设置过交易密码:0有 1:没有 */
	private String isHasTradePwd;

	/**
	 * This flag is a String, unlike the int login and auth flags, so compare it with
	 * "0".equals(...) rather than ==.
	 */
	public String getIsHasTradePwd() {
		return isHasTradePwd;
	}

	public void setIsHasTradePwd(String isHasTradePwd) {
		this.isHasTradePwd = isHasTradePwd;
	}

	public void setNoTradePwdTipMsg(String noTradePwdTipMsg) {
		this.noTradePwdTipMsg = noTradePwdTipMsg;
	}

	/** 产品编号 */
	private String productNo;

	/** 产品名称 */
	private String title;

	/** 定期的利率 */
	private String rate;

	/** 定期的附加利率 */
	private String subRate;

	/** 定期产品类型 */
	private String type;

	/** 定期产品起息点 */
	private String startInterestDay;

	/** 定期产品可兑期 */
	private String openDay;

	/** 定期的单位额度 */
	private String unit;

	/** 期 */
	private String days;

	/** 定期产品所在银行 */
	private String bank;

	/** 定期产品类型 */
	private String ptdiv;

	/** 起息小时 */
	private String hour;

	/** 起息分 */
	private String minute;

	/** 起息秒 */
	private String second;

	/** 产品状态 */
	private String sellingFlag;

	/** 产品时间的初始化的状态 */
	private String sellingFlagName;

	/** 产品剩余额度 */
	private String restAmount;

	/** 产品总额度 */
	private String issueAmount;

	/** 产品进度 */
	private String progress;

	/**
	 * Poster address is stored as given; no check is made that it is a usable path.
	 */
	public String getProductIconImgForApp() {
		return productIconImgForApp;
	}

	public void setProductIconImgForApp(String productIconImgForApp) {
		this.productIconImgForApp = productIconImgForApp;
	}

	/**
	 * Returns the stored array itself, so edits to its elements change this bean. It reads null if
	 * never set.
	 */
	public String[] getDateProgress() {
		return dateProgress;
	}

	public void setDateProgress(String[] dateProgress) {
		this.dateProgress = dateProgress;
	}

	/** 计息起始日 */
	private String startTime;

	/** 回款日 */
	private String backTime;

	/** 结束时间 */
	private String endTime;

	/**
	 * An explicit null matches Java's default for object fields. The same holds for the other
	 * fields initialized to null below.
	 */
	private String issuer = null;

	/** 风控资料 */
	private String scanItemsPath = null;

	/** 定期产品担保类型 1:平台担保本息,2:担保公司担保本息,3:自有担保基金担保本息,4:保险公司担保本息，5:银行 */
	private String guaranteeType;

	/** 审核结果 */
	private String invalidReason = null;

	/** 计息起始日是否展示 0不展示， 1展示，2T+1为0时隐藏 3同事展示 4 T+1，T+X文字展示 */
	private String topShowNum;

	/** 定期产品的担保 */
	private String platFromGuarantee = null;

	/** 保险公司 */
	private String insuranceCompany = null;

	/** 在投金额 */
	private String investingMoney;

	public String getProductNo() {
		return productNo;
	}

	public void setProductNo(String productNo) {
		this.productNo = productNo;
	}

	/**
	 * Start-interest point is plain text, kept apart from startTime; setting one does not fill the
	 * other.
	 */
	public String getStartInterestDay() {
		return startInterestDay;
	}

	public void setStartInterestDay(String startInterestDay) {
		this.startInterestDay = startInterestDay;
	}

	/** 可兑天数 */
	public String getOpenDay() {
		return openDay;
	}

	public void setOpenDay(String openDay) {
		this.openDay = openDay;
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

	/**
	 * rate and subRate stay separate. For example, rate "5" and subRate "1" are not summed here,
	 * so any combined figure of 6 must be computed by the caller.
	 */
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

	/**
	 * issueAmount, restAmount and progress are not linked. For example, issueAmount "1000" with
	 * restAmount "400" leaves progress as whatever was set, not 60.
	 */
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

	/**
	 * Values 0 to 4 from the field note arrive as text, so compare with "0".equals(...) and the
	 * like.
	 */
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

	/** 质量等级 */
	private String qualityGrade = null;

	public String getQualityGrade() {
		return qualityGrade;
	}

	public void setQualityGrade(String qualityGrade) {
		this.qualityGrade = qualityGrade;
	}

	public String getInvalidReason() {
		return invalidReason;
	}

	public void setInvalidReason(String invalidReason) {
		this.invalidReason = invalidReason;
	}

	/** 产品简介 */
	private String productIntroduce = null;

	public String getProductIntroduce() {
		return productIntroduce;
	}

	public void setProductIntroduce(String productIntroduce) {
		this.productIntroduce = productIntroduce;
	}

	/**
	 * 预计时间
	 */
	private String expectTime;

	public String getExpectTime() {
		return expectTime;
	}

	public void setExpectTime(String expectTime) {
		this.expectTime = expectTime;
	}

	/**
	 * 当前产品购买笔数
	 */
	private int orderCount;

	/**
	 * Here an int that defaults to 0, while DebtDetailBean keeps the same value as text.
	 */
	public int getOrderCount() {
		return orderCount;
	}

	public void setOrderCount(int orderCount) {
		this.orderCount = orderCount;
	}

	/** 问题件标记 */
	private String memo[] = null;

	/**
	 * Returns the stored array reference, or null by default.
	 */
	public String[] getMemo() {
		return memo;
	}

	public void setMemo(String[] memo) {
		this.memo = memo;
	}

	/** 备注信息 */
	private String desc = null;

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getHour() {
		return hour;
	}

	public void setHour(String hour) {
		this.hour = hour;
	}

	public String getMinute() {
		return minute;
	}

	public void setMinute(String minute) {
		this.minute = minute;
	}

	public String getSecond() {
		return second;
	}

	public void setSecond(String second) {
		this.second = second;
	}

	/**
	 * 预约过期时间 预约生效时间
	 */
	private long saleCountdown;

	/**
	 * A long that reads 0 when never set. It holds the same-named String value in DebtDetailBean
	 * only after a parse.
	 */
	public long getSaleCountdown() {
		return saleCountdown;
	}

	public void setSaleCountdown(long saleCountdown) {
		this.saleCountdown = saleCountdown;
	}

	/**
	 * 分享短地址
	 */
	private String shortShareUrl;

	/**
	 * Short share address is text; the setter checks no format.
	 */
	public String getShortShareUrl() {
		return shortShareUrl;
	}

	public void setShortShareUrl(String shortShareUrl) {
		this.shortShareUrl = shortShareUrl;
	}

	@Override
	public String toString() {
		// Labels the summary ProductDisplayModel. Null fields print as "null", and memo goes
		// through Arrays.toString, so {"a","b"} shows as [a, b] and a null array as null rather
		// than a type and hash. Fields such as transferCycleDays, hasIntroduce, isLogined, isAuth,
		// noTradePwdTipMsg, saleCountdown, shortShareUrl and dateProgress are not part of the
		// string.
		return "ProductDisplayModel [id=" + id + ", productNo=" + productNo + ", title=" + title + ", type=" + type + ", rate=" + rate + ", subRate="
				+ subRate + ", days=" + days + ", bank=" + bank + ", ptdiv=" + ptdiv + ", unit=" + unit + ", sellingFlag=" + sellingFlag
				+ ", sellingFlagName=" + sellingFlagName + ", restAmount=" + restAmount + ", issueAmount=" + issueAmount + ", progress=" + progress
				+ ", startTime=" + startTime + ", endTime=" + endTime + ", backTime=" + backTime + ", expectTime=" + expectTime
				+ ", startInterestDay=" + startInterestDay + ", openDay=" + openDay + ", topShowNum=" + topShowNum + ", issuer=" + issuer
				+ ", scanItemsPath=" + scanItemsPath + ", guaranteeType=" + guaranteeType + ", platFromGuarantee=" + platFromGuarantee
				+ ", insuranceCompany=" + insuranceCompany + ", qualityGrade=" + qualityGrade + ",invalidReason=" + invalidReason
				+ ", productIntroduce=" + productIntroduce + ", memo=" + Arrays.toString(memo) + ", desc=" + desc + ", orderCount=" + orderCount
				+ ", investingMoney=" + investingMoney + "]";
	}

	@Override
	public int describeContents() {
		// Returning 0 declares that the flattened form holds no special objects, such as file
		// descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
	}

}
