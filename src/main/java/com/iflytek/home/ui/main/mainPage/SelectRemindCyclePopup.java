/*
 * Shows a full-screen bottom popup where the user ticks weekdays for a repeating reminder, and
 * reports the choice as a seven-bit weekday mask. The constructor stores the starting mask and
 * then builds the content through initViews, which decodes that mask with parseRepeat and
 * pre-ticks the matching rows. A tick is held only as the right-hand compound drawable of a day
 * row. onClick toggles that drawable and, on save, adds up the ticked rows into the mask it passes
 * to the registered SelectRemindCyclePopupOnClickListener.
 */
package com.iflytek.home.ui.main.mainPage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.sign.R;

public class SelectRemindCyclePopup implements View.OnClickListener{
    private SelectRemindCyclePopupOnClickListener selectRemindCyclePopupListener;
    public PopupWindow mPopupWindow;

    public PopupWindow getPopupWindow() {
        return mPopupWindow;
    }
    private Context mContext;
    /**
     * Starting weekday mask, where Monday is bit value 1, Tuesday 2 and so on up to Sunday 64;
     * only initViews reads it.
     */
    private int cycle=0;

    public SelectRemindCyclePopup(Context context,int cycle) {
        mContext = context;
        // Must be stored before initViews runs below, because initViews reads it to pre-tick the
        // rows.
        this.cycle = cycle;

        mPopupWindow = new PopupWindow(context);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);//view的宽度和高度
        mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        mPopupWindow.setTouchable(true);// 设置popupwindow可点击
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.AnimBottom);
        // initViews also registers this object as the click listener for the day rows and the
        // title-bar buttons.
        mPopupWindow.setContentView(initViews());
        //点击内容区域时setFocusable(false)
        mPopupWindow.getContentView().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //控制popuwindow点击外的区域是否会消失
                mPopupWindow.setFocusable(false);
                // Returning true consumes touches that land on the root content view itself;
                // touches on the child rows and buttons are handled by those children first.
                return true;
            }
        });
    }

    private LinearLayout mRightBtnLayout;
    private ImageView mRightImageView;
    private TextView tv_text;
    private LinearLayout tv_back;
    private TextView tv_sure;

    /**
     * Day rows, Monday to Sunday; a row counts as ticked when its right compound drawable (index 2
     * of getCompoundDrawables) is non-null, and no separate field holds that state.
     */
    private TextView tv_mon;
    private TextView tv_tue;
    private TextView tv_wed;
    private TextView tv_thu;
    private TextView tv_fri;
    private TextView tv_sat;
    private TextView tv_sun;

    @Override
    public void onClick(View v ) {
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to its
        // minimum size here; with empty bounds the tick would draw nothing.
        Drawable draw=mContext.getResources().getDrawable(R.drawable.ic_icon_check);
        int width = draw.getMinimumWidth();
        int height = draw.getMinimumHeight();
        draw.setBounds(0, 0, width, height);

        int id = v.getId();
        if (id == R.id.tv_remind_mon) {
            // Toggle: a row without a right drawable gets the tick, and a ticked row loses it; the
            // other six branches follow the same pattern.
            if(tv_mon.getCompoundDrawables()[2] == null){
                tv_mon.setCompoundDrawables(null,null, draw,null);
            }else{
                tv_mon.setCompoundDrawables(null,null, null,null);
            }
            // Types 0 to 6 are the day indexes Monday to Sunday, and the content of a toggle is
            // always empty, so the listener learns the index but not whether the row is now
            // ticked.
            selectRemindCyclePopupListener.onClick(0,"");
        } else if (id == R.id.tv_remind_tus) {
            if(tv_tue.getCompoundDrawables()[2] == null){
                tv_tue.setCompoundDrawables(null,null, draw,null);
            }else{
                tv_tue.setCompoundDrawables(null,null, null,null);
            }
            selectRemindCyclePopupListener.onClick(1,"");
        } else if (id == R.id.tv_remind_wed) {
            if(tv_wed.getCompoundDrawables()[2] == null){
                tv_wed.setCompoundDrawables(null,null, draw,null);
            }else{
                tv_wed.setCompoundDrawables(null,null, null,null);
            }
            selectRemindCyclePopupListener.onClick(2,"");
        } else if (id == R.id.tv_remind_thu) {
            if(tv_thu.getCompoundDrawables()[2] == null){
                tv_thu.setCompoundDrawables(null,null, draw,null);
            }else{
                tv_thu.setCompoundDrawables(null,null, null,null);
            }
            selectRemindCyclePopupListener.onClick(3,"");
        } else if (id == R.id.tv_remind_fri) {
            if(tv_fri.getCompoundDrawables()[2] == null){
                tv_fri.setCompoundDrawables(null,null, draw,null);
            }else{
                tv_fri.setCompoundDrawables(null,null, null,null);
            }
            selectRemindCyclePopupListener.onClick(4,"");
        } else if (id == R.id.tv_remind_sat) {
            if(tv_sat.getCompoundDrawables()[2] == null){
                tv_sat.setCompoundDrawables(null,null, draw,null);
            }else{
                tv_sat.setCompoundDrawables(null,null, null,null);
            }
            selectRemindCyclePopupListener.onClick(5, "");
        } else if (id == R.id.tv_remind_sun) {
            if(tv_sun.getCompoundDrawables()[2] == null){
                tv_sun.setCompoundDrawables(null,null, draw,null);
            }else{
                tv_sun.setCompoundDrawables(null,null, null,null);
            }
            selectRemindCyclePopupListener.onClick(6, "");
        } else if (id == R.id.mRightTextView) {

            // Adds up the ticked rows as bits: Monday 1, Tuesday 2, Wednesday 4, Thursday 8,
            // Friday 16, Saturday 32, Sunday 64. Ticking Monday, Wednesday and Sunday gives 1+4+64
            // = 69, and ticking nothing gives 0.
            int result = 1*((tv_mon.getCompoundDrawables()[2]==null)?0:1)+2*((tv_tue.getCompoundDrawables()[2]==null)?0:1)+
                    4*((tv_wed.getCompoundDrawables()[2]==null)?0:1)+8*((tv_thu.getCompoundDrawables()[2]==null)?0:1)+
                    16*((tv_fri.getCompoundDrawables()[2]==null)?0:1)+32*(tv_sat.getCompoundDrawables()[2]==null?0:1)+
                    64*(tv_sun.getCompoundDrawables()[2]==null?0:1);
            // Type 7 marks save and carries the mask as a decimal string, e.g. "69"; the popup
            // closes only after the listener returns.
            selectRemindCyclePopupListener.onClick(7,String.valueOf(result));

            dismiss();
        } else if (id == R.id.mLeftBtnView) {
            // The back button closes the popup without calling the listener, so the caller
            // receives no mask, although it has already seen any type 0 to 6 toggles.
            dismiss();
        }
    }

    /**
     * Inflates the layout, sets up the title bar with back, title and save, routes clicks to
     * onClick, and pre-ticks the days in cycle. Calling it again inflates a new view and rebinds
     * every field to that view.
     */
    public  View initViews() {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.activity_remind, null);

        mRightBtnLayout = (LinearLayout) view.findViewById(R.id.mRightBtnView);
        mRightBtnLayout.setVisibility(View.VISIBLE);
        mRightImageView = (ImageView) view.findViewById(R.id.mRightImageView);
        mRightImageView.setVisibility(View.INVISIBLE);
        tv_text = (TextView) view.findViewById(R.id.mTitleTextView);
        tv_text.setText("提醒重复");
        tv_back = (LinearLayout) view.findViewById(R.id.mLeftBtnView);
        tv_back.setOnClickListener(this);
        tv_sure=(TextView) view.findViewById(R.id.mRightTextView);
        tv_sure.setVisibility(View.VISIBLE);
        tv_sure.setText("保存");
        tv_sure.setTextColor(Color.parseColor("#3d8eef"));
        tv_mon = (TextView) view.findViewById(R.id.tv_remind_mon);
        tv_tue = (TextView) view.findViewById(R.id.tv_remind_tus);
        tv_wed = (TextView) view.findViewById(R.id.tv_remind_wed);
        tv_thu = (TextView) view.findViewById(R.id.tv_remind_thu);
        tv_fri = (TextView) view.findViewById(R.id.tv_remind_fri);
        tv_sat = (TextView) view.findViewById(R.id.tv_remind_sat);
        tv_sun = (TextView) view.findViewById(R.id.tv_remind_sun);
        tv_mon.setOnClickListener(this);
        tv_tue.setOnClickListener(this);
        tv_wed.setOnClickListener(this);
        tv_thu.setOnClickListener(this);
        tv_fri.setOnClickListener(this);
        tv_sat.setOnClickListener(this);
        tv_sun.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
        // Flag 1 asks for the digit form, so cycle 69 becomes "1,3,7"; cycle 0 gives an empty
        // string, and then no row is pre-ticked.
        String selectweek = parseRepeat(cycle,1);
        if(selectweek!=null&&!selectweek.equals("")){
            String[] weeks=selectweek.split(",");
            Drawable dw=mContext.getResources().getDrawable(R.drawable.ic_icon_check);
            int wi = dw.getMinimumWidth();
            int hei = dw.getMinimumHeight();
            dw.setBounds(0, 0, wi, hei);
            for (int i = 0; i < weeks.length; i++) {
                // Digits 1 to 7 map to Monday to Sunday through the same toggle as onClick.
                // parseRepeat lists each digit at most once, so no row is toggled twice, and a row
                // that starts without a right drawable ends up ticked.
                switch (Integer.parseInt(weeks[i].trim())) {
                    case 1:
                        if(tv_mon.getCompoundDrawables()[2] == null){
                            tv_mon.setCompoundDrawables(null,null, dw,null);
                        }else{
                            tv_mon.setCompoundDrawables(null,null, null,null);
                        }
                        break;
                    case 2:
                        if(tv_tue.getCompoundDrawables()[2] == null){
                            tv_tue.setCompoundDrawables(null,null, dw,null);
                        }else{
                            tv_tue.setCompoundDrawables(null,null, null,null);
                        }
                        break;
                    case 3:
                        if(tv_wed.getCompoundDrawables()[2] == null){
                            tv_wed.setCompoundDrawables(null,null, dw,null);
                        }else{
                            tv_wed.setCompoundDrawables(null,null, null,null);
                        }
                        break;
                    case 4:
                        if(tv_thu.getCompoundDrawables()[2] == null){
                            tv_thu.setCompoundDrawables(null,null, dw,null);
                        }else{
                            tv_thu.setCompoundDrawables(null,null, null,null);
                        }
                        break;
                    case 5:
                        if(tv_fri.getCompoundDrawables()[2] == null){
                            tv_fri.setCompoundDrawables(null,null, dw,null);
                        }else{
                            tv_fri.setCompoundDrawables(null,null, null,null);
                        }
                        break;
                    case 6:
                        if(tv_sat.getCompoundDrawables()[2] == null){
                            tv_sat.setCompoundDrawables(null,null, dw,null);
                        }else{
                            tv_sat.setCompoundDrawables(null,null, null,null);
                        }
                        break;
                    case 7:
                        if(tv_sun.getCompoundDrawables()[2] == null){
                            tv_sun.setCompoundDrawables(null,null, dw,null);
                        }else{
                            tv_sun.setCompoundDrawables(null,null, null,null);
                        }
                        break;
                    default:
                        break;
                }
            }

        }
        return view;
    }

    public void setOnSelectRemindCyclePopupListener(SelectRemindCyclePopupOnClickListener listener) {
        selectRemindCyclePopupListener = listener;
    }

    /**
     * 隐藏菜单
     */
    public void dismiss() {
        // The guard makes this call do nothing when the popup is already closed or was never
        // shown.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * 显示ActionPopupWindow
     * View anchor此处传布局中的任意view
     */
    public void showPopup(View anchor) {
        // The anchor only supplies the window to attach to; the popup is placed with bottom
        // gravity and no offset.
        mPopupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 设置PopupWindow消失事件监听器
     *
     * @param listener
     */
    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        mPopupWindow.setOnDismissListener(listener);
    }

    /**
     * 按钮回调接口
     */
    public interface SelectRemindCyclePopupOnClickListener {
        /**
         * Type 0 to 6 reports a toggle of Monday to Sunday with empty content; type 7 reports
         * save, with the decimal weekday mask as content.
         */
        void onClick(int type, String content);
    }
    /**
     * Decodes a weekday mask into a comma-separated list in weekday order: flag 0 gives day names,
     * any other flag gives digits 1 to 7. For 69: 69%2=1 adds Monday, 69%8=5 (at least 4) adds
     * Wednesday, and 69/64=1 adds Sunday, giving "1,3,7".
     */
    public static String parseRepeat(int repeat,int flag){
        String data="";
        String datas="";
        // A negative mask gives negative remainders and quotients, so no test passes and both
        // strings stay empty.
        if(repeat%2==1){
            data = "周一";
            datas= "1";
        }
        if(repeat%4>=2){
            // The empty check decides whether a comma is needed; data and datas always grow
            // together, so checking data alone covers both.
            if("".equals(data)){
                data = "周二";
                datas= "2";
            }else{
                data = data+",周二";
                datas =datas+ ",2";
            }
        }
        if(repeat%8>=4){
            if("".equals(data)){
                data = "周三";
                datas= "3";
            }else{
                data = data+",周三";
                datas =datas+ ",3";
            }
        }
        if(repeat%16>=8){
            if("".equals(data)){
                data = "周四";
                datas= "4";
            }else{
                data = data+",周四";
                datas =datas+ ",4";
            }
        }
        if(repeat%32>=16){
            if("".equals(data)){
                data = "周五";
                datas= "5";
            }else{
                data = data+",周五";
                datas =datas+ ",5";
            }
        }
        if(repeat%64>=32){
            if("".equals(data)){
                data = "周六";
                datas= "6";
            }else{
                data = data+",周六";
                datas =datas+ ",6";
            }
        }
        // Unlike the remainder tests, this one needs the quotient to be exactly 1, so Sunday is
        // included only for masks 64 to 127, and any higher bit drops it.
        if(repeat/64==1){
            if("".equals(data)){
                data = "周日";
                datas= "7";
            }else{
                data = data+",周日";
                datas =datas+ ",7";
            }
        }
        if(flag==0){
            return data;
        }else{
            return datas;
        }
    }
}
