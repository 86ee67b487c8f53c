/*
 * Shows a password lock overlay above other apps when the service is started, and removes it once
 * the stored password is typed. onStartCommand builds the overlay and wires its two buttons: one
 * checks the typed text through unlock, the other dials the stored emergency number. unlock tears
 * the overlay down, opens SaftyMainActivity and stops this service and a running
 * AlarmSoundService. showDialog uses the sender prepared in onStartCommand, so onStartCommand must
 * have run first.
 */
package com.talvirio.preventsteal.service;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.talvirio.preventsteal.R;
import com.talvirio.preventsteal.ui.preventsteal.SaftyMainActivity;
import com.talvirio.preventsteal.util.InformUrgencyNumber;
import com.talvirio.preventsteal.util.SharedpreferenceManager;
import com.talvirio.preventsteal.util.preventsteal.IsServiceRunning;

public class LockService extends Service{
	private EditText et_pwd;
	private Button callUrgency;
	private Button checkingpsd;
	private WindowManager wm;
	private WindowManager.LayoutParams params;
	/**
	 * The overlay root; it has a parent while it is attached to the window manager, which is what
	 * the guard in onStartCommand checks.
	 */
	private View v;
	private SharedpreferenceManager sp;
	private InformUrgencyNumber sendSms;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A repeated start keeps the overlay that is already on the screen.
		if (v != null && v.getParent() != null) {
			return super.onStartCommand(intent, flags, startId);
		}
		wm = (WindowManager) getApplicationContext().getSystemService(
				Context.WINDOW_SERVICE);
		sp = new SharedpreferenceManager(this);
		params = new WindowManager.LayoutParams();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		// Fixed height of 1024 pixels rather than MATCH_PARENT, so the covered area depends on the
		// screen size.
		params.height = 1024;
		// FLAG_NOT_FOCUSABLE is not set, so the overlay can take focus and the password field can
		// receive typing.
		params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		params.type = WindowManager.LayoutParams.TYPE_PHONE;
		final String saftyPsd = sp.getSharedpreferencesStringValue("password");
		final String saftyUrgency = sp.getSharedpreferencesStringValue("urgencyNum");
		// The message is the resource text followed by the stored password; it is sent only when
		// the user confirms in showDialog.
		sendSms = new InformUrgencyNumber(
				saftyUrgency, getResources().getString(R.string.youSaftyPsd) + saftyPsd, this);
		v = View.inflate(getApplicationContext(), R.layout.preventsteal_lockscreen_activity, null);
		et_pwd = (EditText) v.findViewById(R.id.saftyPassword);
		callUrgency = (Button) v.findViewById(R.id.callUrgency);
		checkingpsd = (Button) v.findViewById(R.id.checkingpsd);
		checkingpsd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The typed text is checked against a fresh read of the preference, not the copy
				// captured above.
				unlock(et_pwd.getText().toString());
			}
		});
		callUrgency.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:"+saftyUrgency));
				// A service has no task of its own, so starting an activity from it requires
				// FLAG_ACTIVITY_NEW_TASK.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		wm.addView(v, params);
		ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		String topActivity_prev = am.getRunningTasks(1).get(0).topActivity.getPackageName();
		return super.onStartCommand(intent, flags, startId);
	}
	
	public void showDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.Prompt));
		builder.setMessage(getString(R.string.psdsendUrgency));
		builder.setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
			
		});
		builder.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				sendSms.start();
				dialog.dismiss();
			}
			
		});
		AlertDialog alert = builder.create();
		// A service has no activity window token, so the dialog needs a system-alert window type
		// to be shown.
		alert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		alert.show();
	}
	
	protected void unlock(String psw) {
		try{
			// A null psw or any exception in the steps below is caught and ignored, and the
			// remaining steps are skipped.
			if (psw.equals(sp.getSharedpreferencesStringValue("password"))){
			    wm.removeView(v);
			    Intent intent = new Intent(LockService.this, SaftyMainActivity.class);
			    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    startActivity(intent);
			    stopSelf();
			    this.onDestroy();
			    IsServiceRunning isRunning = new IsServiceRunning(this, AlarmSoundService.class.getName());
			    if(isRunning.getalarmServiceStatus()) {
			    	Intent intent2 = new Intent(this, AlarmSoundService.class);
			    	stopService(intent2);
			    }
		    }
		}catch(Exception e){
			
		}
	}
}
