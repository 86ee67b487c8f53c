/*
 * Listens for incoming SMS and acts on owner commands while protection is on, and on creation
 * checks whether the SIM card changed. Each received PDU is decoded and passed to processCommand.
 * processCommand compares the whole body with a command string followed by the stored password, or
 * by the stored safety number for the password request. A match starts the alarm or lock service,
 * clears external storage, texts back a location, or texts the password. Settings come from the
 * preference manager created in onCreate before the receiver is registered.
 */
package com.talvirio.preventsteal.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.IBinder;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.talvirio.preventsteal.R;
import com.talvirio.preventsteal.util.InformUrgencyNumber;
import com.talvirio.preventsteal.util.ScriptRunner;
import com.talvirio.preventsteal.util.SharedpreferenceManager;
import com.talvirio.preventsteal.util.SimCardUtil;
import com.talvirio.preventsteal.util.WhetherOpenListenSimCard;
import com.talvirio.preventsteal.util.preventsteal.GetLocations;

import java.util.ArrayList;

/**
 * 防盗守护服务：开启防盗后执行短信指令（指令 + 防盗密码），并在SIM卡更换时通知安全号码
 */
public class GuardService extends Service {
	private SharedpreferenceManager sp;

	private BroadcastReceiver smsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The SMS_RECEIVED intent carries one PDU per message part, and each part is matched
			// on its own, so a command must arrive whole in a single part.
			Object[] pdus = (Object[]) intent.getExtras().get("pdus");
			for (Object pdu : pdus) {
				SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu);
				processCommand(sms.getOriginatingAddress(), sms.getMessageBody());
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sp = new SharedpreferenceManager(this);
		registerReceiver(smsReceiver, new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
		checkSimCard();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(smsReceiver);
		super.onDestroy();
	}

	private void checkSimCard() {
		if (!sp.getSharedpreferencesBooleanValue("OpenSecurity")
				|| !new WhetherOpenListenSimCard(this).isSimCardSetting()) {
			return;
		}
		SimCardUtil simCard = new SimCardUtil(this);
		// Any difference between the serial stored at setup and the current SIM's serial texts the
		// new SIM's details to the safety number.
		if (!sp.getSharedpreferencesStringValue("simSerialNumber").equals(simCard.getSimSerialNumber())) {
			new InformUrgencyNumber(sp.getSharedpreferencesStringValue("urgencyNum"),
					getString(R.string.simChanged, simCard.getSimCardInfo()), this).start();
		}
	}

	private void processCommand(String sender, String body) {
		if (!sp.getSharedpreferencesBooleanValue("OpenSecurity")) {
			return;
		}
		String password = sp.getSharedpreferencesStringValue("password");
		String urgencyNum = sp.getSharedpreferencesStringValue("urgencyNum");
		// Matching is exact: the body must equal the command text with the password appended and
		// nothing before, after or between them.
		if (body.equals(getString(R.string.alarm_cmd) + password)) {
			startService(new Intent(this, AlarmSoundService.class));
		} else if (body.equals(getString(R.string.lock_cmd_title) + password)) {
			startService(new Intent(this, LockService.class));
		} else if (body.equals(getString(R.string.delete_command) + password)) {
			ScriptRunner.runScript(this,
					"find " + Environment.getExternalStorageDirectory().getAbsolutePath() + " -mindepth 1 -delete", null, false);
		} else if (body.equals(getString(R.string.phonelocation) + password)) {
			ArrayList<Double> latLng = new GetLocations(this).getXandY();
			// An empty list from GetLocations means there is no last known fix, so the reply says
			// the location is unknown. Otherwise index 0 is latitude and index 1 is longitude.
			String text = latLng.size() < 2 ? getString(R.string.location_unknown)
					: getString(R.string.location_info, latLng.get(0), latLng.get(1));
			// The location reply goes back to whoever sent the command, not to the safety number.
			new InformUrgencyNumber(sender, text, this).start();
		} else if (body.equals(getString(R.string.psd_cmd) + urgencyNum)) {
			new InformUrgencyNumber(urgencyNum, getString(R.string.youSaftyPsd) + password, this).start();
		}
	}
}
