/*
 * Main anti-theft screen: it starts GuardService, shows whether protection is on from the
 * "OpenSecurity" preference, and sends taps on the feature rows to their own activities. When
 * protection is already on, onCreate hides the main layout behind a password stub and only shows
 * it once the typed text equals the stored "password". Cancelling that prompt offers to text the
 * password to the emergency contact. The same flag is read again in onResume and toggled in
 * onClick, which also copies it into SettingManager. Menu items and UpdateAsyncTask drive version
 * checks and the update dialog, while getLocation and processXMLinfo look up an address for the
 * last coordinates on background threads.
 */
package com.talvirio.preventsteal.ui.preventsteal;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CallLog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.version.stat.utils.CheckVersionUtil;
import com.version.stat.utils.InstallSataUtil;
import com.talvirio.preventsteal.R;
import com.talvirio.preventsteal.service.GuardService;
import com.talvirio.preventsteal.ui.main.BaseActivity;
import com.talvirio.preventsteal.ui.widget.CustomDialog;
import com.talvirio.preventsteal.ui.widget.CustomToast;
import com.talvirio.preventsteal.ui.widget.HeaderView;
import com.talvirio.preventsteal.util.DataMethod;
import com.talvirio.preventsteal.util.InformUrgencyNumber;
import com.talvirio.preventsteal.util.Log;
import com.talvirio.preventsteal.util.SharedpreferenceManager;
import com.talvirio.preventsteal.util.StatUpdateUtil;
import com.talvirio.preventsteal.util.preventsteal.GetLocations;
import com.talvirio.preventsteal.util.preventsteal.IsServiceRunning;
import com.talvirio.preventsteal.util.setting.SettingManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 防盗主页面
 *
 */
