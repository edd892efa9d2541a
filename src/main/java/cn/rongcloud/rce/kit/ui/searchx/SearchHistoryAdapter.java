/*
 * Shows a list of keyword strings, one TextView row per keyword, and reuses rows through a holder
 * stored in each view's tag.
 */
package cn.rongcloud.rce.kit.ui.searchx;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;

import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {
    private List<String> keywords;

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be attached before any keywords are
        // set.
        return keywords == null ? 0 : keywords.size();
    }

    @Override
    public Object getItem(int i) {
        return keywords.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0; callers get the keyword through getItem instead.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
            // The row layout's root must itself be a TextView, because ViewHolder casts the root
            // view directly.
            view = layoutInflater.inflate(R.layout.rce_searchx_history_item, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
            // The hover background is set only on newly inflated rows; recycled rows keep the one
            // set here.
            view.setBackground(layoutInflater.getContext().getDrawable(R.drawable.rce_selector_item_hover_transparent));
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.update(keywords.get(i));
        return view;
    }

    private static class ViewHolder {
        private TextView keywordTextView;

        public ViewHolder(View root) {
            keywordTextView = (TextView) root;
        }

        void update(String keyword) {
            keywordTextView.setText(keyword);
        }
    }
}
