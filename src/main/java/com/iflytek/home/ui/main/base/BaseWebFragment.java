/*
 * Inflates a layout holding an X5WebView and, while its view exists, watches the activity's decor
 * view for layout changes in order to hide certain views. When a view whose text contains a fixed
 * string appears, that view is hidden and every view in the tree is snapshotted. On later layouts
 * that grow the tree, views missing from the snapshot are hidden as well. onDestroyView removes
 * the listener and tears down the WebView.
 */
package com.iflytek.home.ui.main.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.iflytek.home.base.webview.X5WebView;
import com.iflytek.sign.R;

import java.util.ArrayList;
import java.util.List;

public class BaseWebFragment extends Fragment {


  public X5WebView mWebview;
  /**
   * Snapshot of the decor view tree taken when the marked view was found. It stays null until
   * then, so nothing else is hidden before that point.
   */
  public List<View> oldList;
  private View.OnLayoutChangeListener mLayoutListener;

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.activity_basenotitle, container, false);
    return view;
  }

  @Override
  public void onDestroyView() {
    // Removing the listener first stops later layouts from running against a fragment that no
    // longer has a view.
    if (mLayoutListener != null && getActivity() != null) {
      getActivity().getWindow().getDecorView().removeOnLayoutChangeListener(mLayoutListener);
      mLayoutListener = null;
    }
    if (mWebview != null) {
      mWebview.clearCookies(mWebview.getContext());
      mWebview.removeAllViews();
      mWebview.destroy();
    }
    super.onDestroyView();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mLayoutListener = new View.OnLayoutChangeListener() {
      @Override
      public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (oldList != null) {
          List<View> newList = getAllChildViews(v);
          // Only a larger tree triggers hiding. For example, with 40 views in the snapshot and 43
          // now, the 3 new views become GONE. contains compares views by identity.
          if (newList.size() > oldList.size()) {
            List<View> newViews = getAllChildViews(v);
            for (View view : newViews) {
              if (!oldList.contains(view)) {
                view.setVisibility(View.GONE);
              }
            }
          }
        }
        // Any throwable, such as getActivity() returning null after detach, is caught and printed
        // so the layout pass continues.
        try {
          ArrayList<View> outViews = new ArrayList<View>();
          getActivity().getWindow().getDecorView().findViewsWithText(outViews, "QQ浏览器", View.FIND_VIEWS_WITH_TEXT); //查找所有 text为QQ浏览器的View。FIND_VIEWS_WITH_TEXT  表示查找包含text的TextView，要是tab为FIND_VIEWS_WITH_CONTENT_DESCRIPTION则表示查找contentdescription 为QQ浏览器 的View
          int size = outViews.size();
          if (outViews.size() > 0) {
            oldList = getAllChildViews(getActivity().getWindow().getDecorView());
            View view = outViews.get(0);
            view.setVisibility(View.GONE);
          }
        } catch (Throwable throwable) {
          throwable.printStackTrace();
        }
      }
    };
    getActivity().getWindow().getDecorView().addOnLayoutChangeListener(mLayoutListener);
  }

  /**
   * Returns all descendants in depth-first order, excluding the view itself. A view that is not a
   * ViewGroup yields an empty list.
   */
  private List<View> getAllChildViews(View view) {
    List<View> allChildren = new ArrayList<View>();
    if (view instanceof ViewGroup) {
      ViewGroup vp = (ViewGroup) view;
      for (int i = 0; i < vp.getChildCount(); i++) {
        View viewChild = vp.getChildAt(i);
        allChildren.add(viewChild);
        //再次 调用本身（递归）
        allChildren.addAll(getAllChildViews(viewChild));
      }
    }
    return allChildren;
  }
}
