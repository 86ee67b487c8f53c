package com.talvirio.preventsteal.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 本地存储管理类
 * 
 *
 */
public class SharedpreferenceManager {
	private Context context;
	
	/**
	 * 构造函数。
	 * @param context 上下文根基
	 */
	public SharedpreferenceManager(Context context) {
		this.context = context;
	}
	
	/**
	 * 获取本地存储
	 */
	public SharedPreferences getSharedpreference(){
		return context.getSharedPreferences("safty_data", Context.MODE_PRIVATE);
	}
	
	/**
	 * SharedPreferences 编辑本地数据
	 */
	public SharedPreferences.Editor editSharedpre(){
		return getSharedpreference().edit();
	}
	
	/**
	 * 在本地储存中添加String数据
	 * 
	 * @param editName 存入关键字
	 * @param editValue 存入数值
	 */
	public void editSharedpreferenceString(String editName, String editValue){
		SharedPreferences.Editor editor = editSharedpre();
		editor.putString(editName, editValue);
		editor.commit();
	}
	
	/**
	 * 在本地储存中添加Boolean数据
	 * 
	 * @param editName 存入关键字
	 * @param editValue 存入数值
	 */
	public void editSharedpreferenceBoolean(String editName, Boolean editValue){
		SharedPreferences.Editor editor = editSharedpre();
		editor.putBoolean(editName, editValue);
		editor.commit();
	}
	
	/**
	 * 获取关键字所对应的Boolean数据
	 * 
	 * @param Name	Key值
	 */
	public Boolean getSharedpreferencesBooleanValue(String Name){
		return getSharedpreference().getBoolean(Name, false);
	}
	
	/**
	 * 获取关键字所对应的String数据
	 * @param Name	Key值
	 */
	public String getSharedpreferencesStringValue(String Name){
		return getSharedpreference().getString(Name, "");
	}

}
