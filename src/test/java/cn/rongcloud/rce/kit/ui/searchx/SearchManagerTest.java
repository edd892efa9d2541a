/*
 * Checks SearchManager's filtering with stub modules whose searchList answers at once with one
 * result, their own name. Two modules are set up, and a listener records each per-module result
 * and the end-of-search event as text. A module with an older attach tag and an answer for an old
 * keyword are fed in directly between the two real searches. The recorded sequence must hold only
 * the current answers, followed by the end.
 */
package cn.rongcloud.rce.kit.ui.searchx;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.rongcloud.rce.kit.ui.searchx.modules.ListSearchModule;

/**
 * SearchManager takes a module's results only for the current keyword and from modules of the
 * current setup, and reports the end of a search once each of them has answered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchManagerTest {

    /** Answers at once with one result, its own name. */
    private static class NamedModule extends ListSearchModule<String> {
        private final String name;

        NamedModule(String name) {
            this.name = name;
        }

        @Override
        protected void searchList(String keyword) {
            // Answers inside the search call itself, so each searchByModule call below records its
            // event before returning.
            onSearchResult(keyword, Collections.singletonList(name));
        }

        @Override
        protected String getName(String item) {
            return item;
        }

        @Override
        protected String getDetail(Context context, String item) {
            return null;
        }

        @Override
        protected String getPortraitUrl(String item) {
            return null;
        }

        @Override
        public String getCategoryName(Context context) {
            return name;
        }

        @Override
        public void onItemClick(Context context, BackStackManager backStackManager, String resultItem) {
        }
    }

    @Test
    public void staleModulesAndOldKeywordsAreDroppedAndTheEndComesAfterEveryModule() {
        final List<String> events = new ArrayList<>();
        // The manager is a shared singleton, so the modules passed to setupSearch decide which
        // answers it waits for.
        SearchManager manager = SearchManager.getInstance();
        NamedModule staff = new NamedModule("staff");
        NamedModule group = new NamedModule("group");
        manager.setupSearch(RuntimeEnvironment.getApplication(), Arrays.<SearchableModule>asList(staff, group));
        manager.setSearchListener(new SearchListener() {
            @Override
            public void onModuleSearchComplete(SearchableModule module, String keyword, List<?> result) {
                events.add(keyword + ":" + result);
            }

            @Override
            public void onAllModulesSearchComplete(String keyword) {
                events.add("all:" + keyword);
            }

            @Override
            public void onStartSubSearch(SearchableModule parent, SearchableModule sub, String keyword) {
            }

            @Override
            public void onModuleSearchResultUpdate(SearchableModule module) {
            }

            @Override
            public void onModuleSearchResultRemoved(SearchableModule module, Object data) {
            }
        });
        NamedModule stale = new NamedModule("stale");
        // A tag one below the manager's current attach tag marks the module as belonging to an
        // earlier setup.
        stale.setAttachTag(manager.getAttachTag() - 1);

        manager.searchByModule(staff, "王");
        // Must be dropped, because the module's tag is stale.
        manager.onModuleSearchComplete(stale, "王", Collections.singletonList("stale"));
        // Must be dropped, because 旧 is not the current keyword 王.
        manager.onModuleSearchComplete(group, "旧", Collections.singletonList("old"));
        // Once group answers, both modules of the setup have answered 王, so the end event follows
        // its result.
        manager.searchByModule(group, "王");
        manager.shutdownSearch();

        // Only the two current answers and then one end event were recorded, so the end did not
        // follow staff alone, and shutting down added no event.
        assertEquals("[王:[staff], 王:[group], all:王]", events.toString());
    }
}
