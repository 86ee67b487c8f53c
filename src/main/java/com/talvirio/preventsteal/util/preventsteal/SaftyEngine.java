/*
 * Lazily created singleton that holds app-wide state. This covers open activities, call flags, UI
 * measurements and a cached city id. It also offers small helpers for dp/px conversion, storage
 * state and date formatting. addActivity and finishAllActivity keep two parallel lists, one of
 * activities and one of their class names. These let every tracked screen be closed at once.
 */
package com.talvirio.preventsteal.util.preventsteal;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.talvirio.preventsteal.ui.preventsteal.EffectivedActivity;
import com.talvirio.preventsteal.ui.preventsteal.SaftyMainActivity;
import com.talvirio.preventsteal.ui.preventsteal.SetPasswordActivity;
import com.talvirio.preventsteal.ui.preventsteal.SetSaftyNumActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaftyEngine {

	public boolean fromNotificationEnterApplication;
	public int tabX, tabY;
	public int tonghuaLogTopHeight;
	public int popTonghuaLogChooseWidth;
	public String selectCityID = "";

	/**
	 * Kept parallel to allActivityNames: index i in both lists refers to the same activity.
	 */
	public List<Activity> allActivitys = new ArrayList<Activity>();
	public List<String> allActivityNames = new ArrayList<String>();
	public SetSaftyNumActivity setSaftyNumActivity;
	public SaftyMainActivity saftyMainActivity;
	public EffectivedActivity effectivedActivity;
	public SetPasswordActivity setPasswordActivity;

	public Map<Integer, Long> SERVICETIMEMAP = new HashMap<Integer, Long>();

	public String synizedDB = "lockDB";
	private static SaftyEngine instance;
	
	/**
	 * 是否第三方挂断
	 */
	public boolean callFlag = false;
	/**
	 * 是否正在作为主叫拨号
	 */
	public boolean outGoingFlag = false;
	public String currCallNumber = "";

	private SaftyEngine() {

	}

	public static SaftyEngine getInstance() {
		if (instance == null)
			instance = new SaftyEngine();

		return instance;
	}

	/**
	 * Keyed by simple class name, so adding a second instance of the same class drops the older
	 * one and puts the new one at the end.
	 */
	public synchronized void addActivity(Activity ac) {
		if (allActivityNames.contains(ac.getClass().getSimpleName())) {
			allActivitys.remove(allActivityNames.indexOf(ac.getClass().getSimpleName()));
			allActivityNames.remove(ac.getClass().getSimpleName());
		}

		allActivityNames.add(ac.getClass().getSimpleName());
		allActivitys.add(ac);
	}

	/**
	 * Finishes in insertion order, then clears both lists.
	 */
	public void finishAllActivity() {
		for (int i = 0; i < allActivitys.size(); i++) {
			allActivitys.get(i).finish();
		}
		allActivityNames.clear();
		allActivitys.clear();
	}

	public String getSelectCityID(Context context) {
		// An empty cache is refilled from "yp_data". If the key is missing the result is null, and
		// the next call reads the preferences again.
		if (selectCityID == null || selectCityID.length() == 0) {
			SharedPreferences sp = context.getSharedPreferences("yp_data", Context.MODE_PRIVATE);
			if (sp != null)
				selectCityID = sp.getString("SelectCity", null);
		}

		return selectCityID;
	}

	/**
	 * Adds 0.5 before truncating, which rounds to the nearest pixel: 10dp at density 1.5 gives
	 * (int)15.5 = 15.
	 */
	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	public boolean isSDCanUseSdCard() {
		boolean result = false;
		
		try {
			result = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}

	/**
	 * 时间转换 把Date转换成时间格式字符串
	 */
	public String converTime(Date date){
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return df.format(date);
	}

}
