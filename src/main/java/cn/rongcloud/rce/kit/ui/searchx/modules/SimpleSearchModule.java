/*
 * Supplies default behaviour for a search result module. onInit stores the SearchManager and
 * copies its attach tag. The module keeps the paging state, the last keyword and the total count,
 * which subclasses fill from their search callbacks. Rows are built in two steps: the final
 * onCreateViewHolder treats the view type as a layout resource id and inflates it, then passes the
 * view to the subclass's own factory. By default items are clickable, long press is off, and
 * cancelSearch and onDeInit do nothing.
 */
package cn.rongcloud.rce.kit.ui.searchx.modules;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.rce.kit.ui.searchx.OnSearchResultItemClickListener;
import cn.rongcloud.rce.kit.ui.searchx.SearchManager;
import cn.rongcloud.rce.kit.ui.searchx.SearchableModule;

import java.util.List;

public abstract class SimpleSearchModule<ResultItemType> implements SearchableModule<ResultItemType> {

    /**
     * Public and mutable; subclasses overwrite it from their count callbacks, and
     * getTotalSearchResultCount may report it.
     */
    public int totalSearchResultCount = 0;
    public String searchKeyWord;
    public SearchManager searchManager;

    /**
     * When set, subclasses can send item clicks here instead of using their own default
     * navigation.
     */
    protected OnSearchResultItemClickListener<ResultItemType> onSearchResultItemClickListener;

    public void setOnSearchResultItemClickListener(OnSearchResultItemClickListener<ResultItemType> onSearchResultItemClickListener) {
        this.onSearchResultItemClickListener = onSearchResultItemClickListener;
    }

    public OnSearchResultItemClickListener<ResultItemType> getOnSearchResultItemClickListener() {
        return onSearchResultItemClickListener;
    }

    @Override
    public void onInit(SearchManager manager, Context context) {
        this.searchManager = manager;
        // Copies the owning manager's tag, so getAttachTag reports the tag of the manager this
        // module was initialised with.
        this.attachTag = manager.getAttachTag();
    }


    @Override
    public void cancelSearch() {
    }


    @Override
    public void onDeInit() {
    }

    /**
     * 子类覆写此方法可启用结果列表项的长按，默认不启用。
     */
    @Override
    public boolean enableItemLongClick(ResultItemType resultItem) {
        return false;
    }

    @Override
    public void onItemLongClick(Context context, ResultItemType resultItem) {
        // 默认空实现
    }

    /**
     * 子类覆写此方法可控制结果列表项是否可点击，默认true
     */
    @Override
    public boolean enableItemClick(ResultItemType o) {
        return true;
    }


    @Override
    public String getHint(Context context) {
        return "";
    }

    @Override
    public int getPriority() {
        // 默认模块优先级，返回0。若某一模块需放到前面展示，该方法重写时返回正值即可。
        return 0;
    }

    @Override
    public long getAttachTag() {
        return this.attachTag;
    }

    @Override
    public void setAttachTag(long tag) {
        this.attachTag = tag;
    }

    private long attachTag;

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, List<ResultItemType> resultItemTypeList) {
        // The view type doubles as a layout resource id. Attach is false because RecyclerView adds
        // the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return onCreateViewHolder(view, viewType, resultItemTypeList);
    }

    /**
     * Receives the view already inflated from viewType; a subclass only has to choose the holder.
     */
    public abstract RecyclerView.ViewHolder onCreateViewHolder(final View view, int viewType, List<ResultItemType> resultItemTypeList);

    // 普通类型
    public final int NORMAL_TYPE = 0;

    // footView类型
    public final int FOOT_TYPE = 1;

    // 分页大小，默认20
    public int pageSize = 20;

    // 相同搜索关键字的已加载条数偏移，默认0
    public int pageOffset = 0;

}
