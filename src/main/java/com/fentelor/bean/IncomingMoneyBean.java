/*
 * Holds a response envelope of code, message and a Data record of nine text values, each reached
 * through its own getter and setter. Values are stored exactly as set, and nothing here adds the
 * parts or checks them against sum or netsum. Data is a static nested class, so it can be created
 * with new IncomingMoneyBean.Data() without an outer instance.
 */
package com.fentelor.bean;

public class IncomingMoneyBean {

    private String code;
    private String message;
    /**
     * Null until setData is called; getData returns that same object.
     */
    private Data data;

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

    public static class Data {

        /**
         * Stored as given and never recomputed, so a caller that changes another field must update
         * this one itself to keep totals matching.
         */
        private String sum;
        private String ylbopen;
        private String ylb;
        private String hq;
        private String jrc;
        private String hy;
        private String dyr;
        private String bp;
        private String netsum;

        public String getNetsum() {
            return netsum;
        }

        public void setNetsum(String netsum) {
            this.netsum = netsum;
        }

        public String getDyr() {
            return dyr;
        }

        public void setDyr(String dyr) {
            this.dyr = dyr;
        }

        public String getYlbopen() {
            return ylbopen;
        }

        public void setYlbopen(String ylbopen) {
            this.ylbopen = ylbopen;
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

        public String getBp() {
            return bp;
        }

        public void setBp(String bp) {
            this.bp = bp;
        }
    }
}
