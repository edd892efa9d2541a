/*
 * Base for modules that fetch a list per keyword. search stores the keyword and calls searchList;
 * the subclass later calls onSearchResult, which records the count and reports to the manager.
 * Rows are built from the subclass's name, detail and portrait, with the keyword marked in the
 * name, plus one footer row after the results. Paging keeps an offset that grows by the page size.
 */
package cn.rongcloud.rce.kit.ui.searchx.modules;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.searchx.viewHolder.BaseResultItemViewHolder;
import cn.rongcloud.rce.kit.ui.searchx.viewHolder.FootViewHolder;

/**
 * A module whose results are one list per keyword, shown as portrait/name/detail rows with a
 * footer: the organization, app, group and conversation modules of the search screen.
 */
public abstract class ListSearchModule<T> extends SimpleSearchModule<T> {

    protected abstract String getName(T item);

    protected abstract String getDetail(Context context, T item);

    protected abstract String getPortraitUrl(T item);

    /** Calls back with the results for the keyword; may run on any thread. */
    protected abstract void searchList(String keyword);

    protected void onSearchResult(String keyword, List<T> result) {
        // The count is saved before reporting, so getTotalSearchResultCount is already right when
        // the manager reacts; null counts as zero.
        totalSearchResultCount = result == null ? 0 : result.size();
        searchManager.onModuleSearchComplete(this, keyword, result);
    }

    @Override
    public void search(String searchWord) {
        // Set before searchList, because a subclass may report synchronously and rows read the
        // keyword to mark the match.
        searchKeyWord = searchWord;
        searchList(searchWord);
    }

    @Override
    public int getItemViewType(T resultItem, int position) {
        // position is the row kind here, not an index: the footer kind gets the footer layout, and
        // anything else gets the result row.
        return position == FOOT_TYPE ? R.layout.rce_searchx_item_footview : R.layout.rce_searchx_result_item;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View view, int viewType, List<T> resultItemTypeList) {
        if (viewType == R.layout.rce_searchx_item_footview) {
            return new FootViewHolder(view, resultItemTypeList);
        }
        return new BaseResultItemViewHolder<T>(view, true) {
            @Override
            public void update(T resultItem) {
                String name = getName(resultItem);
                // Marks the first case-sensitive occurrence. Name "Sales team" with keyword "team"
                // gives start 6 and end 10; no match or a null gives -1 for both.
                int start = name == null || searchKeyWord == null ? -1 : name.indexOf(searchKeyWord);
                title.setTextAndStyle(name, start, start < 0 ? -1 : start + searchKeyWord.length());
                String detailText = getDetail(itemView.getContext(), resultItem);
                detail.setText(detailText);
                // An empty or null detail hides the line.
                detail.setVisibility(TextUtils.isEmpty(detailText) ? View.GONE : View.VISIBLE);
                portrait.setAvatar(getPortraitUrl(resultItem), R.drawable.rc_default_portrait);
            }
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, T resultItem, boolean isLastPosition) {
        if (holder instanceof FootViewHolder) {
            ((FootViewHolder) holder).update(isLastPosition);
        } else {
            ((BaseResultItemViewHolder<T>) holder).update(resultItem);
        }
    }

    @Override
    public String getSearchWord() {
        return searchKeyWord;
    }

    @Override
    public int getItemCount(List<T> resultItemTypeList) {
        // A null list shows nothing, not even the footer; three results give four rows.
        return resultItemTypeList == null ? 0 : resultItemTypeList.size() + 1;
    }

    @Override
    public int getTotalSearchResultCount(List<T> resultTypeList) {
        // Ignores the list passed in and returns the count stored by onSearchResult.
        return totalSearchResultCount;
    }

    @Override
    public void changeOffset() {
        // Each call moves the offset forward by one page size; resetOffset returns it to zero.
        pageOffset += pageSize;
    }

    @Override
    public void resetOffset() {
        pageOffset = 0;
    }

    @Override
    public int getPageOffset() {
        return pageOffset;
    }
}
