/*
 * Empty Serializable base whose fixed serialVersionUID keeps the version of its serialized form
 * constant.
 */
package com.fentelor.bean;

import java.io.Serializable;

/**
 * Base of the bank-card beans (CustBankCardModel) that Gson fills from the server's card data.
 */
public class CustBankCardEntity implements Serializable {

    private static final long serialVersionUID = 1L;
}
