/*
 * Hosts a search limited to one module. startSearchActivity passes the module's class name in the
 * intent, and onCreate builds a ModuleSearchFragment from it and puts it in the container. The
 * search bar then forwards typed keywords to that fragment. The fragment turns the class name into
 * a module instance by reflection when asked for its modules, reading the name from the intent if
 * the fragment was re-created without it.
 */
package cn.rongcloud.rce.kit.ui.searchx;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.search.SearchBarListener;
import cn.rongcloud.rce.kit.ui.search.SearchBarView;

/**
 * The search screen for a single module, given by class name in the "searchModule" extra: the
 * same bar and result list as SearchCenterActivity, with only that module searched.
 */
public class SimpleSearchActivity extends FragmentActivity implements SearchSupportActivity {
    public static final String SEARCH_MODULE = "searchModule";

    public static void startSearchActivity(Context context, Class<? extends SearchableModule> moduleClass) {
        Intent intent = new Intent(context, SimpleSearchActivity.class);
        // Only the class name travels in the extra; ModuleSearchFragment instantiates the module
        // later, so the class needs a public no-argument constructor.
        intent.putExtra(SEARCH_MODULE, moduleClass.getName());
        context.startActivity(intent);
    }

    private BaseSearchCenterFragment fragment;
    private SearchBarView searchBarView;
    private TextView titleTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_searchx_activity_search_manager);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleTextView = (TextView) findViewById(R.id.search_title);
        titleTextView.setVisibility(View.GONE);
        searchBarView = (SearchBarView) findViewById(R.id.search_bar);
        searchBarView.setSearchBarListener(new SearchBarListener() {
            @Override
            public void onSearchStart(String keyword) {
                fragment.resetSearch();
                fragment.search(keyword);
            }

            @Override
            public void onSoftSearchKeyClick() {
            }

            @Override
            public void onClearButtonClick() {
                // Clearing the field searches with a null keyword rather than an empty string.
                fragment.search(null);
            }
        });
        fragment = new ModuleSearchFragment(getIntent().getStringExtra(SEARCH_MODULE));
        // commitAllowingStateLoss lets the transaction go through even if the activity state has
        // already been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
    }

    @Override
    public void updateActionBar(boolean isPortalMode, String currentKeyword, String searchHint, String title) {
        // Only the hint is used; the portal flag, keyword and title are ignored, and the title
        // view hidden in onCreate is never shown here.
        searchBarView.getEditText().setHint(searchHint);
    }

    public static class ModuleSearchFragment extends BaseSearchCenterFragment {
        private String moduleClass;

        /**
         * The public no-argument constructor lets the system re-create the fragment; moduleClass
         * is then null until onResolveSearchableModules reads it from the intent.
         */
        public ModuleSearchFragment() {
        }

        ModuleSearchFragment(String moduleClass) {
            this.moduleClass = moduleClass;
        }

        @Override
        protected List<SearchableModule> onResolveSearchableModules() {
            List<SearchableModule> modules = new ArrayList<>();
            if (moduleClass == null) {
                // Rebuilt by the system with no arguments: the screen's intent still names the module.
                moduleClass = getActivity().getIntent().getStringExtra(SEARCH_MODULE);
            }
            try {
                // Any failure surfaces as IllegalArgumentException with the cause attached,
                // including a null name when the intent lacks the extra.
                modules.add((SearchableModule) Class.forName(moduleClass).newInstance());
            } catch (Exception e) {
                throw new IllegalArgumentException("cannot create search module " + moduleClass, e);
            }
            return modules;
        }
    }
}
