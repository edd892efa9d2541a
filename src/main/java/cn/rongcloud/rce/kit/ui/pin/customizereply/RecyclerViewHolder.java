/*
 * Caches a recycler item's child views by id: getView looks in a SparseArray and calls
 * findViewById only on a miss, storing whatever it finds.
 */
package cn.rongcloud.rce.kit.ui.pin.customizereply;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class RecyclerViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> mViews =
            new SparseArray<View>();

    RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    View getView(final int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }

        return view;
    }
}
