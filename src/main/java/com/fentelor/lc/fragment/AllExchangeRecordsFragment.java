/*
 * Shows the real-goods record list, changing only the requested record type to "0".
 */
package com.fentelor.lc.fragment;

/**
 * The first page of the exchange records: all of them ("type" 0, virtual and real goods
 * together), in the real-goods list's screen.
 */
public class AllExchangeRecordsFragment extends RealExchangeRecordsFragment {

	@Override
	protected String recordType() {
		return "0";
	}
}
