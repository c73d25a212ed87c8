package com.fentelor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * List of investment records. The public field data and getData() expose the same list, so changes
 * made through either are visible to both.
 */
public class InvestRecord implements Parcelable {

    /**
     * The field and the inner element class share the name data. Java tells them apart by context,
     * so List<data> refers to the class.
     */
    public List<data> data;

    public List<data> getData() {
        return data;
    }

    public void setData(List<data> data) {
        this.data = data;
    }

    /**
     * Returning 0 tells Android that the flattened form contains no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {

    }

    /**
     * Non-static inner class: each record holds a reference to an enclosing InvestRecord and can
     * only be built through one.
     */
    public class data {
        /**
         * Most values, amounts and dates included, are Strings stored as received. The int fields
         * (transferId, transferCount, dyrTransferProductId) default to 0, which cannot be told
         * apart from a real 0.
         */
        private String productName;// 理财项目名称
        private String amount;// 投资金额
        private String orderNo;// 订单号
        private String createTime;// 投资日期
        /**
         * Each formatted field (formattedCreateTime, formattedAmount, formattedAnnualizedYield,
         * formattedEarningsMoney) is set separately from its raw counterpart, so changing one
         * leaves the other as it was.
         */
        private String formattedCreateTime;
        private String formattedAmount;
        private String annualizedYield;// 年化
        private String formattedAnnualizedYield;
        private String startInterestDate;// 计息日期
        private String dueDate;// 到期日期
        private String productId;
        private String productType;
        private String status;
        private int transferId;// 债转id
        private String earningsMoney;// 预期收益
        private String formattedEarningsMoney;
        private String billsMaturityDate;// 每天汇盈宝到期日期
        /**
         * canOptDate and canNotOptDate are independent Strings; nothing here checks their order or
         * format.
         */
        private String canOptDate;// 可操作时间开始
        private String canNotOptDate;// 可操作时间结束
        /**
         * hasChange and hasRedeem are Strings, not booleans. Their values pass through unchanged,
         * and they stay null for any record that never had them set.
         */
        private String hasChange;// 是否债转(已投,赎回中,已到期会返回此字段)
        private String hasRedeem;// 是否赎回(已投,赎回中,已到期会返回此字段)
        private int transferCount;// 债转进度(债转中,警告状态会返回此字段)
        private String imgApp;
        private String canRedeem;
        private int dyrTransferProductId;
        private String realPayAmount;
        private String useCoponCnt;
        private String lastDealDate;
        private String orderDays;

        public String getOrderDays() {
            return orderDays;
        }

        public void setOrderDays(String orderDays) {
            this.orderDays = orderDays;
        }

        public String getLastDealDate() {
            return lastDealDate;
        }

        public void setLastDealDate(String lastDealDate) {
            this.lastDealDate = lastDealDate;
        }

        public int getTransferCount() {
            return transferCount;
        }

        public void setTransferCount(int transferCount) {
            this.transferCount = transferCount;
        }

        public String getCanRedeem() {
            return canRedeem;
        }

        public void setCanRedeem(String canRedeem) {
            this.canRedeem = canRedeem;
        }

        public String getImgApp() {
            return imgApp;
        }

        public void setImgApp(String imgApp) {
            this.imgApp = imgApp;
        }

        public int getDyrTransferProductId() {
            return dyrTransferProductId;
        }

        public void setDyrTransferProductId(int dyrTransferProductId) {
            this.dyrTransferProductId = dyrTransferProductId;
        }

        public String getRealPayAmount() {
            return realPayAmount;
        }

        public void setRealPayAmount(String realPayAmount) {
            this.realPayAmount = realPayAmount;
        }

        public int getTransferId() {
            return transferId;
        }

        public void setTransferId(int transferId) {
            this.transferId = transferId;
        }

        public String getUseCoponCnt() {
            return useCoponCnt;
        }

