/*
 * Stand-in for the vendor's stat SDK (com.version.stat), which no registry serves:
 * asks the update server off the main thread and, when it has a newer version, shows its descriptions
 * (one a line, as SaftyMainActivity.CreatDialog words them) and offers the apk.
 */
package com.version.stat.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.talvirio.preventsteal.R;
import com.talvirio.preventsteal.ui.widget.CustomDialog;
import com.talvirio.preventsteal.util.StatUpdateUtil;

import org.json.JSONArray;

public class CheckVersionUtil {
	private final Context context;

	public CheckVersionUtil(Context context) {
		this.context = context;
	}

	public void checkVersion() {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final StatUpdateUtil util = StatUpdateUtil.getInstance(context.getApplicationContext());
				if (util.canUpdate()) {
					JSONArray descriptions = StatUpdateUtil.jsonArray;
					final StringBuilder message = new StringBuilder();
					for (int i = 0; descriptions != null && i < descriptions.length(); i++) {
						message.append(i == 0 ? "" : "\n").append(descriptions.optJSONObject(i).optString("description"));
					}
					handler.post(new Runnable() {
						public void run() {
							new CustomDialog.Builder(context).setTitle(R.string.update_notice)
									.setMessage(message.toString())
									.setPositiveButton(R.string.ok, (dialog, which) -> util.startDownload(context))
									.setNegativeButton(R.string.cancel, null)
									.create().show();
						}
					});
				}
			}
		}.start();
	}
}
