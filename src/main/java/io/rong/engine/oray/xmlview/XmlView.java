package io.rong.engine.oray.xmlview;

import android.view.View;

/**
 * Wraps the root view of an inflated layout. It is the click listener of the layout's buttons and
 * passes each click on, with the sender, to the sub-view click listener; before the root is shown
 * the prepare delegate may update it.
 */
public class XmlView implements View.OnClickListener {
    protected View mRootView;
    private Object mSender = this;
    private OnSubViewClickListener mOnSubViewClickListener;
    private OnPrepareViewDelegate mOnPrepareViewDelegate;

    public XmlView(View rootView) {
        mRootView = rootView;
    }

    /**
     * The object the listeners receive as sender; the XmlView itself until set.
     */
    public void setSender(Object sender) {
        mSender = sender;
    }

    public void setOnSubViewClickListener(OnSubViewClickListener listener) {
        mOnSubViewClickListener = listener;
    }

    public void setOnPrepareViewDelegate(OnPrepareViewDelegate delegate) {
        mOnPrepareViewDelegate = delegate;
    }

    /**
     * Showing runs the prepare delegate first, so the root is up to date when it appears.
     */
    public void setVisibility(int visibility) {
        if (visibility == View.VISIBLE && mOnPrepareViewDelegate != null) {
            mOnPrepareViewDelegate.onPrepareView(mSender, mRootView);
        }
        mRootView.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        if (mOnSubViewClickListener != null) {
            mOnSubViewClickListener.onSubViewClick(mSender, v);
        }
    }
}
