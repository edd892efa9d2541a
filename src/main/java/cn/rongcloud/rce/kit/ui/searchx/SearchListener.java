/*
 * Callbacks by which SearchManager tells the search screen that a module's results arrived, all
 * modules finished a keyword, a sub-search began, or a module's results changed or lost an item.
 */
package cn.rongcloud.rce.kit.ui.searchx;

import java.util.List;

/** What SearchManager reports to the search screen. */
public interface SearchListener {
    void onModuleSearchComplete(SearchableModule searchableModule, String keyword, List<?> result);

    void onAllModulesSearchComplete(String keyword);

    void onStartSubSearch(SearchableModule parent, SearchableModule subSearchModule, String keyword);

    void onModuleSearchResultUpdate(SearchableModule searchableModule);

    void onModuleSearchResultRemoved(SearchableModule searchableModule, Object data);
}
