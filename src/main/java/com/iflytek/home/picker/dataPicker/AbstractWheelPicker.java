package com.iflytek.home.picker.dataPicker;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of wheels (platform NumberPickers), one per column of the value. Each time a wheel
 * settles on a number the whole value is rebuilt (getSelectedItem) and handed to the listener
 * with that wheel's index; scroll states are the NumberPicker ones (0 = idle).
 */
public abstract class AbstractWheelPicker extends LinearLayout {

    public interface OnWheelChangeListener {
        void onWheelScrolling(float deltaX, float deltaY);

        void onWheelSelected(int index, String item);

        void onWheelScrollStateChanged(int state);
    }

    /** Implements each callback as nothing, so a caller overrides only what it needs. */
    public static class SimpleWheelChangeListener implements OnWheelChangeListener {
        @Override
        public void onWheelScrolling(float deltaX, float deltaY) {
        }

        @Override
        public void onWheelSelected(int index, String item) {
        }

        @Override
        public void onWheelScrollStateChanged(int state) {
        }
    }

    protected final List<NumberPicker> wheels = new ArrayList<>();
    protected OnWheelChangeListener listener;
    private int digitType = 1;
    private int textSize;
    private int itemSpace;

    public AbstractWheelPicker(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /** Adds a wheel from min to max (inclusive); its values are shown by format(). */
    protected NumberPicker addWheel(int min, int max) {
        final NumberPicker wheel = new NumberPicker(getContext());
        wheel.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return AbstractWheelPicker.this.format(value);
            }
        });
        final int index = wheels.size();
        wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                onWheelChanged(index);
                if (listener != null) {
                    listener.onWheelSelected(index, getSelectedItem());
                }
            }
        });
        wheel.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                if (listener != null) {
                    listener.onWheelScrollStateChanged(scrollState);
                }
            }
        });
        wheels.add(wheel);
        addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /** Lets a subclass adjust the other wheels (days of a month) after wheel index moved. */
    protected void onWheelChanged(int index) {
    }

    /** The value of all wheels as one text. */
    public abstract String getSelectedItem();

    protected String format(int value) {
        return digitType == 2 ? String.format("%02d", value) : String.valueOf(value);
    }

    /** 2 shows (and delivers) numbers with two digits, 1 as they are. */
    public void setDigitType(int digitType) {
        this.digitType = digitType;
        for (NumberPicker wheel : wheels) {
            wheel.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return AbstractWheelPicker.this.format(value);
                }
            });
            wheel.invalidate();
        }
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        this.listener = listener;
    }

    public void setTextSize(int size) {
        textSize = size;
        for (NumberPicker wheel : wheels) {
            wheel.setTextSize(size);
        }
        applyRowHeight();
    }

    /** Space between two rows of a wheel: each wheel is three rows of text size plus space. */
    public void setItemSpace(int space) {
        itemSpace = space;
        applyRowHeight();
    }

    private void applyRowHeight() {
        if (textSize <= 0) {
            return;
        }
        for (NumberPicker wheel : wheels) {
            wheel.getLayoutParams().height = 3 * (textSize + itemSpace);
            wheel.requestLayout();
        }
    }

    public void setTextColor(int color) {
        for (NumberPicker wheel : wheels) {
            wheel.setTextColor(color);
        }
    }

    /** Colour of the selected row (the wheel's own edit field). */
    public void setCurrentTextColor(int color) {
        for (NumberPicker wheel : wheels) {
            for (int i = 0; i < wheel.getChildCount(); i++) {
                View child = wheel.getChildAt(i);
                if (child instanceof EditText) {
                    ((EditText) child).setTextColor(color);
                }
            }
        }
    }
}
