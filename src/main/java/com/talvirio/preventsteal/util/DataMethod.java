/*
 * Static helpers that show short toasts, read string resources with optional format arguments, and
 * report whether a network is connected.
 */
package com.talvirio.preventsteal.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.talvirio.preventsteal.ui.widget.CustomToast;

/**
 * 常用方法：提示、字符串、网络状态
 */
public class DataMethod {

	public static void showShortToast(int resId, Context context) {
		Utils.showToast(context, resId);
	}

	public static void showShortToast(String text, Context context) {
		new CustomToast(context).makeCustomText(context, text, Toast.LENGTH_SHORT);
	}

	public static String getString(Context context, int resId) {
		return context.getString(resId);
	}

	public static String getString(Context context, int resId, Object... args) {
		return context.getString(resId, args);
	}

	public static boolean isNetAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the manager returns null, and the check turns that into false
		// instead of throwing. A network that exists but is not connected also gives false.
		return info != null && info.isConnected();
	}
}