        public void setUseCoponCnt(String useCoponCnt) {
            this.useCoponCnt = useCoponCnt;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getDueDate() {
            return dueDate;
        }

        public void setDueDate(String dueDate) {
            this.dueDate = dueDate;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        /**
         * <br>
         * 方法说明: 获取理财项目名称 <br>
         * 输入参数: <br>
         * 返回类型: String<br>
         */
        public String getproductName() {
            // getproductName and getProductName return the same field, so both getters always
            // agree.
            return productName;
        }

        /**
         * <br>
         * 方法说明: 设置理财项目名称 <br>
         * 输入参数: String<br>
         */
        public void setproductName(String productName) {
            // Writes the same field as setProductName; a call to either replaces the value that
            // both getters return.
            this.productName = productName;
        }

        /**
         * <br>
         * 方法说明: 获取项目状态 <br>
         * 输入参数: <br>
         * 返回类型: String<br>
         */
        public String getStatus() {
            return status;
        }

        /**
         * <br>
         * 方法说明: 设置项目状态 <br>
         * 输入参数: String<br>
         */
        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * <br>
         * 方法说明: 获取订单号<br>
         * 输入参数: <br>
         * 返回类型: String<br>
         */
        public String getOrderNo() {
            return orderNo;
        }

        /**
         * <br>
         * 方法说明:设置订单号 <br>
         * 输入参数: String<br>
         */
        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        /**
         * <br>
         * 方法说明: 获取投资日期 <br>
         * 输入参数: <br>
         * 返回类型: String<br>
         */
        public String getCreateTime() {
            return createTime;
        }

        /**
         * <br>
         * 方法说明: 设置投资日期<br>
         * 输入参数: String<br>
         */
        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        /**
         * <br>
         * 方法说明: 获取格式化的投资日期 <br>
         * 输入参数: <br>
         * 返回类型: String<br>
         */
        public String getFormattedCreateTime() {
            return formattedCreateTime;
        }

        /**
         * <br>
         * 方法说明: 设置格式化的投资日期 <br>
         * 输入参数: String<br>
         */
        public void setFormattedCreateTime(String formattedCreateTime) {
            this.formattedCreateTime = formattedCreateTime;
        }

        /**
         * <br>
         * 方法说明: 获取投资金额<br>
         * 输入参数: <br>
         * 返回类型: String<br>
         */
        public String getAmount() {
            return amount;
        }

        /**
         * <br>
         * 方法说明: 设置投资金额<br>
         * 输入参数: String<br>
         */
        public void setAmount(String amount) {
            this.amount = amount;
        }

        /**
         * <br>
         * 方法说明: 格式化的投资金额<br>
         * 输入参数: <br>
         * 返回类型: String<br>
         */
        public String getFormattedAmount() {
            return formattedAmount;
        }

        /**
         * <br>
         * 方法说明: 设置格式化的投资金额<br>
         * 输入参数: String<br>
         */
        public void setFormattedAmount(String formattedAmount) {
            this.formattedAmount = formattedAmount;
        }

        /**
         * <br>
         * 方法说明: 获取年化 <br>
         * 输入参数: <br>
         * 返回类型: String<br>
         */
        public String getAnnualizedYield() {
            return annualizedYield;
        }

        /**
         * <br>
         * 方法说明: 设置年化<br>
         * 输入参数: String<br>
         */
        public void setAnnualizedYield(String annualizedYield) {
            this.annualizedYield = annualizedYield;
        }

        /**
         * <br>
         * 方法说明: 获取格式化的年化 <br>
         * 输入参数: <br>
         * 返回类型: String<br>
         */
        public String getFormattedAnnualizedYield() {
            return formattedAnnualizedYield;
        }

        /**
         * <br>
         * 方法说明: 设置格式化的年化 <br>
         * 输入参数: String<br>
         */
        public void setFormattedAnnualizedYield(String formattedAnnualizedYield) {
            this.formattedAnnualizedYield = formattedAnnualizedYield;
        }

        /**
         * <br>
         * 方法说明: 获取计息日<br>
         * 输入参数: <br>
         * 返回类型: String<br>
         */
        public String getStartInterestDate() {
            return startInterestDate;
        }

        /**
         * <br>
         * 方法说明: 设置计息日<br>
         * 输入参数: String<br>
         */
        public void setStartInterestDate(String startInterestDate) {
            this.startInterestDate = startInterestDate;
        }

        /**
         * <br>
         * 方法说明: 获取可操作时间开始 <br>
         * 输入参数: <br>
         * 返回类型: String<br>
         */
        public String getCanOptDate() {
            return canOptDate;
        }

        /**
         * <br>
         * 方法说明: 设置可操作时间开始<br>
         * 输入参数: String<br>
         */
        public void setCanOptDate(String canOptDate) {
            this.canOptDate = canOptDate;
        }

        /**
         * <br>
         * 方法说明: 获取不可操作时间开始 <br>
         * 输入参数: <br>
         * 返回类型: String<br>
         */
        public String getCanNotOptDate() {
            return canNotOptDate;
        }

        /**
         * <br>
         * 方法说明: 设置不可操作时间开始<br>
         * 输入参数: String<br>
         */
        public void setCanNotOptDate(String canNotOptDate) {
            this.canNotOptDate = canNotOptDate;
        }

        /**
         * <br>
         * 方法说明: 获取每天汇盈宝到期日期</br>
         * 输入参数: </br>
         * 返回类型: String</br>
         */
        public String getBillsMaturityDate() {
            return billsMaturityDate;
        }

        /**
         * <br>
         * 方法说明: 设置每天汇盈宝到期日期</br>
         * 输入参数: String</br>
         */
        public void setBillsMaturityDate(String billsMaturityDate) {
            this.billsMaturityDate = billsMaturityDate;
        }

        /**
         * <br>
         * 方法说明: 获取预期收益 <br>
         * 输入参数: <br>
         * 返回类型: String<br>
         */
        public String getEarningsMoney() {
            return earningsMoney;
        }

        /**
         * <br>
         * 方法说明: 设置预期收益<br>
         * 输入参数: String<br>
         */
        public void setEarningsMoney(String earningsMoney) {
            this.earningsMoney = earningsMoney;
        }

        /**
         * <br>
         * 方法说明: 获取格式化的预期收益<br>
         * 输入参数: <br>
         * 返回类型: String<br>
         */
        public String getFormattedEarningsMoney() {
            return formattedEarningsMoney;
        }

        /**
         * <br>
         * 方法说明: 设置格式化的预期收益 <br>
         * 输入参数: String<br>
         */
        public void setFormattedEarningsMoney(String formattedEarningsMoney) {
            this.formattedEarningsMoney = formattedEarningsMoney;
        }

        /**
         * <br>
         * 方法说明: 获取产品类型 <br>
         * 输入参数: <br>
         * 返回类型: String<br>
         */
        public String getProductType() {
            return productType;
        }

        /**
         * <br>
         * 方法说明: 设置产品类型 <br>
         * 输入参数: String<br>
         */
        public void setProductType(String productType) {
            this.productType = productType;
        }

        /**
         * <br>
         * 方法说明: 是否债转(已投,赎回中,已到期会返回此字段)<br>
         * 输入参数: <br>
         * 返回类型: String<br>
         */
        public String getHasChange() {
            return hasChange;
        }

        /**
         * <br>
         * 方法说明: 设置是否债转<br>
         * 输入参数: String<br>
         */
        public void setHasChange(String hasChange) {
            this.hasChange = hasChange;
        }

        /**
         * <br>
         * 方法说明: 是否赎回(已投,赎回中,已到期会返回此字段) <br>
         * 输入参数: <br>
         * 返回类型: String<br>
         */
        public String getHasRedeem() {
            return hasRedeem;
        }

        /**
         * <br>
         * 方法说明: 设置是否赎回<br>
         * 输入参数: String<br>
         */
        public void setHasRedeem(String hasRedeem) {
            this.hasRedeem = hasRedeem;
        }

    }
}
