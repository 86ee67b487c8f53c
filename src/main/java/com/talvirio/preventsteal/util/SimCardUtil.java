/*
 * Reads SIM card details from the platform TelephonyManager, which is fetched once in the
 * constructor. Each getter passes one value straight through. getSimState maps the platform state
 * constants onto this class's own fixed codes.
 */
package com.talvirio.preventsteal.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * @des		SIM卡信息工具类
 */
public class SimCardUtil {

	/**
	 * These are the local codes returned by getSimState; the values 0 to 5 follow the order of the
	 * switch below.
	 */
	private final int SIM_STATE_UNKNOWN = 0;
	private final int SIM_STATE_ABSENT = 1;
	private final int SIM_STATE_PINREQUIRED = 2;
	private final int SIM_STATE_PUK_REQUIRED = 3;
	private final int SIM_STATE_NETWORK_LOCKED = 4;
	private final int SIM_STATE_READY = 5;
	private final int SIM_STATE_OTHER = 600000;

	private TelephonyManager tm;
	private Context context;

	public SimCardUtil(Context context) {
		this.context = context;
		tm = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	

	/**
	 * 本机号码
	 * */

	public String getSimCardInfo() {
		return tm.getLine1Number();
	}

	
	
	/**
	 * SIM卡序列号
	 * */
	
	
	public String getSimSerialNumber(){
		return tm.getSimSerialNumber();
	}
	
	/**
	 * 国家代码
	 * **/
	public String getSimCountryID() {
		return tm.getSimCountryIso();
	}

	/**
	 * 运营商名字
	 * **/
	public String getSimSPN() {
		return tm.getSimOperatorName();
	}

	/**
	 * 0 状态未知 1 无卡 2 需要PIN解锁 3 需要PUK解锁 4 网络锁定 5 就绪，其他为600000
	 * */
	public int getSimState() {
		// For example, SIM_STATE_PIN_REQUIRED maps to 2 and SIM_STATE_READY to 5.
		int stateFlag = 0;
		switch (tm.getSimState()) {
		case TelephonyManager.SIM_STATE_UNKNOWN:
			stateFlag = SIM_STATE_UNKNOWN;
			break;
		case TelephonyManager.SIM_STATE_ABSENT:
			stateFlag = SIM_STATE_ABSENT;
			break;
		case TelephonyManager.SIM_STATE_PIN_REQUIRED:
			stateFlag = SIM_STATE_PINREQUIRED;
			break;
		case TelephonyManager.SIM_STATE_PUK_REQUIRED:
			stateFlag = SIM_STATE_PUK_REQUIRED;
			break;
		case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
			stateFlag = SIM_STATE_NETWORK_LOCKED;
			break;
		case TelephonyManager.SIM_STATE_READY:
			stateFlag = SIM_STATE_READY;
			break;
		// Any platform state not listed above, including newer ones, is reported as 600000.
		default:
			stateFlag = SIM_STATE_OTHER;
		}
		return stateFlag;

	}

}
