/*
 * A zero-width EditText takes the keystrokes, and a row of equal-width TextView cells mirrors its
 * content. Every text change runs refreshCells, which puts one dot or character in each filled
 * cell and blanks the rest, then tells the listener. The length filter caps the text at the cell
 * count, so a full row means a finished password. The password type sets the EditText's input
 * type; visibility is a flag that refreshCells reads. Tapping the row focuses the EditText and
 * asks for the soft keyboard, since the EditText has no area of its own to tap.
 */
package com.fentelor.lc.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentelor.lc.R;

/**
 * A password entered into a row of boxes, one character a box (passwordLength, 6 unless set),
 * shown as dots unless made visible. A tap on the row opens the keyboard. The listener hears
 * every change, and the whole password once every box is filled.
 */
public class GridPasswordView extends LinearLayout implements PasswordView {

	public interface OnPasswordChangedListener {
		void onTextChanged(String psw);

		void onInputFinish(String psw);
	}

	private static final String DOT = "\u25CF";

	private final int mPasswordLength;
	private final TextView[] mCells;
	private final EditText mInputView;
	private boolean mPasswordVisible = false;
	private OnPasswordChangedListener mListener;

	public GridPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.gridPasswordView);
		// Read once; both the cell array and the length filter are sized from it, so it can't
		// change later.
		mPasswordLength = a.getInt(R.styleable.gridPasswordView_passwordLength, 6);
		a.recycle();

		float density = context.getResources().getDisplayMetrics().density;
		// Takes the typing; it has no size of its own, the boxes show what it holds.
		mInputView = new EditText(context);
		mInputView.setBackgroundDrawable(null);
		mInputView.setCursorVisible(false);
		// Caps the text at the cell count, so refreshCells never needs more cells than exist and
		// onInputFinish fires when the last cell fills.
		mInputView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(mPasswordLength) });
		// Width 0 without weight: it stays in the layout to hold focus and text but takes no
		// space.
		addView(mInputView, new LayoutParams(0, LayoutParams.MATCH_PARENT));

		mCells = new TextView[mPasswordLength];
		for (int i = 0; i < mPasswordLength; i++) {
			TextView cell = new TextView(context);
			cell.setGravity(Gravity.CENTER);
			cell.setTextColor(Color.parseColor("#333333"));
			cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			cell.setMinHeight((int) (44 * density));
			GradientDrawable border = new GradientDrawable();
			border.setColor(Color.WHITE);
			// The stroke is at least 1 px: density 0.75 gives 1, density 2.75 gives 2.
			border.setStroke(Math.max(1, (int) density), Color.parseColor("#cccccc"));
			cell.setBackgroundDrawable(border);
			// Weight 1 each, so the cells share the row's width equally.
			addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			mCells[i] = cell;
		}
		// Called before the TextWatcher is added, so this first refresh notifies nobody.
		setPasswordType(PasswordType.NUMBER);

		mInputView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				refreshCells();
				String password = s.toString();
				if (mListener != null) {
					mListener.onTextChanged(password);
					// onTextChanged always comes first; at full length the same text goes to
					// onInputFinish too, e.g. the 6th digit of 6 gives both calls.
					if (password.length() == mPasswordLength) {
						mListener.onInputFinish(password);
					}
				}
			}
		});
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mInputView.requestFocus();
				InputMethodManager imm = (InputMethodManager) getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.showSoftInput(mInputView, InputMethodManager.SHOW_IMPLICIT);
				}
			}
		});
	}

	private void refreshCells() {
		String password = mInputView.getText().toString();
		for (int i = 0; i < mPasswordLength; i++) {
			// With 3 of 6 typed, cells 0–2 show dots (or the characters) and cells 3–5 are
			// blanked.
			if (i < password.length()) {
				mCells[i].setText(mPasswordVisible ? String.valueOf(password.charAt(i)) : DOT);
			} else {
				mCells[i].setText("");
			}
		}
	}

	@Override
	public void setOnPasswordChangedListener(OnPasswordChangedListener onPasswordChangedListener) {
		mListener = onPasswordChangedListener;
	}

	@Override
	public String getPassWord() {
		return mInputView.getText().toString();
	}

	@Override
	public void setPassword(String pwd) {
		// Goes through the EditText, so the length filter, the cells and the listener all react as
		// they do to typing.
		mInputView.setText(pwd);
	}

	@Override
	public void clearPassword() {
		// The listener hears onTextChanged with "".
		mInputView.setText("");
	}

	@Override
	public void setPasswordVisibility(boolean visible) {
		mPasswordVisible = visible;
		refreshCells();
	}

	/** NUMBER takes digits only; TEXTVISIBLE shows what is typed. */
	@Override
	public void setPasswordType(PasswordType type) {
		switch (type) {
		case NUMBER:
			mInputView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
			break;
		case TEXTVISIBLE:
			mInputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			// Only this type sets visibility; the other types leave the flag as it was, so
			// switching back from TEXTVISIBLE still shows characters until
			// setPasswordVisibility(false).
			mPasswordVisible = true;
			break;
		case TEXTWEB:
			mInputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
			break;
		case TEXT:
		default:
			mInputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			break;
		}
		refreshCells();
	}

	@Override
	public void togglePasswordVisibility() {
		setPasswordVisibility(!mPasswordVisible);
	}
}
