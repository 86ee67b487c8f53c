/*
 * Screen where the user enters a phone number and a password and sends a location request to that
 * number. onCreate binds the views, builds a SharedpreferenceManager and wires the header. onClick
 * then checks the two fields and, if they pass, creates and starts an InformUrgencyNumber with the
 * target number and a message made from the phonelocation string plus the password. The header's
 * setting button opens SaftySettingActivity only when the stored OpenSecurity flag is true;
 * otherwise a toast asks the user to enable it first.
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
 * @info
 * 请求地理位置服务
 */
public class PhoneLbsActivity extends Activity implements OnClickListener {
    /**
     * 当前手机号码    
     */
    private EditText currentNum;
    /**
     * 当前手机密码   
     */
    private EditText currentPsd;
    /**
     * 发送位置信息按钮  
     */
    private Button send_location_cmd;

    /**
     * Replaced with a new instance on every valid send tap, so only the latest one is kept.
     */
    private InformUrgencyNumber sendsms;

    /**
     * Created in onCreate and read only by the header setting handler, so it must exist before
     * that callback can run.
     */
    private SharedpreferenceManager sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preventsteal_mobileorientation);

        currentNum = (EditText) findViewById(R.id.currentNum);
        currentNum.setOnClickListener(this);
        currentPsd = (EditText) findViewById(R.id.currentPsd);
        currentPsd.setOnClickListener(this);
        send_location_cmd = (Button) findViewById(R.id.send_location_cmd);
        send_location_cmd.setOnClickListener(this);

        sp = new SharedpreferenceManager(PhoneLbsActivity.this);
        HeaderView headerBack = (HeaderView) findViewById(
                R.id.mobileori_header);
        // Back closes this screen. Setting is gated by the OpenSecurity preference, which is read
        // at tap time, so a change made elsewhere takes effect without recreating the activity.
        headerBack.setOnHeaderClickListener(new OnHeaderClickListener() {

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
                        	Intent intent = new Intent(PhoneLbsActivity.this, SaftySettingActivity.class);
                        	startActivity(intent);
                        } else{
							CustomToast tosToast = new CustomToast(PhoneLbsActivity.this);
							tosToast.makeCustomText(PhoneLbsActivity.this, getString(R.string.please_open_safty), Toast.LENGTH_SHORT);
                        }
                    	break;
                }

            }
        });
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;

            case R.id.setting:
            	Intent intent = new Intent(this, SaftySettingActivity.class);
            	startActivity(intent);
            	break;
                
            //发送位置短信    
            case R.id.send_location_cmd:
            {
                String phonelocation = getResources().getString(R.string.phonelocation);
                // Accepts only an exact 11-character number and a non-empty password. For example,
                // 13800000000 with password abc passes, while a 10-character number or an empty
                // password shows the pleaseenter toast and sends nothing.
                if (currentNum.length() == 11 && currentPsd.length() > 0) {
                    // The message body is the phonelocation string with the password appended
                    // directly, with no separator.
                    sendsms = new InformUrgencyNumber(currentNum.getText().toString(),
                            phonelocation + currentPsd.getText().toString() , PhoneLbsActivity.this);
                    sendsms.start();
                    // The cmd_send toast is shown right after start returns, without waiting for
                    // any outcome of the send.
                    CustomToast tosToast = new CustomToast(PhoneLbsActivity.this);
                    tosToast.makeCustomText(PhoneLbsActivity.this,
                        getString(R.string.cmd_send), Toast.LENGTH_SHORT);
                } else {
                    CustomToast tosToast = new CustomToast(PhoneLbsActivity.this);
                    tosToast.makeCustomText(PhoneLbsActivity.this,
                        getString(R.string.pleaseenter), Toast.LENGTH_SHORT);
                }
		    }
		    break;
            default:
                break;
        }

    }

}
