/*
 * Carries the result of a transfer query as a code, a message and a Data object, which holds the
 * holder's phone details, the allowed fee-rate range and a Model describing the held product.
 * Every value, including amounts, rates, dates and day counts, is a String stored and returned
 * untouched, so any number or date must be parsed by the caller. The types nest: Model lives
 * inside Data and Data inside ApplyDebtBean, so each inner object needs an enclosing instance to
 * be created.
 */
package com.fentelor.bean;

public class ApplyDebtBean {
    /**
     * 返回编码
     */
    private String code;
    /**
     * 成功为"成功"，失败具体原因
     */
    private String message;
    /**
     * 查询成功返回
     */
    private Data data;

    /**
     * The code is kept as text, so comparing it with a number first needs parsing.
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
     * Returns null until setData runs, so it must be checked before reaching into the nested
     * fields.
     */
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Final and non-static: it cannot be subclassed, and creating one needs an enclosing
     * ApplyDebtBean, as bean.new Data().
     */
    public final class Data {
        /**
         * 持有人手机号
         */
        private String phone;
        /**
         * 持有人手机号（掩码）
         */
        private String phoneMask;
        /**
         * 最小转让费率
         */
        private String lowerLimitRate;
        /**
         * 最大转让费率
         */
        private String upperLimitRate;
        /**
         * 说明信息
         */
        private String rateMsg;
        /**
         * 持有产品信息。
         */
        private Model model;

        /**
         * The lower and upper limits are independent strings; nothing in this class compares them
         * with each other or with the Model's transferFeeRate.
         */
        public String getUpperLimitRate() {
            return upperLimitRate;
        }

        public void setUpperLimitRate(String upperLimitRate) {
            this.upperLimitRate = upperLimitRate;
        }

        public String getRateMsg() {
            return rateMsg;
        }

        public void setRateMsg(String rateMsg) {
            this.rateMsg = rateMsg;
        }

        public String getLowerLimitRate() {
            return lowerLimitRate;
        }

        public void setLowerLimitRate(String lowerLimitRate) {
            this.lowerLimitRate = lowerLimitRate;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        /**
         * phone and phoneMask are set separately, so setting phone leaves phoneMask unchanged and
         * neither is derived from the other.
         */
        public String getPhoneMask() {
            return phoneMask;
        }

        public void setPhoneMask(String phoneMask) {
            this.phoneMask = phoneMask;
        }

        /**
         * Returns the stored reference, not a copy, so changes made through the returned Model's
         * setters are visible through this Data.
         */
        public Model getModel() {
            return model;
        }

        public void setModel(Model model) {
            this.model = model;
        }

        /**
         * Nested inside Data, so a Model can only be created from an existing Data instance, as
         * data.new Model(), and it keeps a reference to that Data and through it to the outer
         * bean.
         */
        public final class Model {
            /**
             * 产品的订单号
             */
            private String orderNo;
            /**
             * 产品的中文名称
             */
            private String productName;
            /**
             * 产品的编号
             */
            private String productNo;
            /**
             * 产品的id
             */
            private String productId;
            /**
             * 产品类型
             */
            private String ptDiv;
            /**
             * 持有份额
             */
            private String investAmount;
            /**
             * 年化收益率
             */
            private String annualizedYield;
            /**
             * 到期时间
             */
            private String billsMaturityDate;
            /**
             * 使用优惠券标识
             */
            private String useCoupon;
            /**
             * 可转出份额
             */
            private String buyCopies;
            private String proEarningsMoney;
            /**
             * 截止当期预期的总收益
             */
            private String earningsMoney;
            /**
             * 真实转让费率
             */
            private String transferFeeRate;
            private String unitAmount;
            /**
             * 投资时间,申请时间
             */
            private String orderTime;
            private String orderDays;
            /**
             * 剩余天数
             */
            private String remainderDays;
            /**
             * 产品可转让的金额
             */
            private String unitStartAmount;

            /**
             * The accessors below take and return strings as given, including null and empty
             * strings; none trims, validates or converts a value.
             */
            public String getUnitStartAmount() {
                return unitStartAmount;
            }

            public void setUnitStartAmount(String unitStartAmount) {
                this.unitStartAmount = unitStartAmount;
            }

            public String getOrderNo() {
                return orderNo;
            }

            public void setOrderNo(String orderNo) {
                this.orderNo = orderNo;
            }

            public String getProductName() {
                return productName;
            }

            public void setProductName(String productName) {
                this.productName = productName;
            }

            public String getProductNo() {
                return productNo;
            }

            public void setProductNo(String productNo) {
                this.productNo = productNo;
            }

            public String getProductId() {
                return productId;
            }

            public void setProductId(String productId) {
                this.productId = productId;
            }

            public String getPtDiv() {
                return ptDiv;
            }

            public void setPtDiv(String ptDiv) {
                this.ptDiv = ptDiv;
            }

            /**
             * The maturity date is a plain string, so any date comparison or arithmetic needs
             * parsing by the caller in whatever format the producer of the data used.
             */
            public String getBillsMaturityDate() {
                return billsMaturityDate;
            }

            public void setBillsMaturityDate(String billsMaturityDate) {
                this.billsMaturityDate = billsMaturityDate;
            }

            public String getInvestAmount() {
                return investAmount;
            }

            public void setInvestAmount(String investAmount) {
                this.investAmount = investAmount;
            }

            /**
             * The yield is text as well, so whether it carries a percent sign or a fraction is
             * decided by whoever fills it, not by this class.
             */
            public String getAnnualizedYield() {
                return annualizedYield;
            }

            public void setAnnualizedYield(String annualizedYield) {
                this.annualizedYield = annualizedYield;
            }

            public String getUseCoupon() {
                return useCoupon;
            }

            public void setUseCoupon(String useCoupon) {
                this.useCoupon = useCoupon;
            }

            /**
             * buyCopies and investAmount are separate fields; setting one does not limit or
             * recompute the other.
             */
            public String getBuyCopies() {
                return buyCopies;
            }

            public void setBuyCopies(String buyCopies) {
                this.buyCopies = buyCopies;
            }

            public String getProEarningsMoney() {
                return proEarningsMoney;
            }

            public void setProEarningsMoney(String proEarningsMoney) {
                this.proEarningsMoney = proEarningsMoney;
            }

            public String getEarningsMoney() {
                return earningsMoney;
            }

            public void setEarningsMoney(String earningsMoney) {
                this.earningsMoney = earningsMoney;
            }

            public String getTransferFeeRate() {
                return transferFeeRate;
            }

            public void setTransferFeeRate(String transferFeeRate) {
                this.transferFeeRate = transferFeeRate;
            }

            public String getUnitAmount() {
                return unitAmount;
            }

            public void setUnitAmount(String unitAmount) {
                this.unitAmount = unitAmount;
            }

            public String getOrderTime() {
                return orderTime;
            }

            public void setOrderTime(String orderTime) {
                this.orderTime = orderTime;
            }

            public String getOrderDays() {
                return orderDays;
            }

            public void setOrderDays(String orderDays) {
                this.orderDays = orderDays;
            }

            /**
             * remainderDays is stored independently of orderTime and billsMaturityDate; no value
             * here is computed from the others.
             */
            public String getRemainderDays() {
                return remainderDays;
            }

            public void setRemainderDays(String remainderDays) {
                this.remainderDays = remainderDays;
            }
        }
    }
}
