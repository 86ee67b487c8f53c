/*
 * Screen that asks a phone to send back a new password. The user enters that phone's number and a
 * safety number, and a tap creates and starts an InformUrgencyNumber addressed to the first
 * number, carrying the psd_cmd string plus the safety number. onCreate must run first to bind the
 * fields, the preference manager and the header listener that onClick and the header callback rely
 * on. As on the location screen, the header's setting button opens SaftySettingActivity only when
 * the OpenSecurity flag is true.
 */
package com.talvirio.preventsteal.ui.preventsteal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.talvirio.preventsteal.R;
import com.talvirio.preventsteal.ui.widget.CustomToast;
import com.talvirio.preventsteal.ui.widget.HeaderView;
import com.talvirio.preventsteal.ui.widget.HeaderView.OnHeaderClickListener;
import com.talvirio.preventsteal.util.InformUrgencyNumber;
import com.talvirio.preventsteal.util.SharedpreferenceManager;

/**
 * @info  找回密码
 */
public class RetrievePsdActivity extends Activity implements OnClickListener {
	/**
	 * 当前手机课号码
	 */
	private EditText currentNum;
	/**
	 * 安全号码
	 */
	private EditText saftyNum;

	/**
	 * 通过短信获取新密码按钮
	 */
	private Button retrievepsdBtn;

	/**
	 * Used only to read the OpenSecurity flag when the header setting button is tapped.
	 */
	private SharedpreferenceManager sp;

	/**
	 * Overwritten by each valid tap, so it only refers to the most recent request.
	 */
	private InformUrgencyNumber sendSms;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preventsteal_retrievepasactivity);

		currentNum = (EditText) findViewById(R.id.currentNum);
		// The safety-number field is bound to the view with id currentPsd in this layout.
		saftyNum = (EditText) findViewById(R.id.currentPsd);
		retrievepsdBtn = (Button) findViewById(R.id.retrievepsdBtn);
		retrievepsdBtn.setOnClickListener(this);

		sp = new SharedpreferenceManager(RetrievePsdActivity.this);

		HeaderView headerback = (HeaderView) findViewById(R.id.retrieve_header);
		// Back finishes the activity. Setting either opens safety settings or shows the
		// please_open_safty toast, depending on the stored flag.
		headerback.setOnHeaderClickListener(new OnHeaderClickListener() {

			@Override
			public void OnHeaderClick(View v, int option) {
				switch (option) {
				// 返回
				case HeaderView.HEADER_BACK:
					finish();
					break;
				// 设置
				case HeaderView.HEADER_SETTING:
				    boolean isShow = sp.getSharedpreferencesBooleanValue("OpenSecurity");
                    if (isShow)
                    {
                        Intent intent = new Intent(RetrievePsdActivity.this, SaftySettingActivity.class);
                        startActivity(intent);
                    } else{
                        CustomToast tosToast = new CustomToast(RetrievePsdActivity.this);
                        tosToast.makeCustomText(RetrievePsdActivity.this, getString(R.string.please_open_safty), Toast.LENGTH_SHORT);
                    }
					break;
				}
			}

		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//发送找回密码命令
		case R.id.retrievepsdBtn:
		    // Both numbers must be exactly 11 characters long. Any other length shows the
		    // phone-number error toast and nothing is sent.
		    if (currentNum.length() == 11 && saftyNum.length() == 11) {
                String findPsd = getResources().getString(R.string.psd_cmd);
                // The SMS body is the psd_cmd string followed directly by the entered safety number,
                // with no separator.
                sendSms = new InformUrgencyNumber(currentNum.getText().toString(),
                        findPsd + saftyNum.getText().toString() , RetrievePsdActivity.this);
                // The cmd_send toast follows immediately after start, so it appears whatever the
                // send later does.
                sendSms.start();
                CustomToast tosToast = new CustomToast(RetrievePsdActivity.this);
                tosToast.makeCustomText(RetrievePsdActivity.this,
                        getString(R.string.cmd_send), Toast.LENGTH_SHORT);
            } else {
                // Reached when either field has any length other than 11, including empty.
                CustomToast tosToast = new CustomToast(RetrievePsdActivity.this);
                tosToast.makeCustomText(RetrievePsdActivity.this,
                        getString(R.string.phoneNumError), Toast.LENGTH_SHORT);
            }
			break;
		default:
		    break;

		}
	}
}
