/*
 * Contract for a counting-number view: withNumber and setDuration return the view, so calls chain
 * before start.
 */
package com.fentelor.lc.util;

public interface RiseNumberBase {

    void start();

    RiseNumberTextView withNumber(int n);

    RiseNumberTextView withNumber(float n);

    RiseNumberTextView withNumber(float n,boolean hasDecimals);

    RiseNumberTextView setDuration(long duration);

    void setOnEnd(RiseNumberTextView.EndListener callback);

}
