/*
 * Makes ViewAnimator.setDisplayedChild wrap an out-of-range index the way the platform does, for
 * tests that register this shadow. Robolectric's @RealObject supplies the animator, and the
 * corrected index is then handed to the stock shadow.
 */
package com.fentelor.lc.myaccount;

import android.view.ViewGroup;
import android.widget.ViewAnimator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewAnimator;

/**
 * Robolectric's ViewAnimator shadow takes any index for the shown child; the platform's
 * setDisplayedChild wraps an index past either end (one past the last is the first), which the
 * repayment plan's year flipper relies on when it adds its first grid at index 0.
 */
@Implements(ViewAnimator.class)
public class FlipperShadow extends ShadowViewAnimator {

    @RealObject
    private ViewAnimator animator;

    @Implementation
    @Override
    protected void setDisplayedChild(int whichChild) {
        int count = ((ViewGroup) animator).getChildCount();
        // With three children, index 3 becomes 0, index -1 becomes 2, and 0 to 2 pass unchanged.
        // An index below -1 or above the count is also clamped to one end rather than wrapped by a
        // full modulus.
        super.setDisplayedChild(whichChild >= count ? 0 : whichChild < 0 ? count - 1 : whichChild);
    }
}
