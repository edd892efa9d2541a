/*
 * Makes a set of CompoundButtons act as one exclusive choice without a RadioGroup container.
 * Checking any button unchecks all the others. It then reports the button's position to an
 * optional RadioGroup listener.
 */
package cn.rongcloud.rce.kit.iflytek;

import android.widget.CompoundButton;
import android.widget.RadioGroup;

/**
 * 默认radiogroup中check类型为 CompoundButton，
 * 使用类型为RadioButton，需要手动设置为第一个选中。
 */
public class RadioGroupManager {

    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener;
    private CompoundButton[] childViews;

    public RadioGroupManager(CompoundButton... child) {
        childViews = child;
        init();
    }

    private void init() {
        for (int i = 0; i < childViews.length; i++) {
            final int j = i;
            childViews[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        changeOther(j);
                        if (onCheckedChangeListener != null) {
                            // The group argument is always null. The second argument is the
                            // button's array index, not a view id.
                            onCheckedChangeListener.onCheckedChanged(null, j);
                        }
                    }
                }
            });
        }
    }

    /**
     * Unchecked buttons raise callbacks that ignore the false state, so this loop never recurses.
     */
    void changeOther(int j) {
        for (int a = 0; a < childViews.length; a++) {
            if (a != j) {
                childViews[a].setChecked(false);
            }
        }
    }

    /**
     * j must be a valid index. Checking a button fires the same uncheck-and-notify path as a tap.
     */
    public void setCheck(int j) {
        childViews[j].setChecked(true);
    }

    public RadioGroup.OnCheckedChangeListener getOnCheckedChangeListener() {
        return onCheckedChangeListener;
    }

    public void setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }
}
