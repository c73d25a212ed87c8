/*
 * Small replacement of xUtils 2 (not served), written for this app's callers:
 * view injection by reflection. @ContentView sets an activity's layout (inject(Activity) only),
 * @ViewInject fields get the view of their id, @OnClick methods become click listeners of the
 * views of their ids. Fields and methods are taken from the handler's class and its superclasses
 * up to the framework's classes (android.*, java.* ...), superclasses first.
 */
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ViewUtils {
	private static final String TAG = "ViewUtils";

	private ViewUtils() {
	}

	/** Sets the activity's @ContentView layout (the nearest class's), then injects from the activity's views. */
	public static void inject(final Activity activity) {
		for (Class<?> c = activity.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
			ContentView contentView = c.getAnnotation(ContentView.class);
			if (contentView != null) {
				activity.setContentView(contentView.value());
				break;
			}
		}
		injectObject(activity, new Finder() {
			@Override
			public View findViewById(int id) {
				return activity.findViewById(id);
			}
		});
	}

	/** Injects a view with views found inside itself. */
	public static void inject(View view) {
		inject(view, view);
	}

	/** Injects handler (a fragment, a holder, ...) with views found inside root. */
	public static void inject(Object handler, final View root) {
		injectObject(handler, new Finder() {
			@Override
			public View findViewById(int id) {
				return root.findViewById(id);
			}
		});
	}

	private interface Finder {
		View findViewById(int id);
	}

	private static void injectObject(final Object handler, Finder finder) {
		for (Class<?> c : hierarchy(handler.getClass())) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject viewInject = field.getAnnotation(ViewInject.class);
				if (viewInject == null) {
					continue;
				}
				View view = finder.findViewById(viewInject.value());
				if (view == null) {
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(handler, view);
				} catch (Exception e) {
					Log.e(TAG, "cannot inject " + c.getName() + "." + field.getName(), e);
				}
			}
			for (final Method method : c.getDeclaredMethods()) {
				OnClick onClick = method.getAnnotation(OnClick.class);
				if (onClick == null) {
					continue;
				}
				method.setAccessible(true);
				View.OnClickListener listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							method.invoke(handler, v);
						} catch (InvocationTargetException e) {
							Throwable cause = e.getCause();
							if (cause instanceof RuntimeException) {
								throw (RuntimeException) cause;
							}
							if (cause instanceof Error) {
								throw (Error) cause;
							}
							throw new RuntimeException(cause);
						} catch (IllegalAccessException e) {
							throw new RuntimeException(e);
						}
					}
				};
				for (int id : onClick.value()) {
					View view = finder.findViewById(id);
					if (view != null) {
						view.setOnClickListener(listener);
					}
				}
			}
		}
	}

	/** The class and its superclasses below the framework's, topmost first. */
	private static List<Class<?>> hierarchy(Class<?> type) {
		List<Class<?>> list = new ArrayList<Class<?>>();
		for (Class<?> c = type; c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
			list.add(0, c);
		}
		return list;
	}

	private static boolean isFrameworkClass(Class<?> c) {
		String name = c.getName();
		return name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.")
				|| name.startsWith("javax.") || name.startsWith("com.android.") || name.startsWith("dalvik.");
	}
}
