/*
 * Countdown timer that locks a button while it runs, showing the whole seconds left in dimmed
 * colours on each tick, and restores the button's text, colours and clickability when it ends.
 * isIsCounting reports whether a tick has fired and onFinish has not yet run.
 */
package com.fentelor.lc.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.Button;

import com.fentelor.lc.R;

public class CodeTimeCountUtil extends CountDownTimer {
    private Activity mActivity;
    private Button btn;
    private boolean bIsCounting = false;

    public CodeTimeCountUtil(Activity activity, long millisInFuture,
                             long countDownInterval , Button mbtn) {
        super(millisInFuture, countDownInterval);
        this.mActivity = activity;
        this.btn = mbtn;
    }

    @SuppressLint("NewApi")
    @Override
    public void onTick(long millisUntilFinished) {
        btn.setClickable(false);
        btn.setEnabled(false);
        // Counting is set by the first tick, not by start(), so it reads false until that tick
        // runs.
        setIsCounting(true);
        // Integer division truncates, so 59,999 ms left shows 59s and the label shows 0s only if a
        // tick falls under one second.
        btn.setText( (millisUntilFinished / 1000)+"s后重获");
        btn.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.background_black));
        btn.setTextColor(Color.parseColor("#aaaaaa"));
    }

    @SuppressLint("NewApi")
    @Override
    public void onFinish() {
        setIsCounting(false);
        btn.setText(mActivity.getResources().getString(R.string.acheive_again));
        btn.setClickable(true);
        btn.setEnabled(true);
        btn.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.bg_send_sms_en));
        btn.setTextColor(mActivity.getResources().getColor(R.color.debt_match_select));
    }


    public boolean isIsCounting() {
        return bIsCounting;
    }

    public void setIsCounting(boolean isCounting) {
        bIsCounting = isCounting;

    }
}
