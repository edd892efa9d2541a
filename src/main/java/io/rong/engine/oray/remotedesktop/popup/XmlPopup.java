/*
 * Wraps the popup's root view in an XmlView and passes it to subclasses as the click delegate for
 * their buttons. Callers can attach click and prepare-view handlers to it, and show makes the
 * XmlView visible before displaying the popup.
 */
package io.rong.engine.oray.remotedesktop.popup;

import android.content.Context;
import android.view.View;

import io.rong.engine.oray.xmlview.OnPrepareViewDelegate;
import io.rong.engine.oray.xmlview.OnSubViewClickListener;
import io.rong.engine.oray.xmlview.XmlView;

public class XmlPopup extends Popup {
	protected XmlView mXmlView;

	public XmlPopup(Context context) {
		super(context);
	}

	public XmlPopup(Context context, int layoutId) {
		super(context, layoutId);
	}

	@Override
	protected void onInitView(View rootView) {
		// mXmlView has no field initializer, so the instance created here during the Popup
		// constructor is not reset when this class's fields are initialized.
		if (mXmlView == null) {
			mXmlView = new XmlView(rootView);
			mXmlView.setSender(this);
		}
		onInitView(rootView, mXmlView);
	}

	protected void onInitView(View rootView, View.OnClickListener delegate) {
	}

	public void setOnSubViewClickListener(OnSubViewClickListener xmlClickDelegate) {
		mXmlView.setOnSubViewClickListener(xmlClickDelegate);
	}

	public void setOnPrepareViewDelegate(OnPrepareViewDelegate delegate) {
		mXmlView.setOnPrepareViewDelegate(delegate);
	}

	@Override
	public void show(View root) {
		mXmlView.setVisibility(View.VISIBLE);
		super.show(root);
	}

}
