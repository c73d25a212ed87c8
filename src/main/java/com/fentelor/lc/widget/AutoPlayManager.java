/*
 * Drives an auto-play carousel by posting delayed messages to a Handler and calling
 * AutoPlayable.playNext on each one. start schedules the first message after startMils, but only
 * when enabled. Each handled message plays once and schedules the next after intevalMils, so the
 * chain stops when playback is disabled or the count limit is passed.
 */
package com.fentelor.lc.widget;

import android.os.Handler;
import android.os.Message;

/**
 *         广播图轮播管理类
 */
public class AutoPlayManager {

	private boolean isBroadcastEnable = false;// 广播是否启用
	private long startMils = DEFAULT_STARTMILS;// 开始广播的时间，默认毫秒
	private long intevalMils = DEFAULT_INTEVALMILS;// 广播之间的间隔
	private int broadcastTimes = DEFAULT_TIMES;// 广播的次数，-1表示无限次
	private int timesCount = 0;// 已经开始广播的次数
	private Handler broadcastHandler = null;
	private AutoPlayable autoPlayable = null;
	private final static long DEFAULT_STARTMILS = 2000;
	private final static long DEFAULT_INTEVALMILS = 3000;
	private final static int DEFAULT_TIMES = -1;

	public AutoPlayManager(AutoPlayable autoPlayable) {
		this.autoPlayable = autoPlayable;
		// The Handler binds to the Looper of the constructing thread, so playNext runs on that
		// thread.
		broadcastHandler = new BroadcastHandler(this);

	}

	public void setBroadcastTimeIntevel(long broadcastStartMils,
			long broadcastIntevalMils) {
		this.startMils = broadcastStartMils;
		this.intevalMils = broadcastIntevalMils;
	}

	public void setBroadcastEnable(boolean broadcastEnable) {
		this.isBroadcastEnable = broadcastEnable;

	}

	public void setBroadCastTimes(int times) {
		this.broadcastTimes = times;
	}

	public void start() {
		if (this.isBroadcastEnable) {
			broadcastHandler.sendEmptyMessageDelayed(0, startMils);
		}
	}

	public static interface AutoPlayable {
		void playNext();
	}

	private static class BroadcastHandler extends Handler {
		private AutoPlayManager autoBrocastManager;

		public BroadcastHandler(AutoPlayManager autoBrocastManager) {
			this.autoBrocastManager = autoBrocastManager;

		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			autoBrocastManager.handleMessage(msg);
		}
	}

	protected void handleMessage(Message msg) {
		if (isBroadcastEnable) {
			// The message's what value is ignored. With a limit of 2, counts 0, 1 and 2 pass this
			// check, so playNext runs three times; -1 never stops.
			if (broadcastTimes == DEFAULT_TIMES || timesCount <= broadcastTimes) {
				timesCount++;
				autoPlayable.playNext();
				broadcastHandler.sendEmptyMessageDelayed(1, intevalMils);
			}
		}
	}

}
