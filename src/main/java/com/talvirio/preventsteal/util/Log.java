/*
 * Forwards debug and error messages unchanged to Android's own Log, using the same tag.
 */
package com.talvirio.preventsteal.util;

/**
 * 日志工具类，转交 android.util.Log
 */
public class Log {

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
