/*
 * A dialog that inflates a layout chosen at construction. In onCreate it looks up two buttons, a
 * title text, a content text and mLineImg by fixed ids, so any layout passed in must contain all
 * of them. Callers reach the buttons through getLeftBtn and getRightBtn, and set the text with
 * setTitleAndContent. These methods and setSingleBtn work only after onCreate has run, which
 * Dialog does on the first show or create.
 */
package com.iflytek.sign.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.sign.R;

public class CustomDialog extends Dialog implements
        View.OnClickListener {

	Context context;
    private Button confirmBtn;
    private Button cancelBtn;
    private TextView contentTxt;
    private TextView titleTxt;
    private LinearLayout mLineImg;
    /**
     * dialog_custom with the single-argument constructor.
     */
    int layoutRes = R.layout.dialog_custom;// 布局文件

    public CustomDialog(Context context) {
        super(context);
        this.context = context;
    }

    public CustomDialog(Context context, int layoutRes) {
        super(context);
        this.context = context;
        this.layoutRes = layoutRes;
    }

    public CustomDialog(Context context,int theme, int layoutRes) {
        super(context,theme);
        this.context = context;
        this.layoutRes = layoutRes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutRes);

        confirmBtn = (Button) findViewById(R.id.confirm_btn);
        cancelBtn = (Button) findViewById(R.id.cancel_btn);
        contentTxt = (TextView)findViewById(R.id.content);
        titleTxt = (TextView)findViewById(R.id.titleTxt);
        mLineImg = (LinearLayout)findViewById(R.id.mLineImg);

        confirmBtn.setTextColor(-14774017);
        cancelBtn.setTextColor(-14774017);
    }

    /**
     * 只显示一个按钮
     */
    public void setSingleBtn(){
        // Hides cancelBtn and mLineImg and gives confirm the single-button background. The fields
        // are null before onCreate, so calling this earlier throws.
        cancelBtn.setVisibility(View.GONE);
        mLineImg.setVisibility(View.GONE);
        confirmBtn.setBackgroundResource(R.drawable.dialog_btn_bg_select);
    }

    public Button getLeftBtn() {
        // Null until onCreate has looked up the button.
        if (cancelBtn != null) {
            return cancelBtn;
        }
        return null;
    }

    public Button getRightBtn() {
        if (confirmBtn != null) {
            return confirmBtn;
        }
        return null;
    }

    /**
     * 设置标题和内容
     */
    public void setTitleAndContent(String title,String content){
        // Both views come from onCreate, so this must run after the dialog is created.
        contentTxt.setText(content);
        titleTxt.setText(title);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both ids only dismiss, and this runs only if the dialog is set as the buttons' click
        // listener.
        if (id == R.id.confirm_btn) {
            dismiss();
        } else if (id == R.id.cancel_btn) {
            dismiss();
        }
    }

}
