/*
 * Wraps a PopupWindow that fills its parent with a layout inflated at construction and is shown
 * anchored at the top-left corner. Subclasses set up their views by overriding onInitView, which
 * the layout constructor calls before any subclass constructor body runs.
 */
package io.rong.engine.oray.remotedesktop.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class Popup extends PopupWindow {
	private Context mContext;
	protected View mViewContent;

	public Popup(Context context) {
		super(context);
		// The default background is null; subclasses such as MotionPopup set their own.
		setBackgroundDrawable(null);
		mContext = context;
	}

	public Popup(Context context, int layoutId) {
		this(context);

		mViewContent = LayoutInflater.from(context).inflate(layoutId, null);
		setContentView(mViewContent);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		onInitView(mViewContent);
	}

	public void show(View root) {
		showAtLocation(root, Gravity.TOP | Gravity.LEFT, 0, 0);
	}

	protected void onInitView(View rootView) {
	}

	public Context getContext() {
		return mContext;
	}

	public View getRootView() {
		if (mViewContent != null) {
			return mViewContent;
		} else {
			return null;
		}
	}

}
