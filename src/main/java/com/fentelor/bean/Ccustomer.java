package com.fentelor.bean;

/**
 * Customer record kept in the application's global data (CustomInfo).
 */
public class Ccustomer {
}
