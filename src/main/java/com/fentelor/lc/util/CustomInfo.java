/*
 * Reads and writes the current customer in the application's global data under the CUSTOMER_INFO
 * key; get casts the stored value to Ccustomer and returns whatever set last stored.
 */
package com.fentelor.lc.util;

import com.fentelor.bean.Ccustomer;
import com.fentelor.lc.application.JptApplication;

public class CustomInfo {
	
	public static boolean isAuthenticated() {
		return false;
	}
	
	/**
	 * 客户信息
	 * @return Ccustomer
	 */
	public static Ccustomer get() {
		return (Ccustomer) JptApplication.getGlobalData("CUSTOMER_INFO");		
	}
	
	public static void set(Ccustomer customer) {
		JptApplication.setGlobalData("CUSTOMER_INFO", customer);
	}
	
}
