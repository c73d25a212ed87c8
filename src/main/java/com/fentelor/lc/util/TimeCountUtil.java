/*
 * Countdown timer that locks a button and shows the remaining seconds on each tick, then restores
 * its clickability, label, background and text colour when time runs out.
 */
package com.fentelor.lc.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.Button;

import com.fentelor.lc.R;

public class TimeCountUtil extends CountDownTimer {

	private Activity mActivity;
	private Button btn;

	/**
	 * 
	 * @param mActivity
	 *            ViewActivity
	 * @param millisInFuture
	 *            毫秒数
	 * @param countDownInterval
	 *            间隔
	 * @param btn
	 *            倒计时按钮
	 */
	public TimeCountUtil(Activity mActivity, long millisInFuture,
			long countDownInterval, Button btn) {
		// The caller still has to call start(); construction alone does not begin the countdown.
		super(millisInFuture, countDownInterval);
		this.mActivity = mActivity;
		this.btn = btn;
	}

	@SuppressLint("NewApi")
	@Override
	public void onTick(long millisUntilFinished) {
		// Clickability is cleared again on every tick, keeping the button locked for the whole
		// countdown.
		btn.setClickable(false);
		// Integer division drops the fraction, so 59999 ms remaining shows as 59.
		btn.setText(millisUntilFinished / 1000 + "s后重获");// 设置倒计时时间
		btn.setBackgroundDrawable(mActivity.getResources().getDrawable(
				R.drawable.background_black));// 倒计时期间按钮不能点击
		btn.setTextColor(Color.parseColor("#aaaaaa"));
	}

	@SuppressLint("NewApi")
	@Override
	public void onFinish() {
		btn.setText(mActivity.getResources().getString(R.string.acheive_again));// 重新获得按钮名字
		btn.setClickable(true);// 重新获得点击
		btn.setBackgroundDrawable(mActivity.getResources().getDrawable(
				R.drawable.background_red));
		btn.setTextColor(mActivity.getResources().getColor(
				R.color.text_color_red));
	}

}
