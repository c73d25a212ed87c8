/*
 * Carries one product record: dozens of descriptive fields, most held as Strings that start null,
 * plus a few typed ones (int, double, Integer, Date, BigDecimal) for counts, prices and
 * percentages. Every accessor only reads or writes its own field, with no checks, conversion or
 * cross-field updates. Where the same fact is kept in two forms, such as a time and its Str twin,
 * the caller must set each one. Java serialization works because every field type is serializable,
 * and platFromGuarantee is the only String field that starts non-null.
 */
package com.fentelor.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Implementing Serializable means every non-transient field value must be serializable; all
 * current field types are, so a new field of another type, once set, would make writing the
 * instance throw NotSerializableException.
 */
public class Product implements Serializable {

    /**
     * Most fields start with a capital while their accessors use the usual getX/setX form, so the
     * bean property (id, productNo) differs in case from the field (Id, ProductNo). Serializers
     * that bind by field use the capitalised name and those that bind by accessor use the
     * lowercase one. The explicit null initialisers equal the default for reference fields.
     */
    private String Id = null;// 主键id
    private String productCategory = null;// 产品分类
    private String ProductNo = null;// 产品编号
    private String ProductName = null;// 产品名称
    /**
     * Periods, yields, amounts and copy counts are Strings, so comparing or summing them needs
     * parsing first, and a null or empty value makes Integer.parseInt or new BigDecimal throw.
     */
    private String Periods = null;// 期限
    private String AnnualizedYield = null;// 年化收益率
    private String IssueAmount = null;// 发行金额
    private String IssueOfCopies = null;// 发行份数
    private String InvestmentUnit = null;// 投资单元
    private String MinInvestmentCopies = null;// 起投份数
    private String MaxInvestmentCopies = null;// 最大投资份数
    /**
     * Sale start and end are also kept in saleStartTimeStr and saleEndTimeStr; setting one of a
     * pair does not update the other.
     */
    private String SaleStartTime = null;// 销售开始时间
    private String SaleEndTime = null;// 销售结束时间
    /**
     * billsMaturityDateStr is a separate copy of this date, and neither setter touches the other
     * field.
     */
    private String BillsMaturityDate = null;// 票据到期日
    private String BillsNo = null;// 票据号码
    private String BankAcceptances = null;// 银行承兑行
    /**
     * billsDenominationStr is kept apart from this value; each setter writes only its own field.
     */
    private String BillsDenomination = null;// 票据面额
    private String BillsCost = null;// 票据成本
    private String ReceiveDate = null;// 入账日
    private String Issuer = null;// 发行人
    private String BusinessLicenseNo = null;// 营业执照号
    private String CapitalPurposes = null;// 资金用途
    private String TicketDate = null;// 票据到期日前的第几个自然日到账
    private String IsEntireSingle = null;// 是否整单
    /**
     * These names begin with two capitals, so JavaBeans introspection keeps the property names as
     * ESAnnualizedYield, ESSaleStartTime and ESSaleEndTIme instead of lowering the first letter,
     * and they match the fields exactly.
     */
    private String ESAnnualizedYield = null;// 整单年化收益
    private String ESSaleStartTime = null;// 整单销售开始时间
    private String ESSaleEndTIme = null;// 整单销售结束时间
    private String ScanItemsPath = null;// 扫描件路径
    private String OwnFundsRate = null;// 自有资金比例
    private String IsRecommend = null;// 是否推荐
    private String CreateUser = null;// 创建人
    private String CreateTime = null;// 创建时间
    private String Status = null;// 状态
    private String AuditStatus = null;// 审批状态
    private String AuditTime = null;// 审批时间
    private String IsWxShare = null;// 是否微信分享
    private String IsCampaign = null;// 是否有活动
    private String GuaranteeMode = null;// 担保方式
    private String Subsidies = null;// 补贴
    /**
     * Unlike every other String here, this field starts non-null: getPlatFromGuarantee returns
     * this default until setPlatFromGuarantee replaces it, and passing null to the setter clears
     * it.
     */
    private String platFromGuarantee = "\ufffd\ufffd\ufffd\ufffd\u05fc\ufffd\ufffd\ufffd\ufffd";
    private String startInterestDate = null; //起息时间
    private String canDealStartDate = null; //可转让开始时间
    private String canDealEndDate = null ;//可转让截止时间
    private String SubsidyRate = null;// 补贴利率
    private String ProductDegment = null;// 票据介质
    private String GuaranteeType = null;// 担保票据类型
    private String GuaranteeCorporation = null;// 担保公司
    private String InsuranceCompany = null;// 保险公司
     /**
      * orderDay, orderPrice, selledMount and selledPercent are primitives, so an unset bean
      * reports 0 or 0.0, which cannot be told apart from a real zero.
      */
     private int orderDay;//剩余起息天数
    /**
     * A double holds binary floating point, so a value like 0.1 is stored approximately and sums
     * can drift in the last digits; fixedIncome below uses BigDecimal and keeps exact decimals.
     */
    private double orderPrice;//每份产品的价值
    /**
     * mayBuyCopiesInt further down is a separate String field; the two are never synchronised, so
     * whoever fills one must fill the other.
     */
    private String mayBuyCopies;//还可购买份数
    private String payCopies;//购买份数
    /**
     * The Date is stored and returned by reference, so a caller that mutates the Date it passed in
     * or got back changes this bean's value too.
     */
    private Date nowTime;//当前时间
    private String s;

