/*
 * Watches incoming SMS and, for messages from either of two fixed sender addresses, logs the used
 * and remaining data amounts found in the text. onReceive decodes each PDU, extractTraffic splits
 * the body into clauses, and getTrafficValue pulls the first megabyte figure from each clause.
 */
package com.talvirio.preventsteal.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.talvirio.preventsteal.R;
import com.talvirio.preventsteal.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TrafficAdjustingSMSReceiver extends BroadcastReceiver {

	private static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
	private static final String TAG = "TrafficAdjustingSMSReceiver";

	private void extractTraffic(Context context, String content) {
		// Splits on full-width comma, semicolon and full stop; a clause containing both marker
		// strings is reported only as used.
		String[] segment = content.split("，|；|。");
		String cond1 = context.getString(R.string.used);
		String cond2 = context.getString(R.string.leaving);
		for (String seg : segment) {
			if (seg.contains(cond1)) {
				String used = getTrafficValue(seg);
				Log.d(TAG, "used : " + used);
			} else if (seg.contains(cond2)) {
				String leaving = getTrafficValue(seg);
				Log.d(TAG, "leaving : " + leaving);
			}
		}
	}

	private String getTrafficValue(String str) {
		// Matches digits, an optional decimal part and a trailing M: a clause holding 12.5M and
		// then 3M yields 12.5M, and a clause with no match yields null.
		final String regxp = "([0-9]+(\\.[0-9]+)?M)";
		Pattern p = Pattern.compile(regxp);
		Matcher m = p.matcher(str);
		if (m.find())
			return m.group();
		else
			return null;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(SMS_RECEIVED_ACTION)) {
			Bundle bundle = intent.getExtras();
			Object[] messages = (Object[]) bundle.get("pdus");
			for (Object message : messages) {
				byte[] pdu = (byte[]) message;
				SmsMessage sms = SmsMessage.createFromPdu(pdu);
				String address = sms.getOriginatingAddress();
				if (address.equals("10010") || address.equals("10086")) {
					String content = sms.getMessageBody();
					Log.d(TAG, "content: " + content);
					extractTraffic(context, content);
				}
			}
		}
	}

}
