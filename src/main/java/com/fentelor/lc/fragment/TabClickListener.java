package com.fentelor.lc.fragment;

/**
 * MainActivity 切换tab 回调父Activity<br/>
 */
public interface TabClickListener {

	/** 点击底部子Fragment */
	public void tabClick(int id);
}