    private String pstate;
    private String pstateCode;

    /**
     * Nothing ties this count to IssueOfCopies or mayBuyCopies; keeping them consistent, for
     * example 30 sold of 100 leaving 70, is up to the code that sets them.
     */
    private int selledMount;//已售份数

    private String publishTime;//发行时间

    private String mayBuyCopiesInt;//剩余可认购份数大小

    /**
     * Boxed, unlike the other counts, so it is null when unset; unboxing it into an int while null
     * throws NullPointerException.
     */
    private Integer ptDiv;

    private String saleStartTimeStr;//销售开始时间，日期格式

    private String saleEndTimeStr;//销售结束时间，日期格式

    private String billsMaturityDateStr;//到期日

    private String billRepaymentDate;

    /**
     * Holds whole numbers only; selledPercentStr is set separately and is not derived from this
     * value.
     */
    private int selledPercent;

    private String selledPercentStr;

    /**
     * Null until set. BigDecimal equals also compares scale, so 1.0 and 1.00 are unequal under
     * equals but equal under compareTo.
     */
    private BigDecimal fixedIncome;

    private String billsDenominationStr;

    public String getStartInterestDate() {
        return startInterestDate;
    }

    public void setStartInterestDate(String startInterestDate) {
        this.startInterestDate = startInterestDate;
    }

    public String getCanDealStartDate() {
        return canDealStartDate;
    }

    public void setCanDealStartDate(String canDealStartDate) {
        this.canDealStartDate = canDealStartDate;
    }

    public String getCanDealEndDate() {
        return canDealEndDate;
    }

    public void setCanDealEndDate(String canDealEndDate) {
        this.canDealEndDate = canDealEndDate;
    }

    public String getSubsidies() {
        return Subsidies;
    }


    public void setSubsidies(String subsidies) {
        // The parameter is lowercase and the field capitalised, so the bare assignment reaches the
        // field; with identical names the parameter would shadow the field and the assignment
        // would change nothing.
        Subsidies = subsidies;
    }

    public String getSubsidyRate() {
        return SubsidyRate;
    }

    public void setSubsidyRate(String subsidyRate) {
        SubsidyRate = subsidyRate;
    }

    public String getProductDegment() {
        return ProductDegment;
    }

    public void setProductDegment(String productDegment) {
        ProductDegment = productDegment;
    }

    public String getGuaranteeType() {
        return GuaranteeType;
    }

    public void setGuaranteeType(String guaranteeType) {
        GuaranteeType = guaranteeType;
    }

    public String getGuaranteeCorporation() {
        return GuaranteeCorporation;
    }

    public void setGuaranteeCorporation(String guaranteeCorporation) {
        GuaranteeCorporation = guaranteeCorporation;
    }

    public String getInsuranceCompany() {
        return InsuranceCompany;
    }

