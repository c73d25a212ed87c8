/*
 * Fills each @BindView field of the given Activity with the view found under its id, by
 * reflection, so it must run after the content view is set or every field gets null.
 */
package com.fentelor.lc.util;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;

/**
 * Binds the fields of an Activity marked with {@link BindView}: each gets the view of its id, and
 * with click = true the Activity (a View.OnClickListener) as its click listener.
 */
public class AnnotateUtil {

	public static void initBindView(Activity activity) {
		// Only fields declared in the Activity's own class are seen; fields inherited from a
		// superclass are not bound.
		for (Field field : activity.getClass().getDeclaredFields()) {
			BindView bindView = field.getAnnotation(BindView.class);
			if (bindView == null) {
				continue;
			}
			View view = activity.findViewById(bindView.id());
			try {
				field.setAccessible(true);
				field.set(activity, view);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
			// A missing id leaves the field null and sets no listener; with click = true the
			// Activity must implement View.OnClickListener, or the cast throws ClassCastException.
			if (bindView.click() && view != null) {
				view.setOnClickListener((View.OnClickListener) activity);
			}
		}
	}
}
