/*
 * A title bar built from layout_header with an optional left button, a title and an optional right
 * button, set from three HeaderView attributes: the title text, the left option and the right
 * option. initView maps each option to an icon and remembers it. onClick reports that remembered
 * option to the single OnHeaderClickListener, passing the HeaderView itself rather than the tapped
 * image. Screens switch on the HEADER_ constants, for example BACK to finish and SETTING to open
 * settings. A NONE option hides that side's container.
 */
package com.talvirio.preventsteal.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvirio.preventsteal.R;

/**
 * 标题头控件
 *
 */
public class HeaderView extends LinearLayout implements  android.view.View.OnClickListener {
	public static final int HEADER_NONE = 0;
	public static final int HEADER_BACK = 1;
	public static final int HEADER_HOME = 2;
	public static final int HEADER_SETTING = 3;
	public static final int HEADER_ADD = 4;
	
	private OnHeaderClickListener mHeaderClickListener;
	
	/**
	 * Options reported for the left and right images; initView sets them only for the cases it
	 * handles.
	 */
	private Integer mLOption;
	private Integer mROption;
	Integer headerLeftBtn;
	LinearLayout rbtnView;
	ImageView lbtnImg;
	private TextView mHeaderTitle;
	
	public HeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}	
	void initView(Context context, AttributeSet attrs) {

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HeaderView, 0, 0);

		String headerText = a.getString(0);
		headerLeftBtn = a.getInteger(1, HEADER_NONE);
		Integer headerRightBtn = a.getInteger(2, HEADER_NONE);
		a.recycle();
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_header, this);

		LinearLayout lbtnView = (LinearLayout) findViewById(R.id.header_lbtn);
		lbtnImg = (ImageView) findViewById(R.id.slidingbutton);
		lbtnImg.setOnClickListener(this);
		// Only BACK and HOME give the left image an icon and an option. NONE hides it with
		// INVISIBLE, which keeps its space so the title stays in place.
		switch (headerLeftBtn) {
		case HEADER_BACK:
			lbtnImg.setImageResource(R.drawable.header_icon_back);
			mLOption = HEADER_BACK;
			break;
		case HEADER_HOME:
			lbtnImg.setImageResource(R.drawable.jiantou_1);
			mLOption = HEADER_HOME;
			break;
		case HEADER_NONE:
			lbtnView.setVisibility(View.INVISIBLE);
			break;
		}		
		
		mHeaderTitle = (TextView) findViewById(R.id.header_text);
		mHeaderTitle.setText(headerText);

		rbtnView = (LinearLayout) findViewById(R.id.header_rbtn);
		ImageView rbtnImg = (ImageView) findViewById(R.id.header_rbtn_img);
		rbtnImg.setOnClickListener(this);
		// The right side accepts SETTING and ADD, each with its own icon; NONE hides the container
		// until setRightShown(true) is called.
		switch (headerRightBtn) {
		case HEADER_SETTING:
			rbtnImg.setImageResource(R.drawable.header_icon_setting);
			mROption = HEADER_SETTING;
			break;
		case HEADER_ADD:
			rbtnImg.setImageResource(R.drawable.privacy_add);
			mROption = HEADER_ADD;
			break;
		case HEADER_NONE:
			rbtnView.setVisibility(View.INVISIBLE);
			break;
		}

	}
	//设置文字标题
	public void setText(String text) {
        mHeaderTitle.setText(text);
    }
	//设置右边按钮显示与消失
	public void setRightShown(boolean isShow){
		// INVISIBLE rather than GONE keeps the button's space, so the title does not shift when
		// the button is toggled.
		if (isShow){
			rbtnView.setVisibility(View.VISIBLE);
		}else{
			rbtnView.setVisibility(View.INVISIBLE);
		}
	}
	public void setLeftAction(boolean isClick){
		if (isClick){
			rbtnView.setVisibility(View.VISIBLE);
		}else{
			rbtnView.setVisibility(View.INVISIBLE);
		}
	}
	
	public interface OnHeaderClickListener {
		public void OnHeaderClick(View v, int option);
	}

	
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.slidingbutton:
			if (mHeaderClickListener != null)
				mHeaderClickListener.OnHeaderClick(this, mLOption);
			break;
		case R.id.header_rbtn_img:
			if (mHeaderClickListener != null)
				mHeaderClickListener.OnHeaderClick(this,	mROption);
			break;
		}
	}

	public void setOnHeaderClickListener(OnHeaderClickListener l) {
		mHeaderClickListener = l;
	}

	public void setHeaderTitle(String title) {
		mHeaderTitle.setText(title);
	}

	

}
