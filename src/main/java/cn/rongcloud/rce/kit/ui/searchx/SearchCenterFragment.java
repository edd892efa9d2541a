/*
 * Picks the search modules, in order: staff first, then organization and app only for non-visitor
 * users, then group and conversation.
 */
package cn.rongcloud.rce.kit.ui.searchx;

import cn.rongcloud.rce.kit.ui.searchx.modules.AppSearchModule;
import cn.rongcloud.rce.kit.ui.searchx.modules.ConversationSearchModule;
import cn.rongcloud.rce.kit.ui.searchx.modules.GroupSearchModule;
import cn.rongcloud.rce.kit.ui.searchx.modules.OrganizationSearchModule;
import cn.rongcloud.rce.kit.ui.searchx.modules.StaffSearchModule;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.model.UserType;

import java.util.ArrayList;
import java.util.List;

public class SearchCenterFragment extends BaseSearchCenterFragment {
    @Override
    protected List<SearchableModule> onResolveSearchableModules() {
        List<SearchableModule> searchableModules = new ArrayList<>();
        searchableModules.add(new StaffSearchModule());
        // A visitor gets three modules (staff, group, conversation); anyone else gets five. Index
        // positions therefore shift by user type.
        if (CacheTask.getInstance().getMyStaffInfo().getUserType() != UserType.VISITOR) {
            searchableModules.add(new OrganizationSearchModule());
            searchableModules.add(new AppSearchModule());
        }
        searchableModules.add(new GroupSearchModule());
        searchableModules.add(new ConversationSearchModule());
        return searchableModules;
    }
}
