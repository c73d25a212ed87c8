/*
 * Starts an Activity by class through one lazily made Intents object, copying an optional Bundle
 * into the Intent's extras.
 */
package com.fentelor.lc.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens a screen by class, with optional extras.
 */
public class Intents {

	private static Intents intents;

	/**
	 * Created on the first call and reused afterwards; it holds no state.
	 */
	public static Intents getIntents() {
		if (intents == null) {
			intents = new Intents();
		}
		return intents;
	}

	/**
	 * Starts cls from context; bundle, when not null, goes along as the extras.
	 */
	public void Intent(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}
}
