/*
 * Models the reply of the debt-transfer product detail call: a code and a message at top level,
 * plus one nested Data object that holds the product, order, bill and schedule values. Every
 * detail value is kept as text, including amounts, counts, rates, days and flags. Any arithmetic
 * or comparison therefore happens in calling code after parsing. Data is a non-static inner class,
 * so each instance belongs to an enclosing DebtDetailBean. Every member is a plain field with a
 * matching getter and setter; no method checks, converts or derives a value, and no call order is
 * required.
 */
package com.fentelor.bean;

/**
 * 债权转让产品详情接口
 */
public class DebtDetailBean {
	/** 1.返回成功，其他都为失败 */
	private String code;

	/** code=1时为提示信息, code=0时为错误提示信息 */
	private String message;

	/** 产品详情 */
	private Data data;

	/**
	 * Because this class is not static, code outside DebtDetailBean needs an existing outer object
	 * to create one, as in bean.new Data(). Being final, it cannot be subclassed. Several fields
	 * are declared after the accessors that read them, which Java allows, since field order inside
	 * a class does not affect access.
	 */
	public final class Data {
		/** 产品ID */
		private String id;

		/** 订单编号 */
		private String orderNo;

		/** 订单数 */
		private String orderCount;
		
		/** 生息天数  */
		private String orderDays;
		
		/** 协议编号  */
		private String contractNo;

		/** 债权产品编号 */
		private String productNo;

		/** 产品详情 */
		private String productIntroduce;

		/** 债权用户ID */
		private String cid;

		/** 债权单位份值 */
		private String unitAmount;

		/** 购买份数 */
		private String copies;

		/** 购买总金额 */
		private String amount;

		/** 认购金额 */
		private String applyAmount;

		/** 下单时间 */
		private String orderTime;

		/** 创建时间 */
		private String createTime;

		/** 完成时间 */
		private String endTime;

		/** 00初始状态－订单提交下单未支付,01－已支付未完成－支付中,02－交易成功,03－交易失败7:支付失败 */
		private String status;

		/** false:未支付成功 true:支付成功 */
		private String payStatus;

		/** false:未完成 true:完成 */
		private String feeStatus;

		/** 剩余份数 */
		private String remainderCopies;

		/** 剩余金额 */
		private String remainderAmount;

		/** 支付成功挂起原产品份数 */
		private String payingCopies;

		/** 标题 */
		private String productName;

		/** 债权类型 */
		private String ptDiv;
		
		/**
		 * Named with an underscore, unlike the camel-case fields around it. Its getter and setter
		 * keep the same spelling, getOut_trade_no and setOut_trade_no.
		 */
		private String out_trade_no;
		/**
		 * Text form of a creation time, held apart from createTime. Nothing here links the two, so
		 * setting one leaves the other unchanged.
		 */
		private String creatTimeStr;
		/**
		 * Held apart from endTime in the same way, with no sync between the two fields.
		 */
		private String endTimeStr;
		
		public String getOut_trade_no() {
			return out_trade_no;
		}

		public void setOut_trade_no(String out_trade_no) {
			this.out_trade_no = out_trade_no;
		}

		public String getCreatTimeStr() {
			return creatTimeStr;
		}

		public void setCreatTimeStr(String creatTimeStr) {
			this.creatTimeStr = creatTimeStr;
		}

		public String getEndTimeStr() {
			return endTimeStr;
		}

		public void setEndTimeStr(String endTimeStr) {
			this.endTimeStr = endTimeStr;
		}
		
		public String getOrderTime() {
			return orderTime;
		}

		public void setOrderTime(String orderTime) {
			this.orderTime = orderTime;
		}

		/**
		 * Returns prdId, which is declared further down. It is a separate field from id, so the
		 * two may hold different values.
		 */
		public String getPrdId() {
			return prdId;
		}

		public void setPrdId(String prdId) {
			this.prdId = prdId;
		}

		public String getPrdNo() {
			return prdNo;
		}

		public void setPrdNo(String prdNo) {
			this.prdNo = prdNo;
		}

		/**
		 * prdAnnualYield and curAnnualYield are stored separately. Writing one does not update the
		 * other, so code that shows a yield must read the one the sender filled.
		 */
		public String getPrdAnnualYield() {
			return prdAnnualYield;
		}

