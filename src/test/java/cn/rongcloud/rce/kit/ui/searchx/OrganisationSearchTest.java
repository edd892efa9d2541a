/*
 * Seeds the local directory with sample organisation data, types keywords into the search screen
 * and reads its result list as joined text. One test clicks the row for the department 测试组 and
 * checks that the member screen was started for its id. The other only waits for the company 示例科技
 * to appear.
 */
package cn.rongcloud.rce.kit.ui.searchx;

import static cn.rongcloud.rce.kit.ui.LocalDirectory.text;
import static cn.rongcloud.rce.kit.ui.LocalDirectory.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.LocalDirectory;
import cn.rongcloud.rce.kit.ui.contactx.organization.OrganizationMemberActivity;
import cn.rongcloud.rce.kit.ui.search.SearchBarView;

/**
 * A department found by name in the search screen, from the synced local data, opens its member
 * list; a company is found there by its name too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrganisationSearchTest {

    @Test
    public void aDepartmentFoundByNameOpensItsMembers() throws Exception {
        LocalDirectory.sampleOrganisation();
        Activity activity = Robolectric.buildActivity(SearchCenterActivity.class).setup().get();
        ((SearchBarView) activity.findViewById(R.id.search_bar)).getEditText().setText("测试");
        final RecyclerView results = (RecyclerView) activity.findViewById(R.id.rce_search_result_list);
        // Each view's text is followed by a semicolon, so the trailing ; matches a text that ends
        // with the department's name.
        waitUntil(() -> text(results).contains("测试组;"));

        // Every row carrying that name is clicked, and the first activity those clicks start is
        // the one checked below.
        for (int i = 0; i < results.getChildCount(); i++) {
            if (text(results.getChildAt(i)).contains("测试组;")) {
                results.getChildAt(i).performClick();
            }
        }
        Intent members = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrganizationMemberActivity.class.getName(), members.getComponent().getClassName());
        // ct-d2 is the organisation id the member screen must receive for 测试组 from the sample
        // data.
        assertEquals("ct-d2", members.getStringExtra(OrganizationMemberActivity.ORGANIZATION_ID));
    }

    @Test
    public void aCompanyIsFoundByName() throws Exception {
        LocalDirectory.sampleOrganisation();
        Activity activity = Robolectric.buildActivity(SearchCenterActivity.class).setup().get();
        ((SearchBarView) activity.findViewById(R.id.search_bar)).getEditText().setText("示例");
        final RecyclerView results = (RecyclerView) activity.findViewById(R.id.rce_search_result_list);
        // Passing needs only the company row to appear; nothing is clicked.
        waitUntil(() -> text(results).contains("示例科技;"));
    }
}
