/*
 * Serializable set of title bar options placed in a fragment's arguments; TitleFragment.init reads
 * the caption, right text and the back and right visibility flags from it.
 */
package com.fentelor.lc.util;

import java.io.Serializable;

/**
 * Serializable so it can go into a Bundle; its non-transient listener fields are serialized with
 * it, which requires their objects to be Serializable too.
 */
public class TitleInfo implements Serializable {
	/**
	 * Both flags default to false, so back and right are passed as hidden unless set.
	 */
	private boolean isBackVisible;
	private boolean isRightVisible;
	/**
	 * caption and rightText default to null and are passed unchanged to the fragment's setters.
	 */
	private String caption;
	private String rightText;
	private TitleBackClickListener backClickListener;
	private TitleSignInClickListener signInClickListener;
	private TitleRightClickListener rightClickListener;

	@SuppressWarnings("unused")
	private boolean isSignInVisible = false;

	public TitleBackClickListener getBackClickListener() {
		return backClickListener;
	}

	public void setBackClickListener(TitleBackClickListener backClickListener) {
		this.backClickListener = backClickListener;
	}

	public TitleSignInClickListener getSignInClickListener() {
		return signInClickListener;
	}

	public void setSignInClickListener(TitleSignInClickListener signInClickListener) {
		this.signInClickListener = signInClickListener;
	}

	public TitleRightClickListener getRightClickListener() {
		return rightClickListener;
	}

	public void setRightClickListener(TitleRightClickListener rightClickListener) {
		this.rightClickListener = rightClickListener;
	}

	public boolean isBackVisible() {
		return isBackVisible;
	}

	public void setBackVisible(boolean isBackVisible) {
		this.isBackVisible = isBackVisible;
	}

	public void setSignInVisible(boolean isSignInVisible) {
		this.isSignInVisible = isSignInVisible;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public boolean isRightVisible() {
		return isRightVisible;
	}

	public void setRightVisible(boolean isRightVisible) {
		this.isRightVisible = isRightVisible;
	}

	public String getRightText() {
		return rightText;
	}

	public void setRightText(String rightText) {
		this.rightText = rightText;
	}

}
