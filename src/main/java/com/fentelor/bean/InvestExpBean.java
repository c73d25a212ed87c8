/*
 * Holds a response envelope of code, message and a Data record of twenty-three text values, each
 * with its own getter and setter, filled by a caller and read back unchanged. Several values come
 * in pairs of a raw time and a Str form, and profit sits beside issuedProfit and unissuedProfit.
 * Each is set on its own, and nothing here derives one from another or keeps them in step. Data is
 * a non-static inner class, so creating one needs an enclosing InvestExpBean, as in outer.new
 * Data().
 */
package com.fentelor.bean;

public class InvestExpBean {

    private String code;
    /**
     * Null until setData is called; getData hands back that same Data, so edits through it change
     * this bean.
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
     * Marked final, so it cannot be subclassed. Every field below is private and starts as null,
     * since no constructor assigns them.
     */
    public final class Data {

        /**
         * Amounts and yields are held as text, so their number format is whatever the caller sets.
         */
        private String amount;
        private String annualizedYield;
        /**
         * createTime and createTimeStr are separate fields, and setting one leaves the other as it
         * was. A caller updating the time must set both to keep them matching.
         */
        private String createTime;
        private String createTimeStr;
        private String custId;
        /**
         * Follows the same pairing as createTime: experienceCreateTimeStr is not derived from this
         * value.
         */
        private String experienceCreateTime;
        private String experienceCreateTimeStr;
        private String experienceId;
        private String experienceStatus;
        private String id;
        private String investResultTimeStr;
        private String investmentTerm;
        /**
         * issuedProfit, profit and unissuedProfit are three independent strings. Nothing here
         * checks that issued plus unissued equals profit, and any arithmetic needs parsing first.
         */
        private String issuedProfit;
        private String profit;
        /**
         * profitStatus, status and experienceStatus are separate text values with no validation,
         * so any string, including null or empty, is stored.
         */
        private String profitStatus;
        private String ptDiv;
        /**
         * The three recommendIcon fields are stored and returned independently; none falls back to
         * another when unset.
         */
        private String recommendIconApp;
        private String recommendIconPc;
        private String recommendIconPclc;
        private String status;
        private String unissuedProfit;
        /**
         * validityTerm and validityTermStr follow the same raw-and-Str pattern, each set on its
         * own.
         */
        private String validityTerm;
        private String validityTermStr;

        /**
         * The accessors below are ordered differently from the field list; each reads or writes
         * exactly one field with no conversion.
         */
        public String getProfitStatus() {
            return profitStatus;
        }

        public void setProfitStatus(String profitStatus) {
            this.profitStatus = profitStatus;
        }

        public String getIssuedProfit() {
            return issuedProfit;
        }

        public void setIssuedProfit(String issuedProfit) {
            this.issuedProfit = issuedProfit;
        }

        public String getUnissuedProfit() {
            return unissuedProfit;
        }

        public void setUnissuedProfit(String unissuedProfit) {
            this.unissuedProfit = unissuedProfit;
        }

        public String getInvestResultTimeStr() {
            return investResultTimeStr;
        }

        public void setInvestResultTimeStr(String investResultTimeStr) {
            this.investResultTimeStr = investResultTimeStr;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCustId() {
            return custId;
        }

        public void setCustId(String custId) {
            this.custId = custId;
        }

        public String getExperienceId() {
            return experienceId;
        }

        public void setExperienceId(String experienceId) {
            this.experienceId = experienceId;
        }

        public String getValidityTerm() {
            return validityTerm;
        }

        public void setValidityTerm(String validityTerm) {
            this.validityTerm = validityTerm;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getAnnualizedYield() {
            return annualizedYield;
        }

        public void setAnnualizedYield(String annualizedYield) {
            this.annualizedYield = annualizedYield;
        }

        public String getInvestmentTerm() {
            return investmentTerm;
        }

        public void setInvestmentTerm(String investmentTerm) {
            this.investmentTerm = investmentTerm;
        }

        public String getPtDiv() {
            return ptDiv;
        }

        public void setPtDiv(String ptDiv) {
            this.ptDiv = ptDiv;
        }

        public String getExperienceCreateTime() {
            return experienceCreateTime;
        }

        public void setExperienceCreateTime(String experienceCreateTime) {
            this.experienceCreateTime = experienceCreateTime;
        }

        public String getExperienceStatus() {
            return experienceStatus;
        }

        public void setExperienceStatus(String experienceStatus) {
            this.experienceStatus = experienceStatus;
        }

        public String getProfit() {
            return profit;
        }

        public void setProfit(String profit) {
            this.profit = profit;
        }

        public String getValidityTermStr() {
            return validityTermStr;
        }

        public void setValidityTermStr(String validityTermStr) {
            this.validityTermStr = validityTermStr;
        }

        public String getCreateTimeStr() {
            return createTimeStr;
        }

        public void setCreateTimeStr(String createTimeStr) {
            this.createTimeStr = createTimeStr;
        }

        public String getExperienceCreateTimeStr() {
            return experienceCreateTimeStr;
        }

        public void setExperienceCreateTimeStr(String experienceCreateTimeStr) {
            this.experienceCreateTimeStr = experienceCreateTimeStr;
        }

        public String getRecommendIconApp() {
            return recommendIconApp;
        }

        public void setRecommendIconApp(String recommendIconApp) {
            this.recommendIconApp = recommendIconApp;
        }

        public String getRecommendIconPc() {
            return recommendIconPc;
        }

        public void setRecommendIconPc(String recommendIconPc) {
            this.recommendIconPc = recommendIconPc;
        }

        public String getRecommendIconPclc() {
            return recommendIconPclc;
        }

        public void setRecommendIconPclc(String recommendIconPclc) {
            this.recommendIconPclc = recommendIconPclc;
        }
    }
}
