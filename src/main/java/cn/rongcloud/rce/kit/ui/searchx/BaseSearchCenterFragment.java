/*
 * Runs searches over the modules a subclass supplies, through the process-wide SearchManager, and
 * turns the answers into one flat list of rows. Each module's answer is stored in results under
 * that module. rebuildRows walks the modules in list order and makes, for each, a category row
 * followed by item and footer rows, which ResultAdapter shows through each module's own view
 * holders. Answers for any keyword but the current one are dropped, and while a default module is
 * set only its answers are kept. The fragment holds the manager only while resumed: onResume sets
 * it up and makes this fragment the listener, and onPause shuts it down.
 */
package cn.rongcloud.rce.kit.ui.searchx;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.searchx.common.OnBackPressedListener;
import cn.rongcloud.rce.kit.ui.searchx.common.OnSearchModuleSelectListener;
import cn.rongcloud.rce.kit.ui.searchx.viewHolder.BaseResultItemViewHolder;
import cn.rongcloud.rce.lib.CacheTask;

/**
 * A search screen's body. With no keyword it shows the portal page (category tabs and history);
 * with one it lists the results module by module, in the priority order the subclass gives: a
 * category title, the rows, then the module's footer. A chosen category (default module) searches
 * that module alone; back leaves it. Back from a sub-search goes back to the search it came from.
 */
public abstract class BaseSearchCenterFragment extends Fragment implements SearchListener, OnBackPressedListener {
    /**
     * The adapter view type for category rows; module rows get indexes from 0 up, so -1 never
     * clashes with them.
     */
    private static final int TYPE_CATEGORY = -1;

    /**
     * Keyed by module object; display order comes from searchableModules, not from this map.
     */
    private final Map<SearchableModule, List<?>> results = new LinkedHashMap<>();
    /**
     * The flat rows the adapter shows, rebuilt in full from results by rebuildRows.
     */
    private final List<Row> rows = new ArrayList<>();
    private final BackStackManager backStackManager = new BackStackManager();
    private List<SearchableModule> searchableModules;
    private SearchableModule defaultSearchModule;
    private OnSearchModuleSelectListener searchModuleSelectListener;
    private SearchPortalFragment portalFragment;
    private RecyclerView resultView;
    private ResultAdapter adapter;
    private String currentKeyword;
    /**
     * Saved when a sub-search starts and put back by onBackPressed.
     */
    private String parentKeyword;
    private SearchableModule parentDefaultModule;

    protected abstract List<SearchableModule> onResolveSearchableModules();

    /**
     * One line on screen. A category row carries the category name as its item, an item row
     * carries the result, and a footer row carries null. last is true only on a footer row of a
     * module whose list already holds all its results.
     */
    private static class Row {
        final SearchableModule module;
        final Object item;
        final int viewType;
        final boolean last;

        Row(SearchableModule module, Object item, int viewType, boolean last) {
            this.module = module;
            this.item = item;
            this.viewType = viewType;
            this.last = last;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resolved once here; a sub-search later replaces this list with a copy that also holds
        // the sub-search module.
        searchableModules = onResolveSearchableModules();
    }

    /** The search manager is one for the process: the screen in front holds it (a picker and its picked list). */
    @Override
    public void onResume() {
        super.onResume();
        // Set up again on every resume, because another screen may have taken the single manager
        // while this one was paused.
        SearchManager.getInstance().setupSearch(getActivity(), searchableModules);
        SearchManager.getInstance().setSearchListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rce_searchx_fragment_search_center, container, false);
        resultView = (RecyclerView) view.findViewById(R.id.rce_search_result_list);
        resultView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ResultAdapter();
        resultView.setAdapter(adapter);
        portalFragment = new SearchPortalFragment();
        // The portal gets the default module and select listener known so far;
        // setSearchModuleSelectListener also passes on a listener set after this.
        portalFragment.init(searchableModules, this);
        portalFragment.setDefaultSearchModule(defaultSearchModule);
        portalFragment.setSearchModuleSelectListener(searchModuleSelectListener);
        portalFragment.setOnSearchHistoryClickListener(new SearchHistoryFragment.OnSearchHistoryClickListener() {
            @Override
            public void onClickSearchHistory(String keyword) {
                updateActionBar(true, keyword);
                search(keyword);
            }
        });
        // commitAllowingStateLoss lets the add go through even after the fragment's state has been
        // saved.
        getChildFragmentManager().beginTransaction().add(R.id.rce_search_portal, portalFragment).commitAllowingStateLoss();
        showPortal(true);
        return view;
    }

    public void setSearchModuleSelectListener(OnSearchModuleSelectListener searchModuleSelectListener) {
        this.searchModuleSelectListener = searchModuleSelectListener;
        // Before onCreateView there is no portal yet; onCreateView hands it the stored listener
        // then.
        if (portalFragment != null) {
            portalFragment.setSearchModuleSelectListener(searchModuleSelectListener);
        }
    }

