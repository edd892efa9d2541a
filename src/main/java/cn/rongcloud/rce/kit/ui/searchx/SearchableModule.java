package cn.rongcloud.rce.kit.ui.searchx;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * One kind of search (staff, groups, ...): it searches for a keyword and hands its results to
 * SearchManager.onModuleSearchComplete, and draws and opens its own result rows. Results are
 * accepted only while its attach tag is the manager's.
 */
public interface SearchableModule<T> {
    void search(String searchWord);

    void onInit(SearchManager manager, Context context);

    void cancelSearch();

    void onDeInit();

    long getAttachTag();

    void setAttachTag(long tag);

    int getPriority();

    String getHint(Context context);

    String getCategoryName(Context context);

    String getSearchWord();

    /** The row's layout id; position is the row kind: 0 a result, 1 the footer. */
    int getItemViewType(T resultItem, int position);

    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, List<T> resultItemTypeList);

    void onBindViewHolder(RecyclerView.ViewHolder holder, T resultItem, boolean isLastPosition);

    void onItemClick(Context context, BackStackManager backStackManager, T resultItem);

    boolean enableItemClick(T resultItem);

    boolean enableItemLongClick(T resultItem);

    void onItemLongClick(Context context, T resultItem);

    /** Rows this module shows for these results, its footer included. */
    int getItemCount(List<T> resultItemTypeList);

    int getTotalSearchResultCount(List<T> resultTypeList);

    void changeOffset();

    void resetOffset();

    int getPageOffset();
}
