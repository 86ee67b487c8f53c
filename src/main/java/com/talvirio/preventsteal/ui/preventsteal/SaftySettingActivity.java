/*
 * Runs the anti-theft settings screen: a SIM-change alert toggle, dialogs that change the safety
 * password and the emergency number, a feedback link, and a list whose rows at positions 0, 1 and
 * 2 start the update check, the about dialog and sharing. The toggle state is kept in the
 * "SimLisener" preference and is written to SettingManager through setSetting at the same time,
 * both in onCreate and on each tap. The emergency-number dialog can open the contacts picker, and
 * onActivityResult puts the picked number into the dialog's editText, which setSaftyNum assigns.
 * Password and number changes are saved as preference strings only after their length checks pass.
 */
package com.talvirio.preventsteal.ui.preventsteal;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.version.stat.utils.CheckVersionUtil;
import com.talvirio.preventsteal.R;
import com.talvirio.preventsteal.ui.widget.CustomDialog;
import com.talvirio.preventsteal.ui.widget.CustomToast;
import com.talvirio.preventsteal.ui.widget.HeaderView;
import com.talvirio.preventsteal.util.DataMethod;
import com.talvirio.preventsteal.util.SharedpreferenceManager;
import com.talvirio.preventsteal.util.setting.SettingManager;

import java.util.ArrayList;
import java.util.List;

