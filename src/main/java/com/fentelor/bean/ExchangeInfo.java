/*
 * Neither the outer class nor its static Data declares any fields or methods.
 */
package com.fentelor.bean;

/**
 * An exchange order's info (the confirmation page keeps a field of it).
 */
public class ExchangeInfo {

    public static class Data {
    }
}
