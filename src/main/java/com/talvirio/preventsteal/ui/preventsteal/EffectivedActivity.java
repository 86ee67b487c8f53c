/*
 * Final step of the protection setup guide: it lets the user send a test SMS to the stored
 * emergency number and then switches protection on. It registers itself with SaftyEngine, prepares
 * one sender with the fixed command text, and uses the "sendOver" preference to allow the test
 * once per visit. Completing stores "guideFinish", the current SIM serial number under
 * "simSerialNumber", and sets "OpenSecurity", which the command screens check before opening
 * settings.
 */
package com.talvirio.preventsteal.ui.preventsteal;

import android.app.Activity;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.talvirio.preventsteal.R;
import com.talvirio.preventsteal.ui.widget.CustomToast;
import com.talvirio.preventsteal.ui.widget.HeaderView;
import com.talvirio.preventsteal.util.InformUrgencyNumber;
import com.talvirio.preventsteal.util.SharedpreferenceManager;
import com.talvirio.preventsteal.util.SimCardUtil;
import com.talvirio.preventsteal.util.preventsteal.SaftyEngine;

public class EffectivedActivity extends Activity implements View.OnClickListener{
	private Button sendTest;
	private Button complte;
	private InformUrgencyNumber sendSms;
	private SharedpreferenceManager sp;
	private SimCardUtil simControl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preventsteal_openanti_theft3);
		SaftyEngine.getInstance().addActivity(this);
		
		HeaderView headerback = (HeaderView) findViewById(R.id.openSafty1_header);
		headerback.setOnHeaderClickListener(new HeaderView.OnHeaderClickListener(){

			public void OnHeaderClick(View v, int option) {
				switch (option) {
				case HeaderView.HEADER_BACK:
					EffectivedActivity.this.finish();
					break;
				default:
					break;
				}
			}
		});
		
		sendTest = (Button) findViewById(R.id.addlinkman);
		sendTest.setOnClickListener(this);
		complte = (Button) findViewById(R.id.complte);
		complte.setOnClickListener(this);
		sp = new SharedpreferenceManager(this);
		simControl = new SimCardUtil(this);
		// The emergency number is read once here, so a change made while this screen is open is
		// not picked up.
		sendSms = new InformUrgencyNumber(
				sp.getSharedpreferencesStringValue("urgencyNum"), getResources().getString(R.string.safy_command), this);
		// Reset on every creation, so reopening this screen allows the test message again.
		sp.editSharedpreferenceBoolean("sendOver", false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.addlinkman:
			// Sending is attempted only when the SIM reports SIM_STATE_READY; otherwise a SIM
			// error toast is shown.
			if(simControl.getSimState() == TelephonyManager.SIM_STATE_READY){
				if(!sp.getSharedpreferencesBooleanValue("sendOver")){
					// A second press in the same visit shows the already-sent toast instead of
					// sending again.
					sendSms.run();
					sp.editSharedpreferenceBoolean("sendOver", true);
					// Changes the complete button's background once the test has been sent; the
					// button works either way.
					complte.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_normal));
				} else {
					CustomToast tosToast = new CustomToast(this);
					tosToast.makeCustomText(this, getString(R.string.sendSmsOver), Toast.LENGTH_SHORT);
				}
				
			} else {
				CustomToast tosToast = new CustomToast(this);
				tosToast.makeCustomText(this, getString(R.string.simcardException), Toast.LENGTH_SHORT);
			}
			
			break;
		case R.id.complte:
			sp.editSharedpreferenceBoolean("guideFinish", true);
	    	//save current simSerialNumber when switch on preventSteal
	    	String simSerialNum = simControl.getSimSerialNumber();
	    	sp.editSharedpreferenceString("simSerialNumber", simSerialNum);
	    	sp.editSharedpreferenceBoolean("OpenSecurity", true);
	    	finish();
	    	CustomToast tosToast = new CustomToast(this);
	    	tosToast.makeCustomText(this, getString(R.string.PreventStealOpen), Toast.LENGTH_SHORT);
			break;
		default:
			break;
		}
	}

}