public class SaftySettingActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Clickable rows from the layout; sim_switch, modifiedurgency and modifpsd go to this class's
	 * onClick, while feedback has its own listener.
	 */
	private RelativeLayout sim_switch, modifiedurgency, feedback, modifpsd;
	private LinearLayout downMarket;
	/**
	 * Its background shows toggle_open or toggle_close to match the stored "SimLisener" value.
	 */
	private ImageView simSwitch;
	private SharedpreferenceManager sp;
	/**
	 * Number field of the emergency-number dialog, reassigned each time setSaftyNum builds that
	 * dialog and filled by onActivityResult after a contact is picked.
	 */
	private EditText editText;
	/**
	 * Last path segment of the picked contact's URI, used as the contact_id filter in
	 * getPhoneContacts.
	 */
	private String contactId;
	/**
	 * Picked number with every non-digit removed, for example "(555) 123-4567" becomes
	 * "5551234567".
	 */
	private String contactNum;
	private String contactName;
	private final int DIALOG = 0;
	/**
	 * Request code on the contacts-picker launch, so onActivityResult can recognise that reply.
	 */
	private final int REQUEST_CONTACT = 1;
	private SettingAdapter adapterOther;
	private HeaderView headerView;
	private Button dowlnButton;
	boolean btnStatus = false;
	SettingManager settingManager;
	/**
	 * Rows shown in listViewOther, built by initData and handed to adapterOther as the same list
	 * object.
	 */
	private List<SettingItem> listDataOther;
	String[] itemStrings;
	String[] itemRealStrings;
	private ListView listViewOther;
	String[] itemExtendString;
	/**
	 * Spinner shown while a version check runs; update replaces it with a new dialog on each call.
	 */
	ProgressDialog progressDialog;
	String[] itemRealStrings_des;
	String[] itemExtendString_des;

	/**
	 * Icons indexed by row position for toggle rows; SettingAdapter reads this array only when an
	 * item has bToggleItem set.
	 */
	Integer[] itemIcon = new Integer[] { R.drawable.phonewrap,
			R.drawable.notification,
			R.drawable.perm
	};
	/**
	 * Icons indexed by row position for non-toggle rows, in the same order that onItemClick
	 * handles positions 0, 1 and 2.
	 */
	Integer[] itemExtendIcon = new Integer[] { R.drawable.update, // 检测更新
			R.drawable.about, // 关于
			R.drawable.share // 分享
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preventsteal_settingactvity);
		simSwitch = (ImageView) findViewById(R.id.simSwitch);
		// initData has to run before the adapter is built, because it creates listDataOther, which
		// the adapter keeps.
		initData();
		adapterOther = new SettingAdapter(this, listDataOther, false);
		feedback = (RelativeLayout) findViewById(R.id.feedback);
		feedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				feedback();
			}
		});
		sim_switch = (RelativeLayout) findViewById(R.id.sim_switch);
		sim_switch.setOnClickListener(this);
		modifiedurgency = (RelativeLayout) findViewById(R.id.modifiedurgency);
		modifiedurgency.setOnClickListener(this);
		modifpsd = (RelativeLayout) findViewById(R.id.modifpsd);
		modifpsd.setOnClickListener(this);
		sp = new SharedpreferenceManager(this);
		// The SIM alert keeps the user's choice; until there is one it follows protection.
		Boolean simLisener = sp.getSharedpreference().getBoolean("SimLisener",
				sp.getSharedpreferencesBooleanValue("OpenSecurity"));
		// The resolved value is written back to the preference and to SettingManager, so after the
		// first visit the key exists and onClick toggles from that stored value.
		if (simLisener == true) {
			sp.editSharedpreferenceBoolean("SimLisener", true);
			setSetting(SaftySettingActivity.this, true);
			simSwitch
					.setBackgroundDrawable(getResources().getDrawable(R.drawable.toggle_open));
		} else {
			simSwitch
					.setBackgroundDrawable(getResources().getDrawable(R.drawable.toggle_close));
			sp.editSharedpreferenceBoolean("SimLisener", false);
			setSetting(SaftySettingActivity.this, false);
		}
		// Only the back option is handled; any other header option does nothing on this screen.
		HeaderView headerBack = (HeaderView) findViewById(R.id.setting_header);
		headerBack
				.setOnHeaderClickListener(new HeaderView.OnHeaderClickListener() {
					public void OnHeaderClick(View v, int option) {
						switch (option) {
						case HeaderView.HEADER_BACK:
							finish();
							break;
						}
					}
				});
		listViewOther = (ListView) findViewById(R.id.updateShareAbout);
		listViewOther.setAdapter(adapterOther);
		listViewOther
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The position picks the action: 0 runs update, 1 runs about, 2 runs
						// share, and any other position is ignored.
						if (parent.getId() == R.id.updateShareAbout) {
							if (position == 0) {
								update();
							} else if (position == 1) {
								about();
							} else if (position == 2) {
								share();
							}
						}
					}
				});
	}

	/**
	 * Handles the contacts-picker reply: it takes the contact id from the returned URI, looks up
	 * that contact's phone number, keeps only the digits and shows them in the emergency-number
	 * field. A cancelled pick or a null Intent leaves the field unchanged.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent o) {
		if (requestCode == REQUEST_CONTACT) {
			if (resultCode == Activity.RESULT_OK) {
				if (o == null) {
					return;
				}
				Uri result = o.getData();
				contactId = result.getLastPathSegment();
				contactNum = getPhoneContacts(contactId).replaceAll("[^0-9]", "");
				showDialog(DIALOG);
				editText.setText(contactNum);
			}
		}
		super.onActivityResult(requestCode, resultCode, o);
	}

	/**
	 * Queries the phone-number table for rows whose contact_id matches and returns the NUMBER of
	 * the first row. It returns an empty string when no row matches, after a toast, and also when
	 * the query throws. The finally block closes the cursor on every path.
	 */
	private String getPhoneContacts(String contactId) {
		ContentResolver resolver = getContentResolver();
		// 获取手机联系人
		Cursor phoneCursor = null;
		String phoneNumber = "";

		try {
			phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					"contact_id = ?", new String[] { contactId }, null);
			// When a contact has several numbers, only the first row the cursor returns is used.
			if (phoneCursor.moveToFirst()) {
				int phoneFieldColumnIndex = phoneCursor
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
				phoneNumber = phoneCursor.getString(phoneFieldColumnIndex);
			} else {
				Toast.makeText(this, "No contact found.",
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			phoneNumber = "";

		} finally {
			if (phoneCursor != null) {
				phoneCursor.close();

			}
		}
		return phoneNumber;
	}

	/**
	 * Opens a dialog with two password fields. OK saves the new password under "password" only
	 * when it is 6 to 9 characters long and both entries are equal; otherwise it shows the
	 * psdwrong toast.
	 */
	private void setSaftyPsd() {
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(
				SaftySettingActivity.this);

		View view = LayoutInflater.from(SaftySettingActivity.this).inflate(
				R.layout.preventsteal_dialog_setpassword, null);
		final EditText inputNewPsd = (EditText) view
				.findViewById(R.id.newpassword);
		final EditText inputNewPsd2 = (EditText) view
				.findViewById(R.id.newpassword2);

		customBuilder
				.setTitle(getString(R.string.set_safty_psd))
				.setContentView(view)
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								String newpsd = inputNewPsd.getText()
										.toString();
								String newpsd2 = inputNewPsd2.getText()
										.toString();
								// Example: "1234567" typed twice passes; "12345" fails the length
								// check; "123456" against "123457" fails the match.
								if (newpsd.length() >= 6 && newpsd.length() <= 9
										&& newpsd.equals(newpsd2)) {
									CustomToast tosToast = new CustomToast(
											SaftySettingActivity.this);
									tosToast.makeCustomText(
											SaftySettingActivity.this,
											getString(R.string.saftypsdOk), Toast.LENGTH_SHORT);
									sp.editSharedpreferenceString("password",
											newpsd2);
								} else {
									CustomToast tosToast = new CustomToast(
											SaftySettingActivity.this);
									tosToast.makeCustomText(
											SaftySettingActivity.this,
											getString(R.string.psdwrong), Toast.LENGTH_SHORT);

								}
							}
						});
		Dialog dialog = customBuilder.create();
		dialog.show();
	}

	/**
	 * Builds the emergency-number dialog and stores its number field in editText, so
	 * onActivityResult can fill it when the contacts picker returns.
	 */
	private void setSaftyNum() {
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(
				SaftySettingActivity.this);

		View view = LayoutInflater.from(SaftySettingActivity.this).inflate(
				R.layout.preventsteal_dialog_seturgency, null);
		editText = (EditText) view.findViewById(R.id.newaddlink);
		Button addlinkBtn = (Button) view.findViewById(R.id.getContacts);
		addlinkBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent_contact = new Intent();
				intent_contact.setAction(Intent.ACTION_PICK);
				intent_contact.setData(ContactsContract.Contacts.CONTENT_URI);
				// The reply arrives in onActivityResult under REQUEST_CONTACT.
				startActivityForResult(intent_contact, REQUEST_CONTACT);
			}
		});
		customBuilder
				.setTitle(getString(R.string.modifiedsaftyNum))
				.setContentView(view)
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				.setPositiveButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								String urgencyNum = editText.getText().toString();
								// Only exactly 11 characters are accepted: "13800138000" is saved
								// under "urgencyNum", while the 10-digit "5551234567" gets the
								// numincorrect toast. Only the success branch calls dismiss.
								if (urgencyNum.length() == 11) {
									CustomToast tosToast = new CustomToast(
											SaftySettingActivity.this);
									tosToast.makeCustomText(
											SaftySettingActivity.this,
											getString(R.string.modified_right),
											Toast.LENGTH_SHORT);
									sp.editSharedpreferenceString("urgencyNum",
											urgencyNum);
									dialog.dismiss();
								} else {
									CustomToast tosToast = new CustomToast(
											SaftySettingActivity.this);
									tosToast.makeCustomText(
											SaftySettingActivity.this,
											getString(R.string.numincorrect),
											Toast.LENGTH_SHORT);
								}

							}
						});
		Dialog dialog = customBuilder.create();
		dialog.show();
	}

	/**
	 * Reads the SettingManager entry named "6", which is the same entry setSetting writes.
	 */
	private boolean getSetting(Context context) {
		SettingManager settingManager = SettingManager.getInstance(context);
		return settingManager.getSettingFromName("6");
	}

	/**
	 * Stores the given state in SettingManager under entry "6"; every call in this class passes
	 * the SIM alert state alongside the "SimLisener" preference write.
	 */
	private void setSetting(Context context, Boolean inputStatus) {
		SettingManager settingManager = SettingManager.getInstance(context);
		settingManager.saveSettingFromName("6", inputStatus);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			
			SaftySettingActivity.this.finish();
			break;
		case R.id.sim_switch:
			// Flips the SIM alert from its stored value. Each direction updates the toggle image,
			// the preference and SettingManager, then shows the matching toast.
			if (sp.getSharedpreferencesBooleanValue("SimLisener") == true) {
				simSwitch.setBackgroundDrawable(getResources().getDrawable(R.drawable.toggle_close));
				sp.editSharedpreferenceBoolean("SimLisener", false);
				setSetting(SaftySettingActivity.this, false);
				CustomToast tosToast = new CustomToast(SaftySettingActivity.this);
				tosToast.makeCustomText(SaftySettingActivity.this, getString(R.string.simlisenerClose), Toast.LENGTH_SHORT);
			} else {
				simSwitch.setBackgroundDrawable(getResources().getDrawable(R.drawable.toggle_open));
				sp.editSharedpreferenceBoolean("SimLisener", true);
				setSetting(SaftySettingActivity.this, true);
				CustomToast tosToast = new CustomToast(SaftySettingActivity.this);
				tosToast.makeCustomText(SaftySettingActivity.this, getString(R.string.simlisenerOpen), Toast.LENGTH_SHORT);
			}
			break;
		case R.id.modifiedurgency:
			setSaftyNum();
			break;
		case R.id.modifpsd:
			setSaftyPsd();
			break;
		}
	}

	private void feedback() {

		Intent intent = new Intent(this, FeedbackActivity.class);
		startActivity(intent);
	}

	/**
	 * With a network available, shows the spinner and starts CheckVersionUtil's check; otherwise
	 * it does nothing.
	 */
	private void update() {
		if (DataMethod.isNetAvailable(this)) {
			showProgressDialog(DataMethod.getString(this,
					R.string.update_check), DataMethod.getString(this,
					R.string.update_check_wait));

			CheckVersionUtil checkVersionUtil = new CheckVersionUtil(this);
			checkVersionUtil.checkVersion();

			return;
		}

	}

	/**
	 * Creates a new spinner dialog on each call and keeps it in progressDialog;
	 * setCancelable(true) lets the back key close it.
	 */
	public void showProgressDialog(String strTitle, String strMsg) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle(strTitle);
		progressDialog.setMessage(strMsg);
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	/**
	 * Shows the about dialog with the installed versionName and the download address filled into
	 * format strings. If the package lookup throws, the version is shown as an empty string.
	 */
	private void about() {
		View view = LayoutInflater.from(this).inflate(R.layout.setting_about,
				null);
		TextView versionText = (TextView) view.findViewById(R.id.versiontext);
		String strVersion = "";
		try {
			strVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		versionText.setText(DataMethod.getString(this,
				R.string.phonesetting_about_version, strVersion));
		TextView downloadView = (TextView) view.findViewById(R.id.downtext);
		downloadView.setText(DataMethod.getString(this,
				R.string.phonesetting_about_download, DataMethod.getString(
						this, R.string.download_adress)));
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
		customBuilder
				.setTitle(DataMethod.getString(this, R.string.about))
				.setContentView(view)
				.setPositiveButton(
						DataMethod.getString(this, R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
		Dialog dialog = customBuilder.create();
		dialog.show();
	}

	/**
	 * 初始化数据
	 */
	void initData() {
		// Adds one closed, non-toggle row per entry of setting_extra, paired by index with
		// setting_extra_des; the description array must be at least as long, or indexing throws.
		listDataOther = new ArrayList<SettingItem>();
		settingManager = SettingManager.getInstance(this);
		itemStrings = settingManager.getItem();
		itemRealStrings = getResources().getStringArray(R.array.setting);

		itemExtendString = getResources()
				.getStringArray(R.array.setting_extra);

		itemRealStrings_des = getResources()
				.getStringArray(R.array.setting_des);

		itemExtendString_des = getResources().getStringArray(
				R.array.setting_extra_des);
		int i = 0;
		for (int j = itemExtendString.length; i < j; i++) {
			listDataOther.add(new SettingItem(false, false,
					itemExtendString[i], itemExtendString_des[i]));
		}

	}

	/**
	 * Sends a plain-text share through the system chooser. The body is share_infomation followed
	 * by share_content, formatted with the download address.
	 */
	private void share() {
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT,
				DataMethod.getString(this, R.string.share_title));
		String content = DataMethod.getString(this, R.string.share_infomation);

		content += String.format(
				DataMethod.getString(this, R.string.share_content),
				DataMethod.getString(this, R.string.download_adress));

		shareIntent.putExtra(Intent.EXTRA_TEXT, content);
		startActivity(Intent.createChooser(shareIntent,
				DataMethod.getString(this, R.string.share)));
		return;
	}

	/**
	 * Adapter for SettingItem rows using the setting_item layout. It caches a ViewHolder in each
	 * row's tag, so recycled rows skip the findViewById lookups.
	 */
	public class SettingAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		Context context;

		private List<SettingItem> listData;

		public SettingAdapter(Context context, List<SettingItem> listData,
				boolean isShowToggle) {
			this.mInflater = LayoutInflater.from(context);
			this.context = context;
			this.listData = listData;
		}

		public int getCount() {
			return listData.size();
		}

		public Object getItem(int position) {
			return listData.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.setting_item, null);
				holder.mText = (TextView) convertView
						.findViewById(R.id.itemtext);

				holder.mTextDes = (TextView) convertView
						.findViewById(R.id.itemtext_des);

				holder.imgSwitch = (ImageView) convertView
						.findViewById(R.id.imgswitch);
				holder.imgIcon = (ImageView) convertView
						.findViewById(R.id.imgicon);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			SettingItem item = listData.get(position);
			holder.mText.setText(item.text);
			holder.mTextDes.setText(item.textDes);
			// Toggle rows take their icon from itemIcon and show the open or closed switch image;
			// other rows take itemExtendIcon. Both arrays are indexed by position, so the list
			// must not have more rows than the matching array has icons.
			if (item.bToggleItem) {
				holder.imgIcon.setImageResource(itemIcon[position]);
				if (item.bOpen) {
					holder.imgSwitch
							.setImageResource(R.drawable.toggle_open);
				} else {
					holder.imgSwitch
							.setImageResource(R.drawable.toggle_close);
				}
			} else {
				holder.imgIcon.setImageResource(itemExtendIcon[position]);
			}

			return convertView;
		}

		public class ViewHolder {
			public TextView mText;
			public TextView mTextDes;
			public ImageView imgSwitch;
			public ImageView imgIcon;
		}
	}

	/**
	 * Row model; bToggleItem chooses the icon array and decides whether bOpen sets the switch
	 * image.
	 */
	public final class SettingItem {
		public String text;
		public String textDes;
		public boolean bOpen;
		public boolean bToggleItem;

		public SettingItem(boolean bOpen, boolean bToggleItem, String text,
				String sdesp) {
			this.bOpen = bOpen;
			this.bToggleItem = bToggleItem;
			this.text = text;
			this.textDes = sdesp;
		}
	}
}
