/*
 * AlertDialog builder whose title setters and added setContentView return this subclass, so they
 * can be chained. setContentView only sets the dialog's custom view.
 */
package com.talvirio.preventsteal.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/**
 * 统一样式的对话框：按钮先执行其监听，再关闭对话框。
 */
public class CustomDialog {

	public static class Builder extends AlertDialog.Builder {

		public Builder(Context context) {
			super(context);
		}

		@Override
		public Builder setTitle(int titleId) {
			super.setTitle(titleId);
			return this;
		}

		@Override
		public Builder setTitle(CharSequence title) {
			super.setTitle(title);
			return this;
		}

		public Builder setContentView(View view) {
			setView(view);
			return this;
		}
	}
}
