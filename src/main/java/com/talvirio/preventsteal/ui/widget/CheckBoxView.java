/*
 * A check box drawn as a single image inside a RelativeLayout, swapping between a checked and an
 * unchecked drawable chosen by a style. The style comes from the first CheckBoxView attribute and
 * defaults to the tick style. The box starts unchecked without notifying anyone. setChecked
 * updates the image and calls the listener, while setDefaultChecked updates the image silently.
 */
package com.talvirio.preventsteal.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talvirio.preventsteal.R;

public class CheckBoxView extends RelativeLayout {
	public static final int CHECKBOX_RADIO_STYLE = 1;
	public static final int CHECKBOX_SLEEK_STYLE = 2;
	public static final int CHECKBOX_SLEEK_STYLE_CLOSE = 4;
	public static final int CHECKBOX_TICK_STYLE = 3;

	private ImageView mImageView;

	private boolean mChecked;
	private int mCheckedResId;
	private int mUncheckedResId;

	private boolean mNoBroadcast = false;
	private OnCheckedChangeListener mOnCheckedChangeListener;

	public CheckBoxView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public CheckBoxView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		mImageView = new ImageView(context);
		addView(mImageView);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.CheckBoxView, 0, 0);
		// A missing attribute yields -1, which is replaced by the tick style just below.
		int style = a.getInteger(0, -1);
		a.recycle();
		if (style == -1)
			style = CHECKBOX_TICK_STYLE;
		setStyle(style);

		setDefaultChecked(false);
	}

	/**
	 * Only picks the drawables; the image changes on the next setChecked or setDefaultChecked. The
	 * sleek style shows the forbid drawable when checked and the close variant reverses that; the
	 * radio style sets neither, and any other value throws.
	 */
	public void setStyle(int style) {
		switch (style) {
		case CHECKBOX_RADIO_STYLE:
			break;
		case CHECKBOX_SLEEK_STYLE:
			mCheckedResId = R.drawable.checkbox_forbid;
			mUncheckedResId = R.drawable.checkbox_allow;
			break;
		case CHECKBOX_SLEEK_STYLE_CLOSE:
			mCheckedResId = R.drawable.checkbox_allow;
			mUncheckedResId = R.drawable.checkbox_forbid;
			break;

		case CHECKBOX_TICK_STYLE:
			mCheckedResId = R.drawable.checkbox_tick_checked;
			mUncheckedResId = R.drawable.checkbox_tick_unchecked;
			break;
		default:
			throw new IllegalArgumentException("Unknown style");
		}
	}

	/**
	 * Notifies the listener even when the value is unchanged.
	 */
	public void setChecked(boolean checked) {
		mChecked = checked;
		updateView();
	}

	public void setDefaultChecked(boolean checked) {
		mChecked = checked;

		// The flag mutes the listener for this one updateView call only, so setting up or
		// restoring a state is not reported as a user change.
		mNoBroadcast = true;
		updateView();
		mNoBroadcast = false;
	}

	public boolean isChecked() {
		return mChecked;
	}

	private void updateView() {
		if (mChecked)
			mImageView.setImageResource(mCheckedResId);
		else
			mImageView.setImageResource(mUncheckedResId);
		if (!mNoBroadcast && mOnCheckedChangeListener != null)
			mOnCheckedChangeListener.onCheckedChanged(this, mChecked);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}

	public interface OnCheckedChangeListener {
		void onCheckedChanged(View view, boolean isChecked);
	}
}