    public void setInsuranceCompany(String insuranceCompany) {
        InsuranceCompany = insuranceCompany;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getProductCategory() {
        return productCategory;
    }

    public void setProductCategory(String productCategory) {
        this.productCategory = productCategory;
    }

    public String getProductNo() {
        return ProductNo;
    }

    public void setProductNo(String productNo) {
        ProductNo = productNo;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getPeriods() {
        return Periods;
    }

    public void setPeriods(String periods) {
        Periods = periods;
    }

    public String getAnnualizedYield() {
        return AnnualizedYield;
    }

    public void setAnnualizedYield(String annualizedYield) {
        AnnualizedYield = annualizedYield;
    }

    public String getIssueAmount() {
        return IssueAmount;
    }

    public void setIssueAmount(String issueAmount) {
        IssueAmount = issueAmount;
    }

    public String getIssueOfCopies() {
        return IssueOfCopies;
    }

    public void setIssueOfCopies(String issueOfCopies) {
        IssueOfCopies = issueOfCopies;
    }

    public String getInvestmentUnit() {
        return InvestmentUnit;
    }

    public void setInvestmentUnit(String investmentUnit) {
        InvestmentUnit = investmentUnit;
    }

    public String getMinInvestmentCopies() {
        return MinInvestmentCopies;
    }

    public void setMinInvestmentCopies(String minInvestmentCopies) {
        MinInvestmentCopies = minInvestmentCopies;
    }

    public String getMaxInvestmentCopies() {
        return MaxInvestmentCopies;
    }

    public void setMaxInvestmentCopies(String maxInvestmentCopies) {
        MaxInvestmentCopies = maxInvestmentCopies;
    }

    public String getSaleStartTime() {
        return SaleStartTime;
    }

    public void setSaleStartTime(String saleStartTime) {
        SaleStartTime = saleStartTime;
    }

    public String getSaleEndTime() {
        return SaleEndTime;
    }

    public void setSaleEndTime(String saleEndTime) {
        SaleEndTime = saleEndTime;
    }

    public String getBillsMaturityDate() {
        return BillsMaturityDate;
    }

    public void setBillsMaturityDate(String billsMaturityDate) {
        BillsMaturityDate = billsMaturityDate;
    }

    public String getBillsNo() {
        return BillsNo;
    }

    public void setBillsNo(String billsNo) {
        BillsNo = billsNo;
    }

    public String getBankAcceptances() {
        return BankAcceptances;
    }

    public void setBankAcceptances(String bankAcceptances) {
        BankAcceptances = bankAcceptances;
    }

    public String getBillsDenomination() {
        return BillsDenomination;
    }

    public void setBillsDenomination(String billsDenomination) {
        BillsDenomination = billsDenomination;
    }

    public String getBillsCost() {
        return BillsCost;
    }

    public void setBillsCost(String billsCost) {
        BillsCost = billsCost;
    }

    public String getReceiveDate() {
        return ReceiveDate;
    }

    public void setReceiveDate(String receiveDate) {
        ReceiveDate = receiveDate;
    }

    public String getIssuer() {
        return Issuer;
    }

    public void setIssuer(String issuer) {
        Issuer = issuer;
    }

    public String getBusinessLicenseNo() {
        return BusinessLicenseNo;
    }

    public void setBusinessLicenseNo(String businessLicenseNo) {
        BusinessLicenseNo = businessLicenseNo;
    }

    public String getCapitalPurposes() {
        return CapitalPurposes;
    }

    public void setCapitalPurposes(String capitalPurposes) {
        CapitalPurposes = capitalPurposes;
    }

    public String getTicketDate() {
        return TicketDate;
    }

    public void setTicketDate(String ticketDate) {
        TicketDate = ticketDate;
    }

    public String getIsEntireSingle() {
        return IsEntireSingle;
    }

    public void setIsEntireSingle(String isEntireSingle) {
        IsEntireSingle = isEntireSingle;
    }

    public String getESAnnualizedYield() {
        return ESAnnualizedYield;
    }

    public void setESAnnualizedYield(String eSAnnualizedYield) {
        ESAnnualizedYield = eSAnnualizedYield;
    }

    public String getESSaleStartTime() {
        return ESSaleStartTime;
    }

    public void setESSaleStartTime(String eSSaleStartTime) {
        ESSaleStartTime = eSSaleStartTime;
    }

    public String getESSaleEndTIme() {
        return ESSaleEndTIme;
    }

    public void setESSaleEndTIme(String eSSaleEndTIme) {
        ESSaleEndTIme = eSSaleEndTIme;
    }

    public String getScanItemsPath() {
        return ScanItemsPath;
    }

    public void setScanItemsPath(String scanItemsPath) {
        ScanItemsPath = scanItemsPath;
    }

    public String getOwnFundsRate() {
        return OwnFundsRate;
    }

    public void setOwnFundsRate(String ownFundsRate) {
        OwnFundsRate = ownFundsRate;
    }

    public String getIsRecommend() {
        return IsRecommend;
    }

    public void setIsRecommend(String isRecommend) {
        IsRecommend = isRecommend;
    }

    public String getCreateUser() {
        return CreateUser;
    }

    public void setCreateUser(String createUser) {
        CreateUser = createUser;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getAuditStatus() {
        return AuditStatus;
    }

    public void setAuditStatus(String auditStatus) {
        AuditStatus = auditStatus;
    }

    public String getAuditTime() {
        return AuditTime;
    }

    public void setAuditTime(String auditTime) {
        AuditTime = auditTime;
    }

    public String getIsWxShare() {
        return IsWxShare;
    }

    public void setIsWxShare(String isWxShare) {
        IsWxShare = isWxShare;
    }

    public String getIsCampaign() {
        return IsCampaign;
    }

    public void setIsCampaign(String isCampaign) {
        IsCampaign = isCampaign;
    }

    public Date getNowTime() {
        return nowTime;
    }

    public void setNowTime(Date nowTime) {
        this.nowTime = nowTime;
    }

    public int getOrderDay() {
        return orderDay;
    }

    /**
     * No range check: negative day counts are stored as given.
     */
    public void setOrderDay(int orderDay) {
        this.orderDay = orderDay;
    }

    public double getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(double orderPrice) {
        this.orderPrice = orderPrice;
    }

    public String getMayBuyCopies() {
        return mayBuyCopies;
    }

    public void setMayBuyCopies(String mayBuyCopies) {
        this.mayBuyCopies = mayBuyCopies;
    }

    public String getPayCopies() {
        return payCopies;
    }

    public void setPayCopies(String payCopies) {
        this.payCopies = payCopies;
    }

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }

    public String getPstate() {
        return pstate;
    }


    public void setPstate(String pstate) {
        this.pstate = pstate;
    }

    public String getPstateCode() {
        return pstateCode;
    }

    public void setPstateCode(String pstateCode) {
        this.pstateCode = pstateCode;
    }

    public int getSelledMount() {
        return selledMount;
    }

    /**
     * Accepts any int, including negatives or a value larger than the number of copies issued.
     */
    public void setSelledMount(int selledMount) {
        this.selledMount = selledMount;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getMayBuyCopiesInt() {
        return mayBuyCopiesInt;
    }

    public void setMayBuyCopiesInt(String mayBuyCopiesInt) {
        this.mayBuyCopiesInt = mayBuyCopiesInt;
    }

    /**
     * May return null; callers unboxing the result into an int must check it first.
     */
    public Integer getPtDiv() {
        return ptDiv;
    }

    public void setPtDiv(Integer ptDiv) {
        this.ptDiv = ptDiv;
    }

    public String getSaleStartTimeStr() {
        return saleStartTimeStr;
    }

    public void setSaleStartTimeStr(String saleStartTimeStr) {
        this.saleStartTimeStr = saleStartTimeStr;
    }

    public String getSaleEndTimeStr() {
        return saleEndTimeStr;
    }

    public void setSaleEndTimeStr(String saleEndTimeStr) {
        this.saleEndTimeStr = saleEndTimeStr;
    }

    public String getBillsMaturityDateStr() {
        return billsMaturityDateStr;
    }

    public void setBillsMaturityDateStr(String billsMaturityDateStr) {
        this.billsMaturityDateStr = billsMaturityDateStr;
    }

    public String getBillRepaymentDate() {
        return billRepaymentDate;
    }

    public void setBillRepaymentDate(String billRepaymentDate) {
        this.billRepaymentDate = billRepaymentDate;
    }

    public int getSelledPercent() {
        return selledPercent;
    }

    /**
     * Accepts any int, so values below 0 or above 100 are stored unchanged.
     */
    public void setSelledPercent(int selledPercent) {
        this.selledPercent = selledPercent;
    }

    public String getGuaranteeMode() {
        return GuaranteeMode;
    }

    public void setGuaranteeMode(String guaranteeMode) {
        GuaranteeMode = guaranteeMode;
    }

    public String getPlatFromGuarantee() {
        return platFromGuarantee;
    }

    public void setPlatFromGuarantee(String platFromGuarantee) {
        this.platFromGuarantee = platFromGuarantee;
    }

    public String getSelledPercentStr() {
        return selledPercentStr;
    }

    public void setSelledPercentStr(String selledPercentStr) {
        this.selledPercentStr = selledPercentStr;
    }

    public BigDecimal getFixedIncome() {
        return fixedIncome;
    }

    public void setFixedIncome(BigDecimal fixedIncome) {
        this.fixedIncome = fixedIncome;
    }

    public String getBillsDenominationStr() {
        return billsDenominationStr;
    }

    /**
     * Does not touch BillsDenomination; the two stay in step only if both setters are called.
     */
    public void setBillsDenominationStr(String billsDenominationStr) {
        this.billsDenominationStr = billsDenominationStr;
    }
}
