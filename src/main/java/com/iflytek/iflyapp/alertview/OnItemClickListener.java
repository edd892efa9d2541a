package com.iflytek.iflyapp.alertview;

/**
 * AlertView 按钮的点击。o 为 AlertView，position 为按钮的序号（从 0 起）。
 */
public interface OnItemClickListener {

    void onItemClick(Object o, int position);
}
