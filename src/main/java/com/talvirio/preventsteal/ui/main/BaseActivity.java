/*
 * Returns false from onKeyDown for every key, skipping Activity's default key handling.
 */
package com.talvirio.preventsteal.ui.main;

import android.app.Activity;
import android.view.KeyEvent;

public class BaseActivity extends Activity {
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
