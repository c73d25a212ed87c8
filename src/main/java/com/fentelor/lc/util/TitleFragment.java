/*
 * Title bar fragment configured from a TitleInfo passed in its arguments under INIT_PARAM.
 * ButterKnife binds the views and click handlers, then init applies the TitleInfo; clicks on back,
 * right and sign-in go to listeners set through the setters, with back falling back to finishing
 * the host activity.
 */
package com.fentelor.lc.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.fentelor.lc.R;
import com.fentelor.lc.widget.IndicatorButton;

public class TitleFragment extends Fragment {

	/**
	 * Argument key under which the TitleInfo is expected.
	 */
	public static final String INIT_PARAM = "INIT_PARAM";

	private TitleBackClickListener backClickListener;
	private TitleRightClickListener rightClickListener;
	private TitleSignInClickListener signInClickListener;

	@InjectView(R.id.title_text)
	TextView titleText;

	@InjectView(R.id.title_back)
	View titleBack;

	@InjectView(R.id.title_right)
	IndicatorButton titleRight;

	@InjectView(R.id.title_signin)
	ImageView titleSignin;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_title, container,
				false);

		// Binding must happen before init so the injected views and @OnClick handlers are attached
		// to this layout.
		ButterKnife.inject(this, rootView);

		init();
		return rootView;
	}

	private void init() {
		// getArguments() must not be null, so the fragment has to be created with an arguments
		// Bundle; a missing TitleInfo under the key just skips setup.
		TitleInfo t = (TitleInfo) getArguments().getSerializable(INIT_PARAM);

		if (t != null) {
			setBackVisible(t.isBackVisible());
			setTitleCaption(t.getCaption());
			setRightText(t.getRightText());
			setRightVisible(t.isRightVisible());
			// Sign-in is hidden here whatever the TitleInfo holds.
			setSignInVisible(false);
		}

	}

	public void setBackClickListener(TitleBackClickListener backClickListener) {
		this.backClickListener = backClickListener;
	}

	public void setRightClickListener(TitleRightClickListener rightClickListener) {
		this.rightClickListener = rightClickListener;
	}

	public void setSignInClickListener(TitleSignInClickListener signInClickListener) {
		this.signInClickListener = signInClickListener;
	}

	@OnClick(R.id.title_back)
	public void backClicked() {

		if (backClickListener != null) {
			backClickListener.onTitleBackClicked();
		} else {
			// Without a listener, back closes the host activity.
			getActivity().finish();
		}
	}

	@OnClick(R.id.title_signin)
	public void signinClicked() {
		// Sign-in and right clicks are ignored when no listener is set.
		if (signInClickListener != null) {
			signInClickListener.onTitleSignInClicked();
		}
	}

	@OnClick(R.id.title_right)
	public void rightClicked() {
		if (rightClickListener != null) {
			rightClickListener.onTitleRightClicked();
		}
	}

	public void setTitleCaption(String text) {
	}

	public void setBackVisible(boolean isVisible) {
	}

	public void setSignInVisible(boolean isVisible) {
	}

	public void setRightVisible(boolean isVisible) {
	}

	public String getRightText() {
		return null;
	}

	public void setRightIndicatorVisible(boolean isVisible) {
	}

	public void setRightText(String text) {
	}
}
