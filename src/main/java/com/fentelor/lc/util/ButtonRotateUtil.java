/*
 * Plays a 150 ms rotation of a view about its centre, either from -180° back to 0° or from 0° to
 * -180°, after an optional delay; fillAfter keeps the view at the end angle.
 */
package com.fentelor.lc.util;

import android.view.View;
import android.view.animation.RotateAnimation;

public class ButtonRotateUtil {
	
	public static void startAnimationOut(View view) {
		startAnimationOut(view, 0);
	}
	
	public static void startAnimationIn(View view) {
		startAnimationIn(view, 0);
	}
	
	public static void startAnimationOut(View view, long startOffset) {
		// The pivot comes from the current size, so a view not yet laid out, with width and height
		// 0, rotates about its top-left corner.
		RotateAnimation animation = new RotateAnimation(0-180, 0,  
				view.getWidth()/2, view.getHeight()/2);
		animation.setDuration(150);
		animation.setStartOffset(startOffset);
		animation.setFillAfter(true);
        view.startAnimation(animation);	//	设置旋转动画，从-180°转到0°
	}
	
	public static void startAnimationIn(View view, long startOffset) {
		RotateAnimation animation = new RotateAnimation(0, -180,
				view.getWidth()/2, view.getHeight()/2);
		animation.setDuration(150);
		animation.setStartOffset(startOffset);
		animation.setFillAfter(true);
        view.startAnimation(animation);	//	设置旋转动画，从0°逆时针转到-180°
	}
}
