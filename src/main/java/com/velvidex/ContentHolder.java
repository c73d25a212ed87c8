package com.velvidex;

import android.widget.TextView;

/**
 * Package-private fields, set and read directly within com.velvidex.
 */
class ContentHolder {
	TextView memoTv;
	TextView amountTv;
	TextView statusTv;
	TextView formatTimeTv;
	TextView flagTv;
}