public class SaftyMainActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout simInform;//sim卡变化通知
	private RelativeLayout alarmSound;//警示音
    private RelativeLayout downloadAPP,lockPhone,phoneLocation;	  //远程锁机，手机定位
	private Button launch,btnCancle,psdBtnok;	                   //启动防盗按钮,输入密码取消按钮，输入密码确定按钮
	private HeaderView headerView;			      //标题栏
	/**
	 * Replaced on a worker thread by getLocation with the list returned by GetLocations; the
	 * latest coordinates are appended to it afterwards.
	 */
	private ArrayList<Double> lat_lng = new ArrayList<Double>(); //经纬度集合
	/**
	 * Written by getLocation's worker thread and read by processXMLinfo when it builds the request
	 * URL; stays 0.0 until a fix with both values non-zero arrives.
	 */
	private Double currentLat = 0.0;		  //纬度
	private Double currentLng = 0.0;		 //经度
	public String softdownPath = "http://cdn.example/lmstation/shoujiweishi/700000/FoxGuard.apk";
	public final int UpdateAPP = 0;
	/**
	 * Built once in onCreate with the password read at that moment, so a later password change
	 * only shows up in the text after the activity is recreated.
	 */
	private InformUrgencyNumber  sendSms;	  	//发送短信通知
	private IsServiceRunning  isRunning;  	  	//遍历服务
	private TextView lockstatus,explain;		  //防盗状态，防盗描述
	private ImageView imgview;		 		 //启动防盗状态图标
	private SharedpreferenceManager sp;	   	//sp存储工具
	private LinearLayout main_activity;		  //防盗主界面
	/**
	 * Inflated when made visible, so the password views inside it can only be looked up after that
	 * call.
	 */
	private ViewStub inputpassword_layout;	  //输入密码界面
	private EditText inputpassword;		      //密码输入对话框
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preventsteal_anti_theft_mainactivity);
		// Runs on every creation of the screen, whatever the protection state.
		startService(new Intent(this, GuardService.class));
		main_activity = (LinearLayout) findViewById(R.id.main_activity);
		inputpassword_layout = (ViewStub) findViewById(R.id.privacy_newpwd_layout_stub);
		headerView = (HeaderView) findViewById(R.id.anti_theft_header);
		headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickListener(){
			//右按钮跳转到防盗设置页面
			@Override
			public void OnHeaderClick(View v, int option) {
				switch(option){
				case HeaderView.HEADER_SETTING:
					// The settings page is only reachable while protection is on; otherwise a
					// toast asks the user to enable it first.
					if(sp.getSharedpreferencesBooleanValue("OpenSecurity")){
					//打开设置界面
					Intent intent = new Intent(SaftyMainActivity.this,SaftySettingActivity.class);
					startActivity(intent);
					}else{
					//提示没开启防盗	
					 CustomToast tosToast = new CustomToast(SaftyMainActivity.this);
			         tosToast.makeCustomText(SaftyMainActivity.this,getString(R.string.please_open_safty), Toast.LENGTH_SHORT);
					}
					break;
				}
			}
		});
		
		launch = (Button) findViewById(R.id.safty_btn);
		launch.setOnClickListener(this);
		
		simInform = (RelativeLayout) findViewById(R.id.all_two);    //Sim卡信息监控
		simInform.setOnClickListener(this);
		RelativeLayout deleteFile = (RelativeLayout) findViewById(R.id.all_three);//深度覆盖文件
		deleteFile.setOnClickListener(this);
		alarmSound = (RelativeLayout) findViewById(R.id.all_four);//警示音
		alarmSound.setOnClickListener(this);
		lockPhone = (RelativeLayout) findViewById(R.id.all_five);//苍耳锁手机
		lockPhone.setOnClickListener(this);
		phoneLocation = (RelativeLayout) findViewById(R.id.all_six);//手机定位
		phoneLocation.setOnClickListener(this);
		RelativeLayout retrievePsd = (RelativeLayout) findViewById(R.id.all_seven);//找回密码
		retrievePsd.setOnClickListener(this);
		
	    lockstatus = (TextView) findViewById(R.id.info);
	    explain = (TextView) findViewById(R.id.explain);
	    imgview = (ImageView)findViewById(R.id.btnstatus);
		sp = new SharedpreferenceManager(this);
		String urgencyNumber = null;//紧急联系人号码
		// A failed lookup is swallowed, leaving urgencyNumber null, and that value is still passed
		// to InformUrgencyNumber below.
		try{
			urgencyNumber = sp.getSharedpreferencesStringValue("urgencyNum");
		}catch(Exception e){
			
		}
		
		sp = new SharedpreferenceManager(this);
		// Sets the status views from the stored flag; onResume repeats this and also sets the text
		// colour, so both places must change together.
		if(sp.getSharedpreferencesBooleanValue("OpenSecurity")){   //如果开启了防盗
			lockstatus.setText(getResources().getString(R.string.safty_opened));   //“防盗状态”更改为开启
			launch.setText(getResources().getString(R.string.doing_protect));//“立即防护”更改为“正在防护”
			explain.setText(getResources().getString(R.string.openedsafty_explain));
			imgview.setImageDrawable(getResources().getDrawable(R.drawable.safe));//更换按钮图片
		}
		else{//若为关闭则恢复初始值
			lockstatus.setText(getResources().getString(R.string.notOpen));
			lockstatus.setTextColor(getResources().getColor(R.color.red_text));
			launch.setText(getResources().getString(R.string.btninfo));
			imgview.setImageDrawable(getResources().getDrawable(R.drawable.error));
			explain.setText(getResources().getString(R.string.explain));
			
		}
		
		String passd = sp.getSharedpreferencesStringValue("password");
		
		// Message text is the localized prefix followed directly by the stored password.
		sendSms = new  InformUrgencyNumber(urgencyNumber,getResources().getString(R.string.youSaftyPsd)+ passd,this);//向紧急联系人发送密码短信
		
		if(sp.getSharedpreferencesBooleanValue("OpenSecurity")){
			main_activity.setVisibility(View.GONE);
			// Must come before the findViewById calls below, because the stub's views do not exist
			// until it is inflated.
			inputpassword_layout.setVisibility(View.VISIBLE);
			headerView.setRightShown(false);   //隐藏右按钮
			inputpassword = (EditText) findViewById(R.id.password);
			psdBtnok = (Button) findViewById(R.id.btnok);
			btnCancle = (Button) findViewById(R.id.btncancle);
			//密码确定
			psdBtnok.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					// Exact string match against the stored password; on success the main layout
					// and the header's right button are shown again.
					if(inputpassword.getText().toString().equals(sp.getSharedpreferencesStringValue("password"))){
						main_activity.setVisibility(View.VISIBLE);
						inputpassword_layout.setVisibility(View.GONE);
						headerView.setRightShown(true);
						}else{
							CustomToast tosToast = new CustomToast(SaftyMainActivity.this);
							tosToast.makeCustomText(SaftyMainActivity.this,getString(R.string.pleaseenter), Toast.LENGTH_SHORT);
						}
					
				}
				
			});
			//密码取消
			btnCancle.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					CustomDialog.Builder customBuilder = new CustomDialog.Builder(SaftyMainActivity.this);
					customBuilder.setTitle(R.string.Prompt)
							.setMessage(R.string.sendpsdurgency)
							.setNegativeButton(DataMethod.getString(SaftyMainActivity.this, R.string.cancel), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).setPositiveButton(DataMethod.getString(SaftyMainActivity.this, R.string.feedback_send), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// Sends the stored password to the emergency contact through
									// the InformUrgencyNumber built in onCreate, then closes the
									// prompt.
									sendSms.start();
									dialog.dismiss();
								}
							});
					Dialog dialog = customBuilder.create();
					dialog.show();
				}
				
			});
		}
	
		//检测版本
		CheckVersionUtil checkutil = new CheckVersionUtil(this);
		// The version check and the server statistics call run on every onCreate, before the user
		// has entered any password.
		checkutil.checkVersion();
		InstallSataUtil instautil = new InstallSataUtil(this);
		instautil.serverStat();
		//开启定时记录
		InstallSataUtil insutil = new InstallSataUtil(this);
		insutil.startTimerRecord();
		
		
	}
	/**
	 * 获取最新记录的通话时长
	 */
	@SuppressWarnings("unused")
	private void countCallLogTime() {
		ContentResolver cr = getContentResolver();
		Cursor cursor = cr.query(CallLog.Calls.CONTENT_URI, new String[] {
				CallLog.Calls.NUMBER,
                CallLog.Calls.CACHED_NAME,
                CallLog.Calls.TYPE,
                CallLog.Calls.DATE,
                CallLog.Calls.DURATION}, null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
		
		cursor.moveToPosition(0);
		String strNumber = cursor.getString(0);
		String strName = cursor.getString(1);
		int nType = cursor.getInt(2);
		long duration = cursor.getLong(4);
		SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		Date date = new Date(Long.parseLong(cursor.getString(3)));
		String time = sfd.format(date);
		System.out.println("------" + duration);
		System.out.println("?????" + strNumber);
	}
    
	protected StatUpdateUtil getStatUpdateUtil() {
		return StatUpdateUtil.getInstance(getApplicationContext());
	}
	
	public void CreatDialog(){
		// 需要提示升级
		// 创建升级Dialog提示框
		CustomDialog.Builder builder = new CustomDialog.Builder(
				SaftyMainActivity.this);
		// Title is always set; the body is only filled when StatUpdateUtil.jsonArray has been
		// loaded.
		builder.setTitle(R.string.update_notice);
		//修改弹框显示出升级信息
		if(StatUpdateUtil.jsonArray != null){
			try {
				StringBuffer updateInfor = new StringBuffer();
				// Joins the "description" of every entry with newlines, e.g. entries "A" and "B"
				// give "A\nB"; a JSON error leaves the message unset, but the dialog still
				// appears.
				updateInfor.append(StatUpdateUtil.jsonArray.getJSONObject(0).getString("description"));
				for(int kk = 1;kk < StatUpdateUtil.jsonArray.length(); kk++) {
					updateInfor.append("\n");
					updateInfor.append(StatUpdateUtil.jsonArray.getJSONObject(kk).getString("description"));
				}
				builder.setMessage(updateInfor.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 开启下载
						getStatUpdateUtil().startDownload(
								SaftyMainActivity.this);
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 1 and 2 are the ones matched in onOptionsItemSelected.
		menu.add(0, 1, 1,getResources().getString(R.string.checkversion_));
		menu.add(0, 2, 2,getResources().getString(R.string.downsafty));
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			new CheckVersionUtil(this).checkVersion();
			break;
		case 2:
			// Opens softdownPath with ACTION_VIEW, so the system picks an app such as a browser to
			// fetch it.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(softdownPath)));
			break;
		}
		// Every item reports as handled, including ids this switch does not match.
		return true;
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		
		// Refreshes the status views on every return to the screen, since SetPasswordActivity or
		// the settings page may have changed the flag while this screen was hidden.
		if(sp.getSharedpreferencesBooleanValue("OpenSecurity")){    //已打开
			lockstatus.setText(getResources().getString(R.string.safty_opened));
			launch.setText(getResources().getString(R.string.doing_protect));
			explain.setText(getResources().getString(R.string.openedsafty_explain));
			imgview.setImageDrawable(getResources().getDrawable(R.drawable.safe));//切换安全状态图标
			lockstatus.setTextColor(getResources().getColor(R.color.titlebar_bg));
		}else{//未打开
			lockstatus.setText(getResources().getString(R.string.notOpen));
			launch.setText(getResources().getString(R.string.btninfo));
			imgview.setImageDrawable(getResources().getDrawable(R.drawable.error));//切换不安全状态图标
			explain.setText(getResources().getString(R.string.explain));
			lockstatus.setTextColor(getResources().getColor(R.color.red_text));
		}
	}
	
	/**
	 * 获取设置选项的内容
	 * @param context
	 * @return
	 */
	private boolean getSetting(Context context)
	{
		return SettingManager.getInstance(context).getSettingFromName("5");
	}
	/**
	 * 设置选项的内容
	 * @param context
	 * @param btnSatus 是否打开
	 */
	private void setSetting(Context context,boolean btnSatus){
		// Keeps SettingManager entry "5" in step with the "OpenSecurity" preference; onClick calls
		// this on each toggle.
		SettingManager.getInstance(context).saveSettingFromName("5",btnSatus);
	}
	
	public boolean processTimeTask(){
		boolean isProTask = false;
		long days = 0; 
		// The first call only records installTime and sets firstPro, then returns false.
		if(sp.getSharedpreferencesBooleanValue("firstPro")){
		try{
		DateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    Date d1 = df.parse(getcurrentTime());
	    Date d2 = df.parse(sp.getSharedpreferencesStringValue("installTime"));
        // Integer division truncates to whole days: installed 2 days 5 hours ago gives 2 and
        // returns true, while 3 days gives false; a parse failure leaves days at 0, which also
        // gives false.
        days=(d1.getTime()-d2.getTime())/(1000*3600*24);
       
	    }catch (Exception e) {
    }
		
		if(days >= 1)
		{
			if(days>2){
			}else if(days == 2){
				isProTask = true;
			}
		
		}
		}else{
			sp.editSharedpreferenceString("installTime", getcurrentTime());
			sp.editSharedpreferenceBoolean("firstPro",true);
		}
		return isProTask;
	}
	
	public String getcurrentTime(){
		// Uses the same 24-hour pattern that processTimeTask parses, so stored and current times
		// compare directly.
		SimpleDateFormat   formatter   =   new   SimpleDateFormat   ("yyyy-MM-dd HH:mm:ss");       
		Date   curDate   =   new   Date(System.currentTimeMillis());//获取当前时间       
		String   str   =   formatter.format(curDate);   
		return str;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		case R.id.safty_btn://防盗按钮
			if(sp.getSharedpreferencesBooleanValue("OpenSecurity")){
							// Turning protection off asks for nothing more here; while protection
							// is on, the main layout was only reachable through the password stub.
							sp.editSharedpreferenceBoolean("OpenSecurity", false); //关闭防盗模式
							setSetting(this, false);
							lockstatus.setText(getResources().getString(R.string.notOpen));
							launch.setText(getResources().getString(R.string.btninfo));
							imgview.setImageDrawable(getResources().getDrawable(R.drawable.error));//切换不安全状态图标
							explain.setText(getResources().getString(R.string.explain));
							lockstatus.setTextColor(getResources().getColor(R.color.red_text));
			}else{                         //未开启防盗
				// Without a finished guide, the flag is not set here; SetPasswordActivity is
				// opened, and onResume later shows whatever state it left.
				if (sp.getSharedpreferencesBooleanValue("guideFinish")) {// 引导已完成，直接开启防盗
					sp.editSharedpreferenceBoolean("OpenSecurity", true);
					setSetting(this, true);
					launch.setText(getResources().getString(R.string.doing_protect));
					lockstatus.setText(getResources().getString(R.string.safty_opened));
					explain.setText(getResources().getString(R.string.openedsafty_explain));
					imgview.setImageDrawable(getResources().getDrawable(R.drawable.safe));// 切换安全状态图标
					lockstatus.setTextColor(getResources().getColor(R.color.titlebar_bg));
				}else{// 启动开启防盗的引导
					Intent intents = new Intent(this,SetPasswordActivity.class);
					startActivity(intents);
				}
			}
			break;
		case R.id.all_two://SIM卡信息监控
			Intent simMonitoring = new Intent(this,SimMonitoringActivity.class);
			startActivity(simMonitoring);
		    break;
		case R.id.all_three://深度覆盖文件
			Intent deleteFile = new Intent(this,DeleteFilesActivity.class);   
			startActivity(deleteFile);
		    break;
		case R.id.all_four://警示音
			Intent alarmsound = new Intent(this,AlarmSoundActivity.class);   
			startActivity(alarmsound);
		    break;
		case R.id.all_five://苍耳锁手机
			Intent lockphone = new Intent(this,ControlLockPhoneActivity.class);   
			startActivity(lockphone);
		    break;
		case R.id.all_six://手机定位
			Intent phone_lbs = new Intent(this,PhoneLbsActivity.class);   //手机定位
			startActivity(phone_lbs);
		    break;
		case R.id.all_seven://找回密码
			Intent findpsd = new Intent(this,RetrievePsdActivity.class);   //找回防盗密码
			startActivity(findpsd);
		    break;
		
		}
	}

	protected void getLocation(final boolean autoClose) {
		new Thread(new Runnable() {
			public void run() {
				// With autoClose false the thread does nothing.
				if (autoClose) {
					lat_lng = new ArrayList<Double>();
					GetLocations getlocat = new GetLocations(SaftyMainActivity.this);
					lat_lng = getlocat.getXandY();//获取经纬度
					// Logs the previous coordinates, since the new fix has not been applied yet.
					Log.e("经纬度", String.valueOf(currentLat) + "    " + String.valueOf(currentLng));
				if (lat_lng != null) {
					if (lat_lng.size() >= 2) {
						// A fix with either value equal to zero keeps the earlier coordinates,
						// e.g. (0.0, 116.3) leaves both fields unchanged.
						if (lat_lng.get(0) != 0 && lat_lng.get(1) != 0) {
							currentLat = lat_lng.get(0);
							currentLng = lat_lng.get(1);
						}
						// Appends the chosen coordinates after the values GetLocations returned.
						lat_lng.add(currentLat);
						lat_lng.add(currentLng);
						Log.e("经纬度2", String.valueOf(currentLat) + "    " + String.valueOf(currentLng));
						// The address lookup only starts once both coordinates are non-zero.
						if (currentLat != 0 && currentLng != 0) {
							new Thread(new processXMLinfo()).start();
						}
					}
				}
				}
			}
		}).start();
	}
	
	//请求经纬度对应的地址，并从返回数据中截取formatted_address
	public class processXMLinfo implements Runnable{
		@Override
		public void run() {
			InputStream ins = null;
			URL url;
			try {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				@SuppressWarnings("unused")
				XmlPullParser parser = factory.newPullParser();
				// Coordinates enter the query through Double string conversion, e.g. 39.9 becomes
				// "39.9".
				String addressURL = "http://secure.yulore.com/getaddress.php?d=a&devid=&lat="+ currentLat + "&lng=" + currentLng;
				url = new URL(addressURL);
				try {
					HttpGet httpget = new HttpGet(addressURL);
					HttpParams normalParams = null;
					// Connect timeout 5000 ms and read timeout 8000 ms apply only to this
					// HttpClient request.
					HttpConnectionParams.setConnectionTimeout(normalParams = new BasicHttpParams(), 5000);//连接超时时间
					HttpConnectionParams.setSoTimeout(normalParams, 8000);//读取超时时间
					DefaultHttpClient httpclient = new DefaultHttpClient(normalParams);
					httpclient.execute(httpget);
				} catch (Exception e) {
				   Log.e("异常了哇", "恩 ");
				}
				ins = url.openConnection().getInputStream();
				Writer write = new StringWriter();
				// Copies the whole body into a string in 1024-char chunks, decoding it as UTF-8.
				char[] buffer = new char[1024];
				@SuppressWarnings("deprecation")
				Reader reader = new BufferedReader(new InputStreamReader(ins,"UTF-8"));//这里得转换
				int n;
				while ((n = reader.read(buffer)) != -1) {
					write.write(buffer, 0, n);
				}
				reader.close();
				Log.e("ins流",write.toString());
				// Finds the first opening and the first closing formatted_address tag;
				// "<formatted_address>X</formatted_address>" yields "X".
				int index1 = write.toString().indexOf("<formatted_address>");
				int index2 = write.toString().indexOf("</formatted_address>");
				if(index1 != -1 && index2 != -1){
					try{
						String address = write.toString().substring(index1+"<formatted_address>".length(), index2);
						Log.e("ins流SubString", address);
					}catch (StringIndexOutOfBoundsException e) {
								e.printStackTrace();
					}
				}
				
			}catch (Exception e) {
					Log.e("networkException", "网络连接异常");
                    e.printStackTrace();
				}	
			
			}
		}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event of a press opens the exit dialog; held-key repeats are
		// ignored.
		if(keyCode == KeyEvent.KEYCODE_BACK&&event.getRepeatCount() == 0){
			exit(DataMethod.getString(this, R.string.exit),DataMethod.getString(this, R.string.exit_des));
		}
		// Returns true for every back event, so the default back handling never finishes the
		// activity; only the dialog's OK does.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	public void exit(String title,String content){
	CustomDialog.Builder customBuilder = new CustomDialog.Builder(SaftyMainActivity.this);
	customBuilder.setTitle(title)
			.setMessage(content)
			.setNegativeButton(DataMethod.getString(SaftyMainActivity.this, R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			}).setPositiveButton(DataMethod.getString(SaftyMainActivity.this, R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Closes this activity only; GuardService, started in onCreate, is not stopped
					// here.
					finish();
				}
			});
	Dialog dialog = customBuilder.create();
	dialog.show();
}	
	
	class UpdateAsyncTask extends AsyncTask<Context, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Boolean doInBackground(Context... params) {
			// canUpdate runs on the background thread, keeping any network or disk work off the UI
			// thread.
			return getStatUpdateUtil().canUpdate();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
		@Override
		protected void onPostExecute(Boolean result) {
			// Runs on the UI thread, so the update dialog can be shown directly from here.
			if(result){
				CreatDialog();
			}
			super.onPostExecute(result);
		}
		
	}
}
