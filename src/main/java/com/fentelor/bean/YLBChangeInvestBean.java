/*
 * Wraps one apply record of String values, reached through a public field as well as a getter and
 * setter, and declares Parcelable with describeContents returning 0. The nested apply class is
 * non-static, so each record belongs to an enclosing YLBChangeInvestBean. Its values are text, so
 * amounts must be parsed before any arithmetic.
 */
package com.fentelor.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class YLBChangeInvestBean implements Parcelable {

    /**
     * The field and its type share the name apply; Java keeps variable and type names in separate
     * namespaces, so both compile.
     */
    public apply apply;

    /**
     * The return type is written as the qualified YLBChangeInvestBean.apply so that it plainly
     * names the nested class rather than the field.
     */
    public YLBChangeInvestBean.apply getApply() {
        return apply;
    }

    public void setApply(YLBChangeInvestBean.apply apply) {
        this.apply = apply;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
    /**
     * Non-static inner class, so a record is created through an enclosing bean instance, as in
     * bean.new apply().
     */
    public class apply {
        public String productName; //产品名称

        public String productType;//产品类型名称
        
        public String maxChangeAmount;//最大换本空间

        /**
         * The changeAmount accessors appear before its declaration, which Java permits inside a
         * class body.
         */
        public String getChangeAmount() {
            return changeAmount;
        }

        public void setChangeAmount(String changeAmount) {
            this.changeAmount = changeAmount;
        }

        public String changeAmount;//转让金额

        public String annualizedYield;//预计收益
        
        public String totalEarnings;//本息和

        public String newProductType;//产品类型
        
        public String expectDay;//预计成本时间
        

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getProductType() {
            return productType;
        }

        public void setProductType(String productType) {
            this.productType = productType;
        }

        public String getMaxChangeAmount() {
            return maxChangeAmount;
        }

        public void setMaxChangeAmount(String maxChangeAmount) {
            this.maxChangeAmount = maxChangeAmount;
        }

        public String getAnnualizedYield() {
            return annualizedYield;
        }

        public void setAnnualizedYield(String annualizedYield) {
            this.annualizedYield = annualizedYield;
        }

        public String getTotalEarnings() {
            return totalEarnings;
        }

        public void setTotalEarnings(String totalEarnings) {
            this.totalEarnings = totalEarnings;
        }

        public String getNewProductType() {
            return newProductType;
        }

        public void setNewProductType(String newProductType) {
            this.newProductType = newProductType;
        }

        public String getExpectDay() {
            return expectDay;
        }

        public void setExpectDay(String expectDay) {
            this.expectDay = expectDay;
        }
    }
}
