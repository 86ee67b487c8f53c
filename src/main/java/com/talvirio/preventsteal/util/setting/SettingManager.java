/*
 * Stores named boolean switches in the private preference file "setting". Each getInstance call
 * builds a new manager over that file. Names never saved read as false, and getItem returns every
 * saved name in sorted order.
 */
package com.talvirio.preventsteal.util.setting;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;

/**
 * 按名称保存的开关设置
 */
public class SettingManager {
	private SharedPreferences settings;

	private SettingManager(Context context) {
		settings = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
	}

	public static SettingManager getInstance(Context context) {
		return new SettingManager(context);
	}

	public boolean getSettingFromName(String name) {
		return settings.getBoolean(name, false);
	}

	public void saveSettingFromName(String name, boolean status) {
		// commit writes synchronously, so a read right after a save sees the new value.
		settings.edit().putBoolean(name, status).commit();
	}

	/**
	 * @return 已保存的设置名称
	 */
	public String[] getItem() {
		String[] names = settings.getAll().keySet().toArray(new String[0]);
		Arrays.sort(names);
		return names;
	}
}
