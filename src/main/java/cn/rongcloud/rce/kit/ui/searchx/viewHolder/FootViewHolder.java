package cn.rongcloud.rce.kit.ui.searchx.viewHolder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import cn.rongcloud.rce.kit.R;

/**
 * The row after a module's results: "no more results" once everything is shown, "loading more"
 * while more pages may come.
 */
public class FootViewHolder extends RecyclerView.ViewHolder {
    private final TextView textView;
    private final List<?> results;

    public FootViewHolder(View itemView, List<?> results) {
        super(itemView);
        this.results = results;
        textView = (TextView) itemView.findViewById(R.id.rce_foot_text);
    }

    public void update(boolean isFull) {
        if (results == null || results.isEmpty()) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        textView.setText(isFull ? R.string.rce_search_no_more : R.string.rce_search_loading_more);
    }
}
