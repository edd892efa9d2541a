/*
 * Searches 王五 once in a search screen built over a two-person local directory, then closes that
 * screen. A fresh search screen is opened, and its history list must offer just that keyword.
 * Tapping the history entry fills the search bar with the keyword and lists 王五 again.
 */
package cn.rongcloud.rce.kit.ui.searchx;

import static cn.rongcloud.rce.kit.ui.LocalDirectory.text;
import static cn.rongcloud.rce.kit.ui.LocalDirectory.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.LocalDirectory;
import cn.rongcloud.rce.kit.ui.contact.LocalProfileAndSearchTest;
import cn.rongcloud.rce.kit.ui.search.SearchBarView;

/**
 * A keyword searched once is offered again when the search screen is next opened, on the screen's
 * background until pressed, and runs again on a tap.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchHistoryTest {

    @Test
    public void aPastKeywordIsListedAndTappingItSearchesAgain() throws Exception {
        LocalDirectory.start("{\"id\":\"ct-me\",\"name\":\"张三\",\"version\":1}",
                "{\"id\":\"ct-wang\",\"name\":\"王五\",\"version\":1}");
        // The first screen only has to complete a search for 王五 for the keyword to be kept in the
        // history.
        Activity first = Robolectric.buildActivity(SearchCenterActivity.class).setup().get();
        ((SearchBarView) first.findViewById(R.id.search_bar)).getEditText().setText("王五");
        final RecyclerView firstResults = (RecyclerView) first.findViewById(R.id.rce_search_result_list);
        waitUntil(() -> text(firstResults).contains("王五"));
        // Finishing the first screen before building the second leaves the history as the only
        // link between them.
        first.finish();

        Activity again = Robolectric.buildActivity(SearchCenterActivity.class).setup().get();
        final ListView history = (ListView) again.findViewById(R.id.listView);
        // The history must hold exactly one entry, and it must be 王五.
        waitUntil(() -> history.getAdapter().getCount() == 1 && text(history).contains("王五"));
        // The row must keep a clear background until it is pressed, as the shared helper checks.
        LocalProfileAndSearchTest.assertClearUntilPressed(history.getChildAt(0));
        // A click on position 0 runs the stored keyword again.
        history.performItemClick(history.getChildAt(0), 0, 0);

        final RecyclerView results = (RecyclerView) again.findViewById(R.id.rce_search_result_list);
        waitUntil(() -> text(results).contains("王五;"));
        // The tap also puts the keyword back into the search bar.
        assertEquals("王五", ((SearchBarView) again.findViewById(R.id.search_bar)).getEditText().getText().toString());
    }
}
