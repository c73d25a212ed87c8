/*
 * Callback contract that takes a status code and returns an int.
 */
package com.fentelor.lc.listener;

public interface StatusListener {

	int notifyStatus(int status);

}
