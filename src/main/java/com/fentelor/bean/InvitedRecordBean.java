/*
 * Holds one page of invitation rewards as a list of Data rows (name, reason, detail and time, all
 * text), alongside the reply's code and message, so a caller can check the code before reading the
 * list.
 */
package com.fentelor.bean;

import java.util.List;

/**
 * One page of rewards earned from invited friends.
 */
public class InvitedRecordBean {
    private String code;
    private String message;
    private List<Data> data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String name;
        private String reason;
        private String detail;
        private String time;

        public String getName() {
            return name;
        }

        public String getReason() {
            return reason;
        }

        public String getDetail() {
            return detail;
        }

        public String getTime() {
            return time;
        }
    }
}
