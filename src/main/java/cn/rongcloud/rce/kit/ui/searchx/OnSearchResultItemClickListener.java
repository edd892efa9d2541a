package cn.rongcloud.rce.kit.ui.searchx;

/** Replaces a search module's own handling of a tapped result. */
public interface OnSearchResultItemClickListener<T> {
    void onResultItemClick(T resultItem);
}
