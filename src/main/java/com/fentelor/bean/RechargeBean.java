/*
 * Holds the ticket and outTradeNo of a recharge under Data; both are text with getters only, so
 * they are passed back exactly as received.
 */
package com.fentelor.bean;

/**
 * Reply to a recharge (or its SMS resend): the ticket and trade number the verify request sends
 * back.
 */
public class RechargeBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String ticket;
        private String outTradeNo;

        public String getTicket() {
            return ticket;
        }

        public String getOutTradeNo() {
            return outTradeNo;
        }
    }
}
