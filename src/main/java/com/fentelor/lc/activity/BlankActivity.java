/*
 * Shows the activity_blank layout and holds no state, handles no events and has no other logic.
 */
package com.fentelor.lc.activity;

import android.app.Activity;
import android.os.Bundle;

import com.fentelor.lc.R;

public class BlankActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blank);
	}
}
