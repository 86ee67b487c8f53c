/*
 * Shows a full-screen welcome image with no title bar, and two seconds later starts
 * SaftyMainActivity and finishes, so the welcome screen is left off the back stack.
 */
package com.talvirio.preventsteal.ui.preventsteal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.talvirio.preventsteal.R;

/**
 * 安全应用欢迎界面
 * 
 */
public class WelcomePageActivity extends Activity {

	private ImageView welcomePage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.preventsteal_welcomepage);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		welcomePage = (ImageView) findViewById(R.id.welcomepage);
		
		welcomePage.postDelayed(new Runnable() {
			public void run() {
				Intent intent = new Intent(WelcomePageActivity.this, SaftyMainActivity.class);
				startActivity(intent);
				finish();
			}
		}, 2000);
	}

}
