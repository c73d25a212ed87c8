/*
 * Runs the two-stage setup of a gesture password on a LockPatternView. The view reports each
 * finished drawing to mChooseNewLockPatternListener. The listener keeps the first drawing in
 * mChosenPattern and compares the second with it through LockPatternUtils.patternToString; on a
 * match it saves the pattern and turns the lock on. A wrong drawing turns red and shakes the
 * header, and mClearPatternRunnable clears it two seconds later; startOver and any new drawing
 * cancel that timer.
 */
package com.fentelor.lc.gesture;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.fentelor.lc.R;
import com.fentelor.lc.home.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets the gesture password: the pattern (4 cells or more) is drawn once, then again to confirm.
 * When both match it is saved through GestureSettings, the gesture lock is turned on and the
 * screen finishes with RESULT_OK. "重新绘制" starts over from the first drawing.
 */
public class CreateGesturePasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * A shorter first drawing is refused and the screen stays on the first stage; the confirming
     * drawing is only compared, never counted.
     */
    private static final int MIN_PATTERN_CELLS = 4;
    private static final int COLOR_HINT = Color.parseColor("#333333");
    private static final int COLOR_ERROR = Color.parseColor("#f5453f");

    private LockPatternView mLockPatternView;
    private TextView mHeaderText;
    private TextView mResetText;
    private Animation mShakeAnim;
    /** The first drawing; null while it is still to be drawn. */
    private List<LockPatternView.Cell> mChosenPattern = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_password_create);
        mHeaderText = (TextView) findViewById(R.id.gesture_password_create_text);
        mResetText = (TextView) findViewById(R.id.gesture_password_create_reset);
        mLockPatternView = (LockPatternView) findViewById(R.id.gesture_password_create_lockview);
        mLockPatternView.setOnPatternListener(mChooseNewLockPatternListener);
        // Each newly reached cell gives a haptic tick.
        mLockPatternView.setTactileFeedbackEnabled(true);
        mShakeAnim = AnimationUtils.loadAnimation(this, R.anim.gesture_shake_x);
        mResetText.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        // Puts the screen in the first stage: nothing chosen, intro hint, reset link hidden.
        startOver();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gesture_password_create_reset:
                startOver();
                break;
            // Leaves without setResult, so the caller gets the default RESULT_CANCELED and nothing
            // is saved.
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    private void startOver() {
        mChosenPattern = null;
        // Drops a pending delayed clear, so it cannot fire later on the new first drawing.
        mLockPatternView.removeCallbacks(mClearPatternRunnable);
        mLockPatternView.clearPattern();
        showHint(R.string.lockpattern_recording_intro_header, false);
        // The reset link only makes sense once a first drawing exists; it is shown again in
        // onPatternDetected.
        mResetText.setVisibility(View.INVISIBLE);
    }

    private void showHint(int resId, boolean error) {
        mHeaderText.setText(resId);
        mHeaderText.setTextColor(error ? COLOR_ERROR : COLOR_HINT);
        if (error) {
            // Only errors shake the header; ordinary hints just change text and colour.
            mHeaderText.startAnimation(mShakeAnim);
        }
    }

    private void showWrong(int resId) {
        mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        showHint(resId, true);
        // Leaves the red pattern on screen for 2000 ms before mClearPatternRunnable wipes it,
        // unless a new drawing or startOver cancels the wipe first.
        mLockPatternView.postDelayed(mClearPatternRunnable, 2000L);
    }

    private final LockPatternView.OnPatternListener mChooseNewLockPatternListener = new LockPatternView.OnPatternListener() {
        @Override
        public void onPatternStart() {
            // A new drawing begun within the two seconds after an error must not be wiped by the
            // pending clear.
            mLockPatternView.removeCallbacks(mClearPatternRunnable);
        }

        @Override
        public void onPatternCleared() {
            // The view also reports a clear at each finger-down, so the pending clear is dropped
            // there as well.
            mLockPatternView.removeCallbacks(mClearPatternRunnable);
        }

        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
        }

        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            // The view only reports non-empty copies, so this only guards against a null argument.
            if (pattern == null) {
                return;
            }
            // A null mChosenPattern means this drawing is the first one.
            if (mChosenPattern == null) {
                if (pattern.size() < MIN_PATTERN_CELLS) {
                    showWrong(R.string.lockpattern_recording_incorrect_too_short);
                    return;
                }
                // Copies the drawing so it no longer depends on the list the view passed in.
                mChosenPattern = new ArrayList<LockPatternView.Cell>(pattern);
                // Empties the grid for the confirming drawing; the hint below tells the user to
                // draw again.
                mLockPatternView.clearPattern();
                showHint(R.string.lockpattern_need_to_confirm, false);
                mResetText.setVisibility(View.VISIBLE);
                return;
            }
            // The strings are equal only when the same cells come in the same order; for example
            // 0-1-2 and 2-1-0 give "012" and "210" and do not match.
            if (LockPatternUtils.patternToString(mChosenPattern).equals(LockPatternUtils.patternToString(pattern))) {
                // Saving the second drawing is the same as saving the first, since they match
                // here.
                LockPatternUtils.getInstance().saveLockPattern(pattern);
                GestureSettings.setUseGesture(true);
                Toast.makeText(CreateGesturePasswordActivity.this,
                        R.string.lockpattern_pattern_confirmed_header, Toast.LENGTH_SHORT).show();
                // Set before finish so the caller receives RESULT_OK.
                setResult(RESULT_OK);
                finish();
            } else {
                // A mismatch keeps mChosenPattern, so the next drawing is compared again; only the
                // reset link goes back to the first stage.
                showWrong(R.string.lockpattern_need_to_unlock_wrong);
            }
        }
    };

    /**
     * The clear also reports onPatternCleared to the listener, which removes this runnable from
     * the queue; that removal has no effect once it is running.
     */
    private final Runnable mClearPatternRunnable = new Runnable() {
        @Override
        public void run() {
            mLockPatternView.clearPattern();
        }
    };
}
