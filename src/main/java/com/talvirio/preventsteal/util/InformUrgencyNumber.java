/*
 * Holds a destination number and message text and sends them as one SMS from run. The sent and
 * delivery intents are both null, so no callback reports the outcome.
 */
package com.talvirio.preventsteal.util;

import android.content.Context;
import android.telephony.SmsManager;

/**
 * 向指定号码发送短信的线程
 */
public class InformUrgencyNumber extends Thread {
	private String number;
	private String text;

	public InformUrgencyNumber(String number, String text, Context context) {
		this.number = number;
		this.text = text;
	}

	/** 每次调用都用新线程发送一次，同一对象可以多次发送 */
	@Override
	public synchronized void start() {
		new Thread(this).start();
	}

	@Override
	public void run() {
		SmsManager.getDefault().sendTextMessage(number, null, text, null, null);
	}
}
