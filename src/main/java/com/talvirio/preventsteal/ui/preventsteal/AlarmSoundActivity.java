/*
 * Screen for sending an alarm command by SMS to another phone; the message is the alarm command
 * text followed by the entered safety password. The header's back option closes the screen, and
 * its settings option opens SaftySettingActivity only when the "OpenSecurity" preference is true,
 * otherwise it shows a toast.
 */
package com.talvirio.preventsteal.ui.preventsteal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.talvirio.preventsteal.R;
import com.talvirio.preventsteal.ui.widget.CustomToast;
import com.talvirio.preventsteal.ui.widget.HeaderView;
import com.talvirio.preventsteal.util.InformUrgencyNumber;
import com.talvirio.preventsteal.util.SharedpreferenceManager;

public class AlarmSoundActivity extends Activity implements View.OnClickListener {
	private Button soundStart;
	private EditText currentNum;
	private EditText saftypsd;
	private InformUrgencyNumber sendsms;
	private SharedpreferenceManager sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preventsteal_alarmtrackactivity);
		currentNum = (EditText) findViewById(R.id.currentNum);
		saftypsd = (EditText) findViewById(R.id.saftypsd);
		sp = new SharedpreferenceManager(this);
		
		HeaderView headerBack = (HeaderView) this.findViewById(R.id.alarm_header);
		headerBack.setOnHeaderClickListener(new HeaderView.OnHeaderClickListener() {

			public void OnHeaderClick(View v, int option) {
				switch (option) {
				case HeaderView.HEADER_BACK:
					AlarmSoundActivity.this.finish();
					break;
				case HeaderView.HEADER_SETTING:
					// Settings are reachable from the header only after protection has been
					// switched on.
					if(sp.getSharedpreferencesBooleanValue("OpenSecurity")) {
						Intent intent = new Intent(AlarmSoundActivity.this, SaftySettingActivity.class);
						startActivity(intent);
					} else {
						CustomToast tosToast = new CustomToast(AlarmSoundActivity.this);
						tosToast.makeCustomText(AlarmSoundActivity.this, getString(R.string.please_open_safty), Toast.LENGTH_SHORT);
					}
				default:
					break;
				}
			}
		});
		
		soundStart = (Button) findViewById(R.id.sound_start);
		// onClick is registered here only on the start button.
		soundStart.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.setting:
			Intent intent = new Intent(this, SaftySettingActivity.class);
			startActivity(intent);
			break;
		case R.id.sound_start:
			// Requires exactly 11 characters in the number field and a non-empty password; a
			// 10-character number or an empty password shows the enter prompt instead.
			if(currentNum.length() == 11&&saftypsd.length() > 0){
				String sms_cmd = getResources().getString(R.string.alarm_cmd);
				// For a command text C and password abc, the message is Cabc, with no separator.
				sendsms = new InformUrgencyNumber(currentNum.getText().toString(),
						sms_cmd + saftypsd.getText().toString(), this);
				sendsms.start();
				// The toast is shown as soon as start returns.
				CustomToast tosToast = new CustomToast(this);
		    	tosToast.makeCustomText(this, getString(R.string.cmd_send_over), Toast.LENGTH_SHORT);		
			}
			else 
			{
				CustomToast tosToast = new CustomToast(this);
		    	tosToast.makeCustomText(this, getString(R.string.pleaseenter), Toast.LENGTH_SHORT);
			}
			break;
		default:
			break;
		}
	}

}
