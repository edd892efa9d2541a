package com.iflytek.compatible;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * A date and time picker offered through the router: initPicker sets it up with a start value
 * ("yyyy-MM-dd HH:mm") and a listener, showPicker shows it, getTime gives the picked moment in
 * milliseconds.
 */
public interface DateTimePickerService extends IProvider {
    void initPicker(Context context, String date, TimeSelectListener callBack);

    void showPicker();

    long getTime();
}
