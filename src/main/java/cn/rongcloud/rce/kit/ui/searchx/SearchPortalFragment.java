/*
 * Builds the search landing page: a row of category tabs that choose a default search module, and
 * a nested SearchHistoryFragment. init must supply the primary modules and the owning fragment
 * before the view is created, because initView returns early without them. Tapping a tab moves the
 * underline to that tab and picks a module by a fixed index. It then tells the select listener and
 * hands the module to the owning fragment as its default. Visitor accounts get the category row
 * hidden. The root view consumes all touches.
 */
package cn.rongcloud.rce.kit.ui.searchx;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.searchx.common.OnSearchModuleSelectListener;
import cn.rongcloud.rce.kit.ui.widget.UnderlineTextView;
import cn.rongcloud.rce.kit.ui.widget.WaterMark;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserType;

import java.util.List;

public class SearchPortalFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {
    private SearchableModule defaultSearchModule;
    private OnSearchModuleSelectListener searchModuleSelectListener;//搜索模块选择监听
    private List<SearchableModule> primarySearchModules;
    private UnderlineTextView contactUnderlineTextView;
    private UnderlineTextView organizationUnderlineTextView;
    private UnderlineTextView appUnderlineTextView;
    private UnderlineTextView positionUnderlineTextView;
    private SearchHistoryFragment.OnSearchHistoryClickListener onSearchHistoryClickListener;
    private BaseSearchCenterFragment searchManagerFragment;
    private View categoryContainer;
    private StaffInfo staffInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The staff info is read once here and used in onCreateView to decide the category row.
        staffInfo = CacheTask.getInstance().getMyStaffInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.rce_searchx_fragment_portal, container, false);
        setWaterMark(inflate);
        inflate.setOnTouchListener(this);
        inflate.findViewById(R.id.utv_contact).setOnClickListener(this);
        inflate.findViewById(R.id.ll_search_category_container);
        View categoryContainer = inflate.findViewById(R.id.ll_search_category_container);
        //游客无[全部、组织架构、应用]
        if (staffInfo.getUserType() == UserType.VISITOR){
            categoryContainer.setVisibility(View.GONE);

        }else {
            categoryContainer.setVisibility(View.VISIBLE);

        }
        initView(inflate);

        return inflate;
    }

    /**
     * 设置水印
     *
     * @param view
     */
    protected void setWaterMark(View view) {
        if (FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_WATER_MARK_ENABLE)) {
            WaterMark watermark = new WaterMark.Builder(getActivity()).build();
            view.setBackground(watermark.getBitmapDrawable());
        }
    }

    /**
     * 初始化
     *
     * @param primarySearchModules
     * @param searchManagerFragment
     */
    public void init(List<SearchableModule> primarySearchModules, BaseSearchCenterFragment searchManagerFragment) {
        // Both values are read in initView, so this must run before the view is created.
        this.searchManagerFragment = searchManagerFragment;
        this.primarySearchModules = primarySearchModules;
    }

    public void setDefaultSearchModule(SearchableModule defaultSearchModule) {
        this.defaultSearchModule = defaultSearchModule;
    }

    public void setSearchModuleSelectListener(OnSearchModuleSelectListener searchModuleSelectListener) {
        this.searchModuleSelectListener = searchModuleSelectListener;
    }


    @Override
    public void onClick(View view) {
        // All three underlines are cleared first, so only the tapped tab ends up underlined.
        setAllUnderlineVisibilityGone();
        if (view.getId() == R.id.utv_contact) {
            contactUnderlineTextView.setUnderlineVisibility(View.VISIBLE);
            // Tab-to-index mapping: contact picks 0, position and organization both pick 1, app
            // picks 2. For example, tapping app selects primarySearchModules.get(2).
            defaultSearchModule = primarySearchModules.get(0);
            onSelectModuleClick(view);
        } else if (view.getId() == R.id.utv_position) {
            positionUnderlineTextView.setUnderlineVisibility(View.VISIBLE);
            defaultSearchModule = primarySearchModules.get(1);
            onSelectModuleClick(view);
        } else if (view.getId() == R.id.utv_organization) {
            organizationUnderlineTextView.setUnderlineVisibility(View.VISIBLE);
            defaultSearchModule = primarySearchModules.get(1);
            onSelectModuleClick(view);
        } else if (view.getId() == R.id.utv_app) {
            appUnderlineTextView.setUnderlineVisibility(View.VISIBLE);
            defaultSearchModule = primarySearchModules.get(2);
            onSelectModuleClick(view);
        }
        // For an unmatched view id, the previously chosen default module is still pushed to the
        // owning fragment.
        if (defaultSearchModule != null) {
            searchManagerFragment.setDefaultSearchModule(defaultSearchModule);
        }
    }

    private void onSelectModuleClick(View v) {
        if (searchModuleSelectListener != null) {
            searchModuleSelectListener.onSearchModuleSelected(v, defaultSearchModule);
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public void setOnSearchHistoryClickListener(SearchHistoryFragment.OnSearchHistoryClickListener onSearchHistoryClickListener) {
        this.onSearchHistoryClickListener = onSearchHistoryClickListener;
    }

    private void initView(View inflate) {
        // Without init no tab is wired and no history fragment is added.
        if (primarySearchModules == null) {
            return;
        }
        if (primarySearchModules.size() > 0) {
            contactUnderlineTextView = (UnderlineTextView) inflate.findViewById(R.id.utv_contact);
            // The initial underline is chosen by reference equality with the default module.
            if (defaultSearchModule == primarySearchModules.get(0)) {
                contactUnderlineTextView.setUnderlineVisibility(View.VISIBLE);
            }
            contactUnderlineTextView.setOnClickListener(this);

        }

        if (primarySearchModules.size() > 1) {
            organizationUnderlineTextView = (UnderlineTextView) inflate.findViewById(R.id.utv_organization);
            if (defaultSearchModule == primarySearchModules.get(1)) {
                organizationUnderlineTextView.setUnderlineVisibility(View.VISIBLE);
            }
            organizationUnderlineTextView.setOnClickListener(this);
        }
        appUnderlineTextView = (UnderlineTextView) inflate.findViewById(R.id.utv_app);
        // The app tab appears only when there are more than three primary modules, although it
        // maps to index 2. With exactly three modules, the tab and its divider are hidden.
        if (primarySearchModules.size() > 3) {
            if (defaultSearchModule == primarySearchModules.get(2)) {
                appUnderlineTextView.setUnderlineVisibility(View.VISIBLE);
            }
            appUnderlineTextView.setOnClickListener(this);
        } else {
            appUnderlineTextView.setVisibility(View.GONE);
            inflate.findViewById(R.id.app_divider).setVisibility(View.GONE);
        }

        // A new history fragment is added each time the view is created. It receives the listener
        // set by setOnSearchHistoryClickListener at this moment, so that setter must be called
        // before the view is created.
        SearchHistoryFragment searchHistoryFragment = new SearchHistoryFragment();
        searchHistoryFragment.setOnSearchHistoryClickListener(onSearchHistoryClickListener);
        getChildFragmentManager().beginTransaction()
                .add(R.id.container, searchHistoryFragment)
                .commitAllowingStateLoss();
    }

    private void setAllUnderlineVisibilityGone() {
        contactUnderlineTextView.setUnderlineVisibility(View.GONE);
        organizationUnderlineTextView.setUnderlineVisibility(View.GONE);
        appUnderlineTextView.setUnderlineVisibility(View.GONE);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning true keeps touches on the page from reaching whatever lies behind it.
        return true;
    }


}
