/*
 * Holds a response made of a code, a message and a nested Data object whose string fields carry
 * earnings figures; every value is kept and returned exactly as set, with no parsing, defaults or
 * checks.
 */
package com.fentelor.bean;

public class AllEarnBean {
    private String code;
    private String message;

    /**
     * Null until setData is called, so a caller reading getData().getSum() must handle that case
     * first.
     */
    private  Data data;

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
     * Data is a non-static inner class, so outside AllEarnBean it is built from an existing bean,
     * as bean.new Data(), and each instance holds a reference to that bean.
     */
    public class Data{
        public  String sum;//累计收益
        public  String bp;//百发收益
        public  String hq;//活期收益
        public  String jrc;//今日宠
        public  String hy;
        public  String ylb;
        /**
         * These three are private while the six above are public, so for them the getters and
         * setters are the only access path.
         */
        private  String netSum;
        private  String dyr;
        private  String ylbopen;

        public String getNetSum() {
            return netSum;
        }

        public void setNetSum(String netSum) {
            this.netSum = netSum;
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

        public String getBp() {
            return bp;
        }

        public void setBp(String bp) {
            this.bp = bp;
        }

        public String getYlb() {
            return ylb;
        }

        public void setYlb(String ylb) {
            this.ylb = ylb;
        }

        public String getSum() {
            return sum;
        }

        public void setSum(String sum) {
            this.sum = sum;
        }
    }

}
