package com.talvirio.preventsteal.util;

import android.content.Context;

/**
 *
 * @desc		判断是否已经开启SIM卡监听
 */
public class WhetherOpenListenSimCard {
	private Context context;
	private boolean simCardLisenStatus = false;
	
	public WhetherOpenListenSimCard(Context context){
		this.context = context;
	}
	

	
	public Boolean isSimCardSetting(){
		simCardLisenStatus = new SharedpreferenceManager(context).getSharedpreferencesBooleanValue("SimLisener");
		return simCardLisenStatus;
	}
}
