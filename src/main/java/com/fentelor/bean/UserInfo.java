/*
 * Holds a user's summary figures and status flags as public string fields, each with a getter and
 * setter. The figures are points, investment, earnings and coupon; the flags cover trade password,
 * unread messages, sign-in, verification and bound card. It implements Parcelable, and it keeps
 * values as given, with no parsing or derivation.
 */
package com.fentelor.bean;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressLint("ParcelCreator")
public class UserInfo implements Parcelable {
	/** 积分 */
	public String integration;
	/** 投资信息 */
	public String investment;
	/** 累积收益 */
	public String totalEarning;
	/** 计划的收益 */
	public String planEarning;
	/** 附加收益 */
	public String plusEarning;
	/** 认证标记 */
	public String auth;
	/** 红包 */
	public String coupon;
	/** 是否有交易密码 */
	public String hasTradePassword;
	/** 累计总收益 */
	public String totalEarningOrg;
	/**
	 * Public like the rest, so code may read or write this field directly as well as through its
	 * accessors.
	 */
	public String tradePasswordWarning;
	/** 是否有未读消息 */
	public String hasUnread;
	/** 是否签到 */
	public String isSigned;
	/** 是否进行了实名认证 */
	public String isAuth;
	/** 是否绑定了银行卡 */
	public String isBoundCard;

	/**
	 * Returning 0 tells the Parcelable contract that the parcel carries no file descriptors or
	 * other special objects.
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
	 * Each accessor pair only reads or replaces one field; null is stored and returned unchanged.
	 */
	public String getIsAuth()
	{
		return isAuth;
	}

	public void setIsAuth(String isAuth)
	{
		this.isAuth = isAuth;
	}

	public String getTradePasswordWarning()
	{
		return tradePasswordWarning;
	}

	public void setTradePasswordWarning(String tradePasswordWarning)
	{
		this.tradePasswordWarning = tradePasswordWarning;
	}

	public String getHasUnread()
	{
		return hasUnread;
	}

	public void setHasUnread(String hasUnread)
	{
		this.hasUnread = hasUnread;
	}

	public String getIsSigned()
	{
		return isSigned;
	}

	public void setIsSigned(String isSigned)
	{
		this.isSigned = isSigned;
	}

	/**
	 * totalEarningOrg and totalEarning are separate strings, and neither getter derives one from
	 * the other.
	 */
	public String getTotalEarningOrg()
	{
		return totalEarningOrg;
	}

	public void setTotalEarningOrg(String totalEarningOrg)
	{
		this.totalEarningOrg = totalEarningOrg;
	}

	public String getIsBoundCard()
	{
		return isBoundCard;
	}

	public void setIsBoundCard(String isBoundCard)
	{
		this.isBoundCard = isBoundCard;
	}

	public String getHasTradePassword()
	{
		return hasTradePassword;
	}

	public void setHasTradePassword(String hasTradePassword)
	{
		this.hasTradePassword = hasTradePassword;
	}

	public String getCoupon()
	{
		return coupon;
	}

	public void setCoupon(String coupon)
	{
		this.coupon = coupon;
	}

	public String getAuth()
	{
		return auth;
	}

	public void setAuth(String auth)
	{
		this.auth = auth;
	}

	/**
	 * plusEarning and planEarning are stored separately, and no total of the earnings is computed
	 * here.
	 */
	public String getPlusEarning()
	{
		return plusEarning;
	}

	public void setPlusEarning(String plusEarning)
	{
		this.plusEarning = plusEarning;
	}

	public String getPlanEarning()
	{
		return planEarning;
	}

	public void setPlanEarning(String planEarning)
	{
		this.planEarning = planEarning;
	}

	public String getIntegration()
	{
		return integration;
	}

	public void setIntegration(String integration)
	{
		this.integration = integration;
	}

	public String getInvestment()
	{
		return investment;
	}

	public void setInvestment(String investment)
	{
		this.investment = investment;
	}

	public String getTotalEarning()
	{
		return totalEarning;
	}

	public void setTotalEarning(String totalEarning)
	{
		this.totalEarning = totalEarning;
	}
}
