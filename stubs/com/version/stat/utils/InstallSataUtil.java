/*
 * Stand-in for the vendor's stat SDK (com.version.stat), which no registry serves:
 * its usage statistics are not rebuilt, so both calls do nothing.
 */
package com.version.stat.utils;

import android.content.Context;

public class InstallSataUtil {

	public InstallSataUtil(Context context) {
	}

	public void serverStat() {
	}

	public void startTimerRecord() {
	}
}
