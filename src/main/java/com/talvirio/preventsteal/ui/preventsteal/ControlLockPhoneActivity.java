/*
 * Screen for sending a lock command by SMS to another phone; the message is the lock command text
 * followed by the entered safety password. The header handles back and settings, with settings
 * gated on the "OpenSecurity" preference, and the lock button's input is validated in onClick.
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

public class ControlLockPhoneActivity extends Activity implements View.OnClickListener {
	private Button lockPhone;
	private EditText currentNum;
	private EditText saftyPsd;
	private InformUrgencyNumber sendSms;
	private SharedpreferenceManager sp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preventsteal_lockmobileactivity);
		currentNum = (EditText) findViewById(R.id.currentNum);
		saftyPsd = (EditText) findViewById(R.id.saftyPsd);
		lockPhone = (Button) findViewById(R.id.lockphone);
		lockPhone.setOnClickListener(this);
		// sp must exist before any header click, since the header listener reads it.
		sp = new SharedpreferenceManager(this);
		
		HeaderView headerBack = (HeaderView) this.findViewById(R.id.lockmobile_header);
		headerBack.setOnHeaderClickListener(new HeaderView.OnHeaderClickListener(){

			public void OnHeaderClick(View v, int option) {
				switch (option) {
				case HeaderView.HEADER_BACK:
					ControlLockPhoneActivity.this.finish();
					break;
				case HeaderView.HEADER_SETTING:
					// Settings open only after protection has been switched on; otherwise the
					// please_open_safty toast is shown.
					if(sp.getSharedpreferencesBooleanValue("OpenSecurity")) {
						Intent intent = new Intent(ControlLockPhoneActivity.this, SaftySettingActivity.class);
						startActivity(intent);
					} else {
						CustomToast tosToast = new CustomToast(ControlLockPhoneActivity.this);
						tosToast.makeCustomText(ControlLockPhoneActivity.this, getString(R.string.please_open_safty), Toast.LENGTH_SHORT);
					}
				default:
					break;
				}
			}
		});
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
		case R.id.lockphone:
			// Needs exactly 11 characters in the number field and a non-empty password; anything
			// else shows the enter prompt and sends nothing.
			if(currentNum.length() == 11 && saftyPsd.length() > 0){
				String sms_info = getResources().getString(R.string.lock_cmd_title);
				String number = currentNum.getText().toString();
				// Command text and password are joined with no separator, so password abc gives
				// the command text followed directly by abc.
				sendSms = new InformUrgencyNumber(number, sms_info + saftyPsd.getText().toString(), this);
				sendSms.start();
				
				// Shown as soon as start returns.
				CustomToast tosToast = new CustomToast(this);
		    	tosToast.makeCustomText(this, getString(R.string.cmd_send), Toast.LENGTH_SHORT);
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