    /** Searches only this module from now on; its hint is shown in the search bar. */
    public void setDefaultSearchModule(SearchableModule defaultSearchModule) {
        this.defaultSearchModule = defaultSearchModule;
        // The bar's hint and title come from the new module, or stay empty when it is null.
        updateActionBar(true, currentKeyword);
        // A keyword already entered is searched again under the new module; with no keyword, only
        // the bar changes.
        if (!TextUtils.isEmpty(currentKeyword)) {
            resetSearch();
            search(currentKeyword);
        }
    }

    public void search(String keyword) {
        // Stored first, so onModuleSearchComplete can tell answers for this keyword from answers
        // for older ones.
        currentKeyword = keyword;
        // An empty keyword cancels, clears and shows the portal again instead of searching.
        if (TextUtils.isEmpty(keyword)) {
            resetSearch();
            return;
        }
        // Every nonempty keyword is saved to search history before the search is sent.
        CacheTask.getInstance().saveToSearchHistoryDb(keyword);
        showPortal(false);
        if (defaultSearchModule != null) {
            defaultSearchModule.resetOffset();
            SearchManager.getInstance().searchByModule(defaultSearchModule, keyword);
        } else {
            for (SearchableModule module : searchableModules) {
                module.resetOffset();
            }
            SearchManager.getInstance().search(keyword);
        }
    }

    /** Drops the results shown; with no keyword the portal page comes back. */
    public void resetSearch() {
        SearchManager.getInstance().cancelSearch();
        results.clear();
        rebuildRows();
        // With a keyword still set, the empty results area stays shown, as when
        // setDefaultSearchModule is about to search again; the portal returns when there is no
        // keyword or no portal yet.
        if (TextUtils.isEmpty(currentKeyword) || portalFragment == null) {
            showPortal(true);
        }
    }

    @Override
    public boolean onBackPressed() {
        // A sub-search is left first: the saved keyword and default module come back, and
        // setDefaultSearchModule searches again with them.
        if (!backStackManager.isEmpty()) {
            backStackManager.pop();
            currentKeyword = parentKeyword;
            setDefaultSearchModule(parentDefaultModule);
            return true;
        }
        // After that, a chosen category is left: the keyword is dropped and the portal page shows
        // again.
        if (defaultSearchModule != null) {
            defaultSearchModule = null;
            currentKeyword = null;
            resetSearch();
            updateActionBar(true, null);
            return true;
        }
        // false tells the caller that nothing was handled here, so it can run its own back.
        return false;
    }

