/*
 * Lets the user set an emergency number, either typed or picked from contacts, and saves it before
 * moving on. onClick starts the system contact picker. onActivityResult takes the contact id from
 * the returned URI, getPhoneContacts reads that contact's first phone number, and its digits are
 * put into the text field. The next button saves the field under "urgencyNum" only when it holds
 * 11 characters, then opens EffectivedActivity and closes this screen. The header's settings
 * button opens SaftySettingActivity only when the "OpenSecurity" preference is true; otherwise a
 * toast asks the user to turn protection on.
 */
package com.talvirio.preventsteal.ui.preventsteal;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talvirio.preventsteal.R;
import com.talvirio.preventsteal.ui.widget.CustomToast;
import com.talvirio.preventsteal.ui.widget.HeaderView;
import com.talvirio.preventsteal.ui.widget.HeaderView.OnHeaderClickListener;
import com.talvirio.preventsteal.util.SharedpreferenceManager;
import com.talvirio.preventsteal.util.preventsteal.SaftyEngine;

/**
 * 安全号码设置界面
 *
 */
public class SetSaftyNumActivity extends Activity implements OnClickListener {

	private EditText mobileNum;
	private Button nextpass;
	private Button addlinkman;
	private TextView title;
	private SharedpreferenceManager sp;
	private String contactId;

	private String contactName;
	private String contactNum;
	private final int DIALOG = 0;
	/**
	 * Request code passed to startActivityForResult and checked in onActivityResult, so results
	 * from other requests are ignored.
	 */
	private final int REQUEST_CONTACT = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.preventsteal_openanti_theft2);
		SaftyEngine.getInstance().addActivity(this);
		sp = new SharedpreferenceManager(this);
		title = (TextView) findViewById(R.id.title);
		mobileNum = (EditText) findViewById(R.id.userpassword2);
		nextpass = (Button) findViewById(R.id.nextpass);
		nextpass.setOnClickListener(this);
		HeaderView headerBack = (HeaderView) findViewById(R.id.openanti2_header);
		headerBack.setOnHeaderClickListener(new OnHeaderClickListener() {

			@Override
			public void OnHeaderClick(View v, int option) {
				switch (option) {
				case HeaderView.HEADER_BACK:
					finish();
					break;
				case HeaderView.HEADER_SETTING:
					if(sp.getSharedpreferencesBooleanValue("OpenSecurity")){
						Intent intent = new Intent(SetSaftyNumActivity.this,
								SaftySettingActivity.class);
						startActivity(intent);
					} else {
						CustomToast tosToast = new CustomToast(SetSaftyNumActivity.this);
						tosToast.makeCustomText(SetSaftyNumActivity.this,
								getString(R.string.please_open_safty), Toast.LENGTH_SHORT);
					}
					
					break;

				}
			}

		});
		addlinkman = (Button) findViewById(R.id.addlinkman);
		addlinkman.setOnClickListener(this);
		mobileNum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				// Turns the next button green with white text once the field holds exactly 11
				// characters, the same length the next button requires before it saves.
				if(mobileNum.length()==11){
					nextpass.setBackgroundColor(SetSaftyNumActivity.this.getResources().getColor(R.color.green_text));
					nextpass.setTextColor(SetSaftyNumActivity.this.getResources().getColor(R.color.white));
				}
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				// Runs before the change is applied: if the text is 11 characters long at that
				// moment, the background goes back to the blue colour.
				if(mobileNum.length()==11){
					nextpass.setBackgroundColor(SetSaftyNumActivity.this.getResources().getColor(R.color.btn_blue));
					}
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
				if(mobileNum.length()==11){
					nextpass.setBackgroundColor(SetSaftyNumActivity.this.getResources().getColor(R.color.btn_blue));
					}
				
			}

		});
		
		sp = new SharedpreferenceManager(this);
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only a successful pick from the contact picker started in onClick is handled; a
		// cancelled pick or another request code falls through to the superclass.
		if (requestCode == REQUEST_CONTACT && resultCode == RESULT_OK) {
			if (data == null) {
				return;
			}
			Uri result = data.getData();
			// The picked contact URI ends with the contact's id, which getPhoneContacts uses to
			// filter the phone table.
			contactId = result.getLastPathSegment();

			// Every non-digit is stripped, so a stored number such as "123-4567-8901" becomes
			// "12345678901", 11 characters, which the next button accepts; an empty result from
			// getPhoneContacts stays empty.
			contactNum = getPhoneContacts(contactId).replaceAll("[^0-9]", "");
			showDialog(DIALOG);
			mobileNum.setText(contactNum);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Returns the first phone number stored for the contact id, exactly as written in the contacts
	 * database. It returns an empty string when the contact has no number or the query throws, and
	 * the cursor is closed in every case.
	 */
	private String getPhoneContacts(String contactId) {
		ContentResolver resolver = getContentResolver();

		Cursor phoneCursor = null;
		String phoneNumber = "";
		try {
			// 获得所有的电话号码
			phoneCursor = resolver.query(Phone.CONTENT_URI, // 获得电话的uri
					null, //
					"contact_id = ?",// where 语句 取得 contact_id 为 id的记录
					new String[] { contactId }, // where 语句的参数
					null); // 排序默认
			// 当手机通讯录 至少有一个电话时
			if (phoneCursor.moveToFirst()) {

				// 取出号码
				phoneNumber = phoneCursor.getString(phoneCursor
						.getColumnIndex(Phone.NUMBER));

			} else {
				Toast.makeText(this, "No contact found.", Toast.LENGTH_LONG)
						.show();
			}
		} catch (Exception e) {
			phoneNumber = "";
			e.printStackTrace();
		} finally {
			if (phoneCursor != null) {
				phoneCursor.close();
			}
		}
		return phoneNumber;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.addlinkman:

			// Opens the system contact picker; the chosen contact comes back through
			// onActivityResult under REQUEST_CONTACT.
			Intent intent_contact = new Intent();

			intent_contact.setAction(Intent.ACTION_PICK);

			intent_contact.setData(Contacts.CONTENT_URI);

			startActivityForResult(intent_contact, REQUEST_CONTACT);
			break;
		case R.id.nextpass:

			// Only an entry of exactly 11 characters is saved as "urgencyNum". A number taken from
			// contacts comes without its separators.
			if(mobileNum.length()==11){
			sp.editSharedpreferenceString("urgencyNum", mobileNum.getText().toString());
			// The screen is finished right after starting the next step, so pressing back in
			// EffectivedActivity does not return here.
			Intent intent = new Intent(this, EffectivedActivity.class);
			startActivity(intent);
			finish();
			}
			
			break;

		default:
			break;
		}
	}

}
