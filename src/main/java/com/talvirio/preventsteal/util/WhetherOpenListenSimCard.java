/*
 * Reports whether SIM listening is on by reading the "SimLisener" preference flag, which is false
 * when never saved.
 */
package com.talvirio.preventsteal.util;

import android.content.Context;

/**
 *
 * @desc		判断是否已经开启SIM卡监听
 */
public class WhetherOpenListenSimCard {
	private Context context;
	
	public WhetherOpenListenSimCard(Context context){
		this.context = context;
	}
	

	
	public Boolean isSimCardSetting(){
		return new SharedpreferenceManager(context).getSharedpreferencesBooleanValue("SimLisener");
	}
}