    private void showPortal(boolean show) {
        if (getView() == null && resultView == null) {
            return;
        }
        // The portal is found through the result list's parent view, so both must sit in the same
        // layout.
        View portal = (resultView.getParent() instanceof View) ? ((View) resultView.getParent()).findViewById(R.id.rce_search_portal) : null;
        if (portal != null) {
            portal.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        // The portal and the results are shown one at a time.
        resultView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    private void updateActionBar(boolean portal, String keyword) {
        if (getActivity() instanceof SearchSupportActivity) {
            // Both strings are empty when no default module is set.
            String hint = defaultSearchModule == null ? "" : defaultSearchModule.getHint(getActivity());
            String title = defaultSearchModule == null ? "" : defaultSearchModule.getCategoryName(getActivity());
            ((SearchSupportActivity) getActivity()).updateActionBar(portal, keyword, hint, title);
        }
    }

    @SuppressWarnings("unchecked")
    private void rebuildRows() {
        rows.clear();
        for (SearchableModule module : searchableModules) {
            // A module with no results, or with no answer yet, gets no rows at all, not even a
            // category title.
            List<Object> list = (List<Object>) results.get(module);
            if (list == null || list.isEmpty()) {
                continue;
            }
            rows.add(new Row(module, module.getCategoryName(getActivity()), TYPE_CATEGORY, false));
            // The module decides how many rows to show, which can be more than its results;
            // indexes past the results become footer rows, whose view type is asked for with null
            // and 1. For example, 3 results, an item count of 4 and a total of 10 give a category
            // row, three item rows and one footer row with last false.
            int count = module.getItemCount(list);
            boolean full = list.size() >= module.getTotalSearchResultCount(list);
            for (int i = 0; i < count; i++) {
                if (i < list.size()) {
                    rows.add(new Row(module, list.get(i), module.getItemViewType(list.get(i), 0), false));
                } else {
                    rows.add(new Row(module, null, module.getItemViewType(null, 1), full));
                }
            }
        }
        // Before onCreateView there is no adapter, but the rows are still built for when it
        // exists.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onModuleSearchComplete(SearchableModule searchableModule, String keyword, List<?> result) {
        // Answers for any keyword but the current one are dropped, so a slow answer for "ab"
        // cannot replace the results for "abc".
        if (!TextUtils.equals(keyword, currentKeyword)) {
            return;
        }
        // While one module is chosen, answers from other modules are ignored; modules are compared
        // by identity.
        if (defaultSearchModule != null && searchableModule != defaultSearchModule) {
            return;
        }
        // A later answer for the same module replaces its earlier list.
        results.put(searchableModule, result);
        rebuildRows();
    }

    @Override
    public void onAllModulesSearchComplete(String keyword) {
    }

    @Override
    public void onStartSubSearch(SearchableModule parent, SearchableModule subSearchModule, String keyword) {
        // Pushing the parent lets onBackPressed see that a sub-search is open; the current keyword
        // and default module are saved so back can return to them.
        backStackManager.push(parent);
        parentKeyword = currentKeyword;
        parentDefaultModule = defaultSearchModule;
        currentKeyword = keyword;
        // The sub-search module is set up with the shared manager before it is searched.
        subSearchModule.onInit(SearchManager.getInstance(), getActivity());
        // Copied before adding, so the list the subclass returned is left as it was. The module is
        // added only once across repeated sub-searches, and it must be in the list because
        // rebuildRows walks only listed modules.
        searchableModules = new ArrayList<>(searchableModules);
        if (!searchableModules.contains(subSearchModule)) {
            searchableModules.add(subSearchModule);
        }
        defaultSearchModule = subSearchModule;
        // Old results and rows are cleared before the sub-search's answers arrive.
        results.clear();
        rebuildRows();
        SearchManager.getInstance().searchByModule(subSearchModule, keyword);
    }

    @Override
    public void onModuleSearchResultUpdate(SearchableModule searchableModule) {
        // Nothing new is stored here: the rows are rebuilt from the lists already in results, so a
        // change the module made to one of those lists shows.
        rebuildRows();
    }

    @Override
    public void onModuleSearchResultRemoved(SearchableModule searchableModule, Object data) {
        // Removes the item from the stored list, which is the same list object the module passed
        // in its answer.
        List<?> list = results.get(searchableModule);
        if (list != null) {
            list.remove(data);
        }
        rebuildRows();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume: the manager is shut down so the next resumed screen can set it up.
        SearchManager.getInstance().shutdownSearch();
    }

    /**
     * Gives each pair of module and module view type its own adapter view type, so two modules
     * that use the same view type number still get holders from their own module.
     */
    private class ResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /** The first row of each module and module view type; an adapter view type is its index. */
        private final List<Row> types = new ArrayList<>();

        @Override
        public int getItemViewType(int position) {
            Row row = rows.get(position);
            if (row.viewType == TYPE_CATEGORY) {
                return TYPE_CATEGORY;
            }
            // A linear search. For example, with types holding (A,0) and (B,0), a row of B with
            // type 0 gets 1, and a new pair (A,1) is added as 2. Entries are never removed, so a
            // pair keeps its number for the adapter's life.
            for (int i = 0; i < types.size(); i++) {
                if (types.get(i).module == row.module && types.get(i).viewType == row.viewType) {
                    return i;
                }
            }
            types.add(row);
            return types.size() - 1;
        }

        @SuppressWarnings("unchecked")
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_CATEGORY) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rce_searchx_category_item, parent, false);
                return new RecyclerView.ViewHolder(view) {
                };
            }
            Row row = types.get(viewType);
            // The module builds the holder from its own view type and its current result list.
            return row.module.onCreateViewHolder(parent, row.viewType, results.get(row.module));
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final Row row = rows.get(position);
            // A category row only shows the category name it carries as its item.
            if (row.viewType == TYPE_CATEGORY) {
                ((TextView) holder.itemView.findViewById(R.id.rce_search_category)).setText((String) row.item);
                return;
            }
            // For footer rows, last tells the module whether all its results are already shown.
            row.module.onBindViewHolder(holder, row.item, row.last);
            // A row that takes its own taps (a picker's check) opens its item from its end view.
            View opener = holder instanceof View.OnClickListener ? ((BaseResultItemViewHolder<?>) holder).endView : holder.itemView;
            // A footer row has a null item, so it gets no tap handler here; the module can also
            // refuse taps for a given item.
            if (row.item != null && opener != null && row.module.enableItemClick(row.item)) {
                opener.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        row.module.onItemClick(v.getContext(), backStackManager, row.item);
                    }
                });
            }
            if (row.item != null && row.module.enableItemLongClick(row.item)) {
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        row.module.onItemLongClick(v.getContext(), row.item);
                        // Returning true consumes the long press, so no tap follows it.
                        return true;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
