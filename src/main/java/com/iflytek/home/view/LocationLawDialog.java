/*
 * A dialog with a confirm and a cancel button, built from the layout picked by the constructor
 * (dialog_custom by default). onCreate looks up the two buttons, the title, the content and the
 * divider, and colors both buttons. Callers reach these views through the setters and the button
 * getters, which all need onCreate to have run first, which happens on show().
 */
package com.iflytek.home.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.sign.R;

public class LocationLawDialog extends Dialog implements View.OnClickListener {

	private Button confirmBtn, cancelBtn;
	private TextView contentTxt;
	private TextView titleTxt;
	private LinearLayout mLineImg;
	Context context;
	/**
	 * This is the default layout, and the three-argument constructor replaces it. Any replacement
	 * must contain the same view ids, or the casts and setTextColor calls in onCreate will fail.
	 */
	int layoutRes = R.layout.dialog_custom;
	
	public LocationLawDialog(Context context) {
		super(context);
		this.context = context;
	}

	public LocationLawDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public LocationLawDialog(Context context, int theme, int resLayout){
		super(context,theme);
		this.context = context;
		this.layoutRes = resLayout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutRes);

		confirmBtn = (Button)findViewById(R.id.confirm_btn);
		cancelBtn = (Button)findViewById(R.id.cancel_btn);
		contentTxt = (TextView)findViewById(R.id.content);
		titleTxt = (TextView)findViewById(R.id.titleTxt);
		mLineImg = (LinearLayout)findViewById(R.id.mLineImg);

		confirmBtn.setTextColor(0xff1e90ff);
		cancelBtn.setTextColor(0xff1e90ff);
	}

	/**
	 * Hides the cancel button and the divider and changes the confirm button's background. It must
	 * run after onCreate, because the fields are null before that.
	 */
	public void setSingleBtn(){
		cancelBtn.setVisibility(View.GONE);
		mLineImg.setVisibility(View.GONE);
		confirmBtn.setBackgroundResource(R.drawable.dialog_btn_bg_select);
	}
	
	public Button getLeftBtn(){
		return cancelBtn;
	}
	
	public Button getRightBtn(){
		return confirmBtn;
	}
	
	public void setTitleAndContent(String title, String content){
		contentTxt.setText(content);
		titleTxt.setText(title);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Both ids just dismiss the dialog, and any other view is ignored.
		switch (id) {
		case R.id.confirm_btn:
			this.dismiss();
			break;

		case R.id.cancel_btn:
			this.dismiss();
			break;
		default:
			break;
		}
		
	}

	
}
