/*
 * Holds a response envelope of a code, a message and one nested Data record, with getters and
 * setters that only read or write their own field. Every value, including ones that look numeric,
 * is kept as a String, so any arithmetic is left to callers, which must parse the values first.
 */
package com.fentelor.bean;

public class InvestmentBean {

    private String code;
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
     * Declared static, so a Data can be built with new InvestmentBean.Data() without an enclosing
     * InvestmentBean and holds no reference to one.
     */
    public static class Data {

        private String hy;
        private String sum;
        private String hq;
        private String ylb;
        private String jrc;
        private String jrcprofit;
        private String ylbopen;
        private String dyropen;
        private String dyr;
        private String dyrTransfer;

        /**
         * This accessor pair names the bean property dyrOpen while the field is dyropen, so tools
         * that bind by accessors and tools that bind by fields see different keys; renaming either
         * side changes one of them.
         */
        public String getDyrOpen() {
            return dyropen;
        }

        public void setDyrOpen(String dyrOpen) {
            this.dyropen = dyrOpen;
        }

        public String getDyr() {
            return dyr;
        }

        public void setDyr(String dyr) {
            this.dyr = dyr;
        }

        public String getDyrTransfer() {
            return dyrTransfer;
        }

        public void setDyrTransfer(String dyrTransfer) {
            this.dyrTransfer = dyrTransfer;
        }

        public String getHy() {
            return hy;
        }

        public void setHy(String hy) {
            this.hy = hy;
        }

        public String getHq() {
            return hq;
        }

        public void setHq(String hq) {
            this.hq = hq;
        }

        public String getJrc() {
            return jrc;
        }

        public void setJrc(String jrc) {
            this.jrc = jrc;
        }

        public String getSum() {
            return sum;
        }

        public void setSum(String sum) {
            this.sum = sum;
        }

        public String getYlb() {
            return ylb;
        }

        public void setYlb(String ylb) {
            this.ylb = ylb;
        }

        public String getYlbopen() {
            return ylbopen;
        }

        public void setYlbopen(String ylbopen) {
            this.ylbopen = ylbopen;
        }

        public String getJrcprofit() {
            return jrcprofit;
        }

        public void setJrcprofit(String jrcprofit) {
            this.jrcprofit = jrcprofit;
        }
    }
}
