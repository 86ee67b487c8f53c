/*
 * Reports whether a service appears among the system's running services under the given class
 * name. The name must be the fully qualified class name, as returned by getName(), not a simple
 * name.
 */
package com.talvirio.preventsteal.util.preventsteal;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 判断指定的服务是否在运行
 */
public class IsServiceRunning {
	private Context context;
	private String serviceName;

	public IsServiceRunning(Context context, String serviceName) {
		this.context = context;
		this.serviceName = serviceName;
	}

	public boolean getalarmServiceStatus() {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
			if (info.service.getClassName().equals(serviceName)) {
				return true;
			}
		}
		return false;
	}
}
