/*
 * Draws a row of page dots, one per page, with only the dot at the chosen position marked
 * selected. setCount rebuilds the dots and selects the first; setSelect updates selection.
 */
package cn.rongcloud.rce.kit.gitp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.rongcloud.rce.kit.R;

public class IndicatorView extends LinearLayout {

	public IndicatorView(Context context) {
		super(context);
	}

	public IndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCount(int count) {
		updateView(count);
		// After a rebuild the first dot is selected, e.g. setCount(3) gives three dots with index
		// 0 selected.
		setSelect(0);
	}

	/**
	 * update select view
	 */
	public void setSelect(int position) {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// A position outside 0 to count-1 leaves no dot selected.
			if (i == position) {
				child.setSelected(true);
			} else {
				child.setSelected(false);
			}
		}
	}

	/** add indicator child */
	private void updateView(int count) {
		removeAllViews();
		for (int i = 0; i < count; i++) {
			View child = createDotView(i == 0);
			addView(child);
		}
	}

	private View createDotView(boolean first) {
		View child = new View(getContext());
		child.setBackgroundResource(R.drawable.indicator_dot);

		int size = getResources().getDimensionPixelSize(R.dimen.indicator_dot_size);
		LayoutParams params = new LayoutParams(size, size);
		// Every dot but the first gets a left margin, so three dots have two gaps.
		if (!first) {
			int space = getResources().getDimensionPixelSize(R.dimen.indicator_dot_space);
			params.setMargins(space, 0, 0, 0);
		}
		child.setLayoutParams(params);
		return child;
	}

}