		public void setPrdAnnualYield(String prdAnnualYield) {
			this.prdAnnualYield = prdAnnualYield;
		}

		/**
		 * The maturity date is plain text; the setter checks no format, so a caller that needs a
		 * date must parse it and handle a null or malformed value.
		 */
		public String getBillsMaturityDate() {
			return billsMaturityDate;
		}

		public void setBillsMaturityDate(String billsMaturityDate) {
			this.billsMaturityDate = billsMaturityDate;
		}

		/** 原产品ID */
		private String prdId;
		
		/** 原产品编号 */
		private String prdNo;
		
		/** 产品年利率 (当前年化收益) */
		private String prdAnnualYield;
		
		/** 票据到期日 */
		private String billsMaturityDate;
		
		/** 当前年化收益 */
		private String curAnnualYield;

		/** 原产品剩余天数 */
		private String remainderDays;

		/** 百分比 */
		private String percent;

		/** 票据面额 */
		private String billsDenomination;

		/** 承兑人 */
		private String bankAcceptances;

		/** 出票人 */
		private String issuer;

		/** 发行金额 */
		private String issueAmount;

		/** 日期完成百分比 百分比进度 剩余百分比进度（+ 预计成功时间和结束时间） */
		private String[] dateProgress;

		/** 期限天数 */
		private String days;

		/** 定期产品利率 */
		private String rate;

		/** 定期产品附加利率 */
		private String subRate;

		/** 定期产品所在银行 */
		private String bank;

		/** 转让周期天数 */
		private String transferCycleDays;
		
		/** 上级转让产品编号 */
		private String originProductId;
		
		/** 认购冻结费率 */
		private String transferFeeRate;
		
		/** 担保公司 */
		private String guaranteeCorporation;

		/** 定期产品类型 */
		private String type;

		/** 日额度值 */
		private String unit;

		/** 起息天数 */
		private String startUnit;

		/** 定期离到期日剩余天数 */
		private String prdRemainderDays;
		
		/** 问题件标记 */
		private String memo[];

		/** 债权转让预售状态名称 */
		private String sellingFlagName;

		/** 债权转让预售状态 */
		private String sellingFlag;

		/** 预售倒计时 */
		private String saleCountdown;

		/** 定期产品名称 */
		private String title;

		/** 债权期初标识 */
		private String ptdiv;

		/** 起息分 */
		private String minute;

		/** 产品剩余可投金额 */
		private String restAmount;

		/** 产品进度 */
		private String progress;

		/** 推荐图标 */
		private String recommendIconApp;

		/**
		 * startTime, backTime and expectTime carry no declared format. Their setters store
		 * whatever text they receive.
		 */
		private String startTime;

		private String backTime;

		private String expectTime;

		/** 担保类型 */
		private String guaranteeType;

		/** 平台担保基金名称 */
		private String platFromGuarantee;

		/** 保险公司 */
		private String insuranceCompany;

		/** 标的备注信息 */
		private String desc;

		/** 限额 */
		private String limit;

		/** 起息小时 */
		private String hour;

		/** 起息秒 */
		private String second;

		/**
		 * Reads only curAnnualYield; prdAnnualYield is not consulted as a fallback when this one
		 * is null.
		 */
		public String getCurAnnualYield() {
			return this.curAnnualYield;
		}

		public void setCurAnnualYield(String curAnnualYield) {
			this.curAnnualYield = curAnnualYield;
		}

		/**
		 * Shares its name with the documented display flag in DingqiProductInfoBean, where values
		 * 0 to 4 choose how the start date is shown. Here it is plain text that no method checks.
		 */
		private String topShowNum;

