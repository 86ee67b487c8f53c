/*
 * Feedback screen that posts the typed comment to a statistics server and can copy a fixed
 * feedback number to the clipboard. send checks the text and the network, then ReportComments
 * posts it on a background thread with the common parameters from StatUpdateUtil. The result comes
 * back on the UI thread, clearing the text on success or showing a failure toast.
 */
package com.talvirio.preventsteal.ui.preventsteal;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.version.stat.http.HttpClient;
import com.version.stat.http.HttpException;
import com.talvirio.preventsteal.R;
import com.talvirio.preventsteal.ui.widget.HeaderView;
import com.talvirio.preventsteal.util.DataMethod;
import com.talvirio.preventsteal.util.StatUpdateUtil;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class FeedbackActivity extends Activity {

	TextView contentView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	
		setContentView(R.layout.setting_feedback);
		
		contentView = (TextView)findViewById(R.id.content);
		
		HeaderView headerView = (HeaderView) findViewById(R.id.back);
		headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickListener() {
			@Override
			public void OnHeaderClick(View v, int option) {
				switch(option) {
				case HeaderView.HEADER_BACK:
				     FeedbackActivity.this.finish();
				     break;
				}
			}
		});
		
		Button sendButton = (Button)findViewById(R.id.sendbutton);
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		Button copyButton = (Button)findViewById(R.id.copybutton);
		copyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				copy();
			}
		});
	}
	/**
	 * Shows the success toast before the clipboard is written.
	 */
	private void copy() {
		DataMethod.showShortToast(R.string.feedback_copynum_success, this);
		String strText = DataMethod.getString(this, R.string.feedback_num);
		final ClipboardManager clipboardManager = (ClipboardManager)this.getSystemService(Context.CLIPBOARD_SERVICE);
		// Uses the older android.text.ClipboardManager, which stores plain text only.
		clipboardManager.setText(strText);
	}
	
	private void send() {
		// Whitespace-only input trims to empty and is rejected with an error toast.
		String content = contentView.getText().toString().trim();		
		if(content == null || content.equals("")){
			DataMethod.showShortToast(R.string.feedback_error_content, this);	
		}else{
			// When no network is available, nothing is sent and no message is shown.
			if(DataMethod.isNetAvailable(this)){
				ReportComments(this, content);
			}
		}
	}

	private void sendSuccess() {
		DataMethod.showShortToast(getString(R.string.feedback_send_success), this);
		contentView.setText("");
	}
	public void ReportComments(final Context context, String msg) {
		final String comments = msg;
		
		// The HTTP post runs off the UI thread; views are touched only inside runOnUiThread.
		Thread httpsend = new Thread() {
			@Override
			public void run() {
				HttpClient hc = new HttpClient();
				StatUpdateUtil suu = StatUpdateUtil.getInstance(context.getApplicationContext());
				ArrayList<BasicNameValuePair> params = suu.getCommonParams();			
				// The comment is added after the common parameters under the key comments.
				params.add(new BasicNameValuePair("comments", comments));
				try {
					hc.post(StatUpdateUtil.COMMENTS, params);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							sendSuccess();
						}
					});
				}
				catch (HttpException e) {
					// Only HttpException leads to the failure toast, which is posted back to the
					// UI thread.
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							DataMethod.showShortToast(R.string.feedback_send_failed, FeedbackActivity.this);
						}
					});
				}
			}
		};
		httpsend.start();

	}
}
