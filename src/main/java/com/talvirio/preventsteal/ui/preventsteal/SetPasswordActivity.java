/*
 * Sets the password the first time: the user types it twice, and OK saves it as the "password"
 * preference when it is 6 to 9 characters long and both entries are equal, then opens
 * SetSaftyNumActivity and closes this screen. A text watcher on the second field restyles the
 * title, the field and the OK button as the user types. The header's setting option opens
 * SaftySettingActivity only when the "OpenSecurity" preference is true, and shows a toast
 * otherwise. On create the activity registers itself with SaftyEngine.
 */
package com.talvirio.preventsteal.ui.preventsteal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talvirio.preventsteal.R;
import com.talvirio.preventsteal.ui.widget.CustomToast;
import com.talvirio.preventsteal.ui.widget.HeaderView;
import com.talvirio.preventsteal.util.SharedpreferenceManager;
import com.talvirio.preventsteal.util.preventsteal.SaftyEngine;

public class SetPasswordActivity extends Activity implements View.OnClickListener {

	private TextView txt2;
	private Button ok;
	private EditText password, password2;
	private SharedpreferenceManager sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preventsteal_openanti_theft);
		SaftyEngine.getInstance().addActivity(this);
		txt2 = (TextView) findViewById(R.id.setpsdtitle2);
		ok = (Button) findViewById(R.id.ok);
		ok.setOnClickListener(this);
		password = (EditText) findViewById(R.id.userpassword);
		password2 = (EditText) findViewById(R.id.userpassword2);
		sp = new SharedpreferenceManager(this);
		password2.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The second title turns little_black once the second field has any text.
				if (password2.length() > 0) {
					txt2.setTextColor(getResources().getColor(
							R.color.little_black));

				}
				// Equal lengths turn the OK button blue with white text. This compares lengths
				// only; onClick compares the contents.
				if (password.length() == password2.length()) {
					ok.setBackgroundColor(getResources().getColor(
							R.color.btn_blue));
					ok.setTextColor(getResources().getColor(R.color.white));

				} else {
					password2.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.edit_true));

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		HeaderView headerSetting = (HeaderView) findViewById(R.id.openanti_header);
		headerSetting
				.setOnHeaderClickListener(new HeaderView.OnHeaderClickListener() {
					public void OnHeaderClick(View v, int option) {
						switch (option) {
						case HeaderView.HEADER_SETTING:
							if (sp.getSharedpreferencesBooleanValue("OpenSecurity") == true) {

								Intent intent = new Intent(
										SetPasswordActivity.this,
										SaftySettingActivity.class);
								startActivity(intent);
							} else {
								CustomToast tosToast = new CustomToast(
										SetPasswordActivity.this);
								tosToast.makeCustomText(
										SetPasswordActivity.this,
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
		case R.id.ok:
			// Example: "abcdef" typed in both fields passes; "abcdefghij" has 10 characters and
			// fails even when both entries match.
			if (password.length() >= 6 && password.length() <= 9
					&& password.getText().toString()
							.equals(password2.getText().toString())) {

				sp.editSharedpreferenceString("password", password2.getText()
						.toString());
				CustomToast tosToast = new CustomToast(SetPasswordActivity.this);
				tosToast.makeCustomText(SetPasswordActivity.this,
						getString(R.string.settingComplte), Toast.LENGTH_SHORT);
				Intent intent = new Intent(SetPasswordActivity.this,
						SetSaftyNumActivity.class);
				startActivity(intent);
				// Finishing after startActivity removes this screen from the back stack, so
				// pressing back on the next screen does not return here.
				SetPasswordActivity.this.finish();
			} else {
				CustomToast tosToast = new CustomToast(SetPasswordActivity.this);
				tosToast.makeCustomText(SetPasswordActivity.this,
						getString(R.string.psdwrong), Toast.LENGTH_SHORT);
			}
			break;
		}
	}
}
