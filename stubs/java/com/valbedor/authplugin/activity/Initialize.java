/*
 * Stand-in for the bank-card auth plugin (com.valbedor.authplugin, a payment SDK, not served):
 * the plugin's entry screen. No bank is reached: it answers not authorised, unless a test has
 * called setAuthorised(true).
 */
package com.valbedor.authplugin.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Started with the request XML in the "authXml" extra. It shows its answer and sets it as the
 * activity result: RESULT_OK when authorised, RESULT_CANCELED when not; the result data carries
 * the request back under "authXml" and the answer under "authorised".
 */
public class Initialize extends Activity {

	private static volatile boolean sAuthorised;

	/** What the stand-in answers from now on; only a test sets it. */
	public static void setAuthorised(boolean authorised) {
		sAuthorised = authorised;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String authXml = getIntent().getStringExtra("authXml");
		boolean authorised = sAuthorised && authXml != null;

		Intent result = new Intent();
		result.putExtra("authXml", authXml);
		result.putExtra("authorised", authorised);
		setResult(authorised ? RESULT_OK : RESULT_CANCELED, result);

		TextView message = new TextView(this);
		message.setText(authorised ? "银行卡认证成功" : "银行卡认证未通过");
		message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		message.setTextColor(Color.parseColor("#333333"));
		message.setBackgroundColor(Color.WHITE);
		message.setGravity(Gravity.CENTER);
		setContentView(message);
	}
}