		public String getProductNo() {
			return this.productNo;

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

		public String getType() {
			return this.type;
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
			return this.days;
		}

		public void setDays(String days) {
			this.days = days;
		}

		public String getBank() {
			return this.bank;
		}

		public void setBank(String bank) {
			this.bank = bank;
		}

		/**
		 * ptdiv and ptDiv are two distinct fields that differ only by letter case. Each has its
		 * own accessor pair (getPtdiv here, getPtDiv further down), and setting one leaves the
		 * other as it was.
		 */
		public String getPtdiv() {
			return this.ptdiv;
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

		public String getStartUnit() {
			return this.startUnit;
		}

		public void setStartUnit(String startUnit) {
			this.startUnit = startUnit;
		}

		/**
		 * sellingFlag and sellingFlagName are independent fields. Setting the flag does not update
		 * the name, so both must be written together to stay consistent.
		 */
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

		/**
		 * Remaining amount is text. For example, "400" must be parsed before it can be compared
		 * with issueAmount or progress.
		 */
		public String getRestAmount() {
			return this.restAmount;
		}

		public void setRestAmount(String restAmount) {
			this.restAmount = restAmount;
		}

		/**
		 * Progress is stored as given, not derived from restAmount and issueAmount. Code that
		 * draws a bar must parse it and handle null or non-numeric text.
		 */
		public String getProgress() {
			return this.progress;
		}

		public void setProgress(String progress) {
			this.progress = progress;
		}

		public String getStartTime() {
			return this.startTime;
		}

		public void setStartTime(String startTime) {
			this.startTime = startTime;
		}

		public String getBackTime() {
			return this.backTime;
		}

		public void setBackTime(String backTime) {
			this.backTime = backTime;
		}

		public String getExpectTime() {
			return this.expectTime;
		}

		public void setExpectTime(String expectTime) {
			this.expectTime = expectTime;
		}

		public String getTopShowNum() {
			return topShowNum;
		}

		public void setTopShowNum(String topShowNum) {
			this.topShowNum = topShowNum;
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

		/**
		 * Reads qualityGrade, which is declared just below its accessors.
		 */
		public String getQualityGrade() {
			return qualityGrade;
		}

		public void setQualityGrade(String qualityGrade) {
			this.qualityGrade = qualityGrade;
		}

		/** 质量等级 */
		private String qualityGrade;

		public String getProductIntroduce() {
			return productIntroduce;
		}

		public void setProductIntroduce(String productIntroduce) {
			this.productIntroduce = productIntroduce;
		}

		public String getDesc() {
			return this.desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		public String getLimit() {
			return this.limit;
		}

		public void setLimit(String limit) {
			this.limit = limit;
		}

		public String getGuaranteeCorporation() {
			return guaranteeCorporation;
		}

		public void setGuaranteeCorporation(String guaranteeCorporation) {
			this.guaranteeCorporation = guaranteeCorporation;
		}

		/**
		 * Held here as a String, while DingqiProductInfoBean keeps a field of the same name as a
		 * long. Moving a value between the two beans needs a conversion such as Long.parseLong,
		 * which throws on null or non-numeric text.
		 */
		public String getSaleCountdown() {
			return this.saleCountdown;
		}

		public void setSaleCountdown(String saleCountdown) {
			this.saleCountdown = saleCountdown;
		}

		/**
		 * Hour, minute and second are kept as three separate text fields. No combined time value
		 * is built from them here.
		 */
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
		
		public String getTransferFeeRate() {
			return transferFeeRate;
		}

		public void setTransferFeeRate(String transferFeeRate) {
			this.transferFeeRate = transferFeeRate;
		}
		
		public String getPrdRemainderDays() {
			return prdRemainderDays;
		}
		
		public void setPrdRemainderDays(String prdRemainderDays) {
			this.prdRemainderDays = prdRemainderDays;
		}

		public String getRecommendIconApp() {
			return recommendIconApp;
		}

		public void setRecommendIconApp(String recommendIconApp) {
			this.recommendIconApp = recommendIconApp;
		}

		/**
		 * Returns the stored array itself, not a copy, so changing an element through the result
		 * changes this bean. It is null when never set.
		 */
		public String[] getDateProgress() {
			return dateProgress;
		}

		/**
		 * Keeps the caller's array by reference, so later edits to that array show through
		 * getDateProgress.
		 */
		public void setDateProgress(String[] dateProgress) {
			this.dateProgress = dateProgress;
		}

		/**
		 * orderCount is a String here, while DingqiProductInfoBean holds it as an int. A value
		 * such as "12" must be parsed when moved across.
		 */
		public String getOrderCount() {
			return orderCount;
		}

		public void setOrderCount(String orderCount) {
			this.orderCount = orderCount;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getOrderNo() {
			return orderNo;
		}

		public void setOrderNo(String orderNo) {
			this.orderNo = orderNo;
		}

		public String getCid() {
			return cid;
		}

		public void setCid(String cid) {
			this.cid = cid;
		}

		/**
		 * No method ties amount to unitAmount times copies. For example, unitAmount "100" with
		 * copies "3" does not set amount to "300"; each field is written on its own.
		 */
		public String getUnitAmount() {
			return unitAmount;
		}

		public void setUnitAmount(String unitAmount) {
			this.unitAmount = unitAmount;
		}

		public String getCopies() {
			return copies;
		}

		public void setCopies(String copies) {
			this.copies = copies;
		}

		public String getAmount() {
			return amount;
		}

		public void setAmount(String amount) {
			this.amount = amount;
		}

		public String getApplyAmount() {
			return applyAmount;
		}

		public void setApplyAmount(String applyAmount) {
			this.applyAmount = applyAmount;
		}

		public String getCreateTime() {
			return createTime;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}

		public String getEndTime() {
			return endTime;
		}

		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}

		/**
		 * Status codes are two-character strings such as "02", so compare them with equals.
		 * Parsing "02" to an int gives 2 and drops the leading zero.
		 */
		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		/**
		 * Holds the words true or false as text, not a boolean. Testing with
		 * "true".equals(getPayStatus()) also returns false when the field is null.
		 */
		public String getPayStatus() {
			return payStatus;
		}

		public void setPayStatus(String payStatus) {
			this.payStatus = payStatus;
		}

		/**
		 * Same text-boolean form as payStatus; compare with "true".equals rather than Boolean
		 * fields or ==.
		 */
		public String getFeeStatus() {
			return feeStatus;
		}

		public void setFeeStatus(String feeStatus) {
			this.feeStatus = feeStatus;
		}

		/**
		 * Remaining copies, remaining amount and paying copies are independent fields. Nothing
		 * here recomputes one from another, so a caller that changes copies must also update
		 * remainderAmount itself.
		 */
		public String getRemainderCopies() {
			return remainderCopies;
		}

		public void setRemainderCopies(String remainderCopies) {
			this.remainderCopies = remainderCopies;
		}

		public String getRemainderAmount() {
			return remainderAmount;
		}

		public void setRemainderAmount(String remainderAmount) {
			this.remainderAmount = remainderAmount;
		}

		public String getPayingCopies() {
			return payingCopies;
		}

		public void setPayingCopies(String payingCopies) {
			this.payingCopies = payingCopies;
		}

		public String getProductName() {
			return productName;
		}

		public void setProductName(String productName) {
			this.productName = productName;
		}

		public String getPtDiv() {
			return ptDiv;
		}

		public void setPtDiv(String ptDiv) {
			this.ptDiv = ptDiv;
		}

		public String getRemainderDays() {
			return remainderDays;
		}

		public void setRemainderDays(String remainderDays) {
			this.remainderDays = remainderDays;
		}

		public String getPercent() {
			return percent;
		}

		public void setPercent(String percent) {
			this.percent = percent;
		}

		public String getBillsDenomination() {
			return billsDenomination;
		}

		public void setBillsDenomination(String billsDenomination) {
			this.billsDenomination = billsDenomination;
		}

		public String getBankAcceptances() {
			return bankAcceptances;
		}

		public void setBankAcceptances(String bankAcceptances) {
			this.bankAcceptances = bankAcceptances;
		}

		public String getIssuer() {
			return issuer;
		}

		public void setIssuer(String issuer) {
			this.issuer = issuer;
		}

		public String getIssueAmount() {
			return issueAmount;
		}

		public void setIssueAmount(String issueAmount) {
			this.issueAmount = issueAmount;
		}

		/**
		 * Returns the stored array reference, or null if never set, so check for null before
		 * reading its length.
		 */
		public String[] getMemo() {
			return memo;
		}

		public void setMemo(String[] memo) {
			this.memo = memo;
		}

		public String getOrderDays() {
			return orderDays;
		}

		public void setOrderDays(String orderDays) {
			this.orderDays = orderDays;
		}

		public String getContractNo() {
			return contractNo;
		}

		public void setContractNo(String contractNo) {
			this.contractNo = contractNo;
		}

	}

	/**
	 * Code is text. Per its field note, success is "1", so "1".equals(getCode()) tests success and
	 * stays false for a null code.
	 */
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
	 * Returns null until setData is called, so check it before reading any detail.
	 */
	public Data getData() {
		return data;
	}

	/**
	 * Stores the given reference as is. A Data passed in must have been created through an outer
	 * DebtDetailBean instance.
	 */
	public void setData(Data data) {
		this.data = data;
	}

}
