package cn.rongcloud.rce.kit.ui.searchx.viewHolder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.rce.kit.R;
import io.rong.imkit.widget.AsyncImageView;

/**
 * A search result row: portrait, title (keyword marked) and detail line. A subclass may add one
 * more view at the row's end with setItemView.
 */
public abstract class BaseResultItemViewHolder<T> extends RecyclerView.ViewHolder {
    protected AsyncImageView portrait;
    protected MatchTextView title;
    protected TextView detail;
    public View endView;

    public BaseResultItemViewHolder(View itemView, boolean showPortrait) {
        super(itemView);
        portrait = (AsyncImageView) itemView.findViewById(R.id.rce_portrait);
        title = (MatchTextView) itemView.findViewById(R.id.rce_title);
        detail = (TextView) itemView.findViewById(R.id.rce_detail);
        if (portrait != null) {
            portrait.setVisibility(showPortrait ? View.VISIBLE : View.GONE);
        }
    }

    public void setItemView(View view) {
        endView = view;
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public abstract void update(T resultItem);
}
