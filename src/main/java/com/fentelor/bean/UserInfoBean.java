/*
 * Holds a response made of a code, a message and a nested Data record of account figures and
 * flags, with every value kept as a String. Fields are public and each also has a plain getter and
 * setter, so both routes read and write the same storage, with no checks or conversion. Data is a
 * non-static inner class, so each Data belongs to an enclosing UserInfoBean and must be created
 * through one. The class declares Parcelable, and describeContents reports no special contents.
 */
package com.fentelor.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfoBean implements Parcelable {

    /**
     * Status code of the response, kept as text; it is null until set, and no allowed values are
     * defined or checked here.
     */
    public String code;

    /**
     * Message text sent with the code; it is stored and returned unchanged.
     */
    public String message;

    /**
     * Payload record; it is null until assigned, so anything read through getData() needs a null
     * check before its fields are used.
     */
    public Data data;

    public String getCode() {
        return code;
    }

    /**
     * Stores the value exactly as given, including null or an empty string; nothing is trimmed or
     * validated.
     */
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

    @Override
    public int describeContents() {
        // Returns 0 under the Parcelable contract, meaning the object carries no file descriptors
        // or other special contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    /**
     * Because this class is inner and not static, each Data keeps a hidden reference to the
     * UserInfoBean that made it, so code outside needs outer.new Data() to build one; final stops
     * subclassing.
     */
    public final class Data {
        /**
         * The authentication value is a string code, not a number or enum, so callers compare it
         * as text.
         */
        public String auth;        //认证状态码

        public String integration; //积分

        public String coupon;      //优惠券

        /**
         * These amount fields are text, so any sum or comparison needs parsing first; the
         * accessors pass a null or non-numeric value through unchanged.
         */
        public String planEarning; //计划收益（元）

        public String investment;  //投资总额（元）

        public String plusEarning; //加息收益（元）

        public String totalEarning;//累计收益（元）

        public String totalEarningOrg;//累计收益机构

        public String totalNetEarning;//累计网贷收益

        /**
         * Flags given as "Y"/"N" are strings, not booleans; comparing with "Y".equals(x) lets an
         * unset null flag read as not set instead of throwing.
         */
        public String hasUnread;   //是否存在未读消息，"Y"和"N"

        public String isSigned;    //是否已签到，"Y"和"N"

        /**
         * The coin count is held as text and is never parsed here.
         */
        public String todaySignGolas; //今日签到能获得的金币数

        public String hasMail;     //是否有邮寄地址，"Y"和"N"

        public String mailAddress; //邮寄地址

        /**
         * Counts are held as strings, so an absent value is null rather than 0.
         */
        public String referCnt;   //所推荐的注册人总数

        public String transferableCnt; //能够转让的次数

        public String curlevel;        //用户等级

        public String waitRepayment;  //待收金额

        /**
         * Unlike the flags documented with "Y"/"N", the values of this flag and the record flags
         * below are not fixed by this class; any string is stored.
         */
        public String hasTradePassword; //是否已经设置交易密码

        public String isBoundCard; //是否已经绑卡

        public String hasBillRecord; //是否有借款记录

        public String hasInvestRecord; //是否有定期投资记录

        public String hasP2pInvestRecord;// 是否有P2P投资记录

        public String hasNetInvestRecord;//是否有网贷投资理财记录

        public String giftRecord;      //是否有领取到的礼品记录，"Y"和"N"

        public String myCustId;

        public String totalP2pEarning;//P2P的累计收益

        public String experienceAlertMsg;//体验金失效提醒

        public String experienceHintMsg;//未领取体验金，弹框提示

        public String experienceProfitMsg;//已领取体验金提示

        /**
         * Reads planNetEarning, which is declared below these accessors; Java lets a method use a
         * field declared later in the class body.
         */
        public String getPlanNetEarning() {
            return planNetEarning;
        }

        public void setPlanNetEarning(String planNetEarning) {
            this.planNetEarning = planNetEarning;
        }

        /**
         * Net-loan plan earnings as text, in the same string form as the other earning fields.
         */
        public String planNetEarning;    //网贷计划收益

        public String getTotalNetEarning() {
            return totalNetEarning;
        }

        public void setTotalNetEarning(String totalNetEarning) {
            this.totalNetEarning = totalNetEarning;
        }

        public String getExperienceProfitMsg() {
            return experienceProfitMsg;
        }

        public void setExperienceProfitMsg(String experienceProfitMsg) {
            this.experienceProfitMsg = experienceProfitMsg;
        }

        public String getExperienceHintMsg() {
            return experienceHintMsg;
        }

        public void setExperienceHintMsg(String experienceHintMsg) {
            this.experienceHintMsg = experienceHintMsg;
        }

        public String getExperienceAlertMsg() {
            return experienceAlertMsg;
        }

        public void setExperienceAlertMsg(String experienceAlertMsg) {
            this.experienceAlertMsg = experienceAlertMsg;
        }

        public String getTotalP2pEarning() {
            return totalP2pEarning;
        }

        public void setTotalP2pEarning(String totalP2pEarning) {
            this.totalP2pEarning = totalP2pEarning;
        }

        public String getMyCustId() {
            return myCustId;
        }

        public void setMyCustId(String myCustId) {
            this.myCustId = myCustId;
        }

        public String getHasNetInvestRecord() {
            return hasNetInvestRecord;
        }

        public void setHasNetInvestRecord(String hasNetInvestRecord) {
            this.hasNetInvestRecord = hasNetInvestRecord;
        }

        public String getHasP2pInvestRecord() {
            return hasP2pInvestRecord;
        }

        public void setHasP2pInvestRecord(String hasP2pInvestRecord) {
            this.hasP2pInvestRecord = hasP2pInvestRecord;
        }

        public String getGiftRecord() {
            return giftRecord;
        }

        public void setGiftRecord(String giftRecord) {
            this.giftRecord = giftRecord;
        }

        public String getHasBillRecord() {
            return hasBillRecord;
        }

        public void setHasBillRecord(String hasBillRecord) {
            this.hasBillRecord = hasBillRecord;
        }

        public String getHasInvestRecord() {
            return hasInvestRecord;
        }

        public void setHasInvestRecord(String hasInvestRecord) {
            this.hasInvestRecord = hasInvestRecord;
        }

        public String getHasTradePassword() {
            return hasTradePassword;
        }

        public void setHasTradePassword(String hasTradePassword) {
            this.hasTradePassword = hasTradePassword;
        }

        public String getIsBoundCard() {
            return isBoundCard;
        }

        public void setIsBoundCard(String isBoundCard) {
            this.isBoundCard = isBoundCard;
        }

        public String getWaitRepayment() {
            return waitRepayment;
        }

        public void setWaitRepayment(String waitRepayment) {
            this.waitRepayment = waitRepayment;
        }

        public String getAuth() {
            return auth;
        }

        public void setAuth(String auth) {
            this.auth = auth;
        }

        public String getIntegration() {
            return integration;
        }

        public void setIntegration(String integration) {
            this.integration = integration;
        }

        public String getCoupon() {
            return coupon;
        }

        public void setCoupon(String coupon) {
            this.coupon = coupon;
        }

        public String getPlanEarning() {
            return planEarning;
        }

        public void setPlanEarning(String planEarning) {
            this.planEarning = planEarning;
        }

        public String getInvestment() {
            return investment;
        }

        public void setInvestment(String investment) {
            this.investment = investment;
        }

        public String getPlusEarning() {
            return plusEarning;
        }

        public void setPlusEarning(String plusEarning) {
            this.plusEarning = plusEarning;
        }

        public String getTotalEarning() {
            return totalEarning;
        }

        public void setTotalEarning(String totalEarning) {
            this.totalEarning = totalEarning;
        }

        public String getTotalEarningOrg() {
            return totalEarningOrg;
        }

        public void setTotalEarningOrg(String totalEarningOrg) {
            this.totalEarningOrg = totalEarningOrg;
        }

        /**
         * Returns the raw flag text, not a boolean, so null, "Y" and "N" are three distinct
         * results.
         */
        public String getHasUnread() {
            return hasUnread;
        }

        public void setHasUnread(String hasUnread) {
            this.hasUnread = hasUnread;
        }

        public String getIsSigned() {
            return isSigned;
        }

        public void setIsSigned(String isSigned) {
            this.isSigned = isSigned;
        }

        /**
         * Returns the stored coin count as text without conversion.
         */
        public String getTodaySignGolas() {
            return todaySignGolas;
        }

        public void setTodaySignGolas(String todaySignGolas) {
            this.todaySignGolas = todaySignGolas;
        }

        public String getHasMail() {
            return hasMail;
        }

        public void setHasMail(String hasMail) {
            this.hasMail = hasMail;
        }

        public String getMailAddress() {
            return mailAddress;
        }

        public void setMailAddress(String mailAddress) {
            this.mailAddress = mailAddress;
        }

        /**
         * Returns the referral total as a string; converting it to a number is left to the caller.
         */
        public String getReferCnt() {
            return referCnt;
        }

        public void setReferCnt(String referCnt) {
            this.referCnt = referCnt;
        }

        public String getTransferableCnt() {
            return transferableCnt;
        }

        public void setTransferableCnt(String transferableCnt) {
            this.transferableCnt = transferableCnt;
        }

        /**
         * Returns the level text as stored; no ordering or range of levels is defined here.
         */
        public String getCurlevel() {
            return curlevel;
        }

        public void setCurlevel(String curlevel) {
            this.curlevel = curlevel;
        }

    }
}
