/*
 * Shows the SIM-change monitoring screen, whose two buttons lead to further screens: btnok starts
 * PhoneLbsActivity and the alarm sound button starts AlarmSoundActivity, both dispatched by view
 * id in onClick. The header's back option closes the screen. Its settings option opens
 * SaftySettingActivity only when the "OpenSecurity" preference is true, and otherwise shows a
 * toast asking the user to turn protection on. The preference manager is created in onCreate,
 * before the header listener can read it.
 */
package com.talvirio.preventsteal.ui.preventsteal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import com.talvirio.preventsteal.R;
import com.talvirio.preventsteal.ui.widget.CustomToast;
import com.talvirio.preventsteal.ui.widget.HeaderView;
import com.talvirio.preventsteal.ui.widget.HeaderView.OnHeaderClickListener;
import com.talvirio.preventsteal.util.SharedpreferenceManager;

/*
 * sim卡开启监控界面
 */
public class SimMonitoringActivity extends Activity implements OnClickListener {

	private Button alarmsound,mobileLocation;
	private SharedpreferenceManager sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preventsteal_simnotifacationactivity);
		mobileLocation = (Button) findViewById(R.id.btnok);
		mobileLocation.setOnClickListener(SimMonitoringActivity.this);
		alarmsound = (Button) findViewById(R.id.alarmsound);
		alarmsound.setOnClickListener(SimMonitoringActivity.this);
		sp = new SharedpreferenceManager(this);
		HeaderView headerBack = (HeaderView) findViewById(R.id.simnotifa_header);
		headerBack.setOnHeaderClickListener(new OnHeaderClickListener() {

			@Override
			public void OnHeaderClick(View v, int option) {
				switch (option) {
				case HeaderView.HEADER_BACK:
					finish();
					break;
				case HeaderView.HEADER_SETTING:
					// The header passes the option it was built with, so this case is reached only
					// when the layout gives the header a settings button.
					if(sp.getSharedpreferencesBooleanValue("OpenSecurity")){
					Intent intent = new Intent(SimMonitoringActivity.this,
							SaftySettingActivity.class);
					startActivity(intent);
					} else {
						CustomToast tosToast = new CustomToast(SimMonitoringActivity.this);
						tosToast.makeCustomText(SimMonitoringActivity.this,
								getString(R.string.please_open_safty), Toast.LENGTH_SHORT);
					}
					break;
				}
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnok:
			Intent toLbs = new Intent(this,PhoneLbsActivity.class);
			startActivity(toLbs);
			break;
		case R.id.alarmsound:
			Intent intent = new Intent(this, AlarmSoundActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

}
