/*
 * Shows a standard Android toast with the given text and duration, using the context passed to
 * makeCustomText.
 */
package com.talvirio.preventsteal.ui.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * 统一样式的提示
 */
public class CustomToast {
	public CustomToast(Context context) {
	}

	public void makeCustomText(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}
}
