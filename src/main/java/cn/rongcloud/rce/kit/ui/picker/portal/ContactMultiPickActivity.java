/*
 * Builds the picker screen around a PickSearchFragment and the shared PickManager singleton. The
 * search box feeds the fragment, and a listener registered on PickManager reacts to each check,
 * from any screen, by enforcing the limit and refreshing the count bar and the results. Callers
 * fill PickManager before onCreate, as SimpleContactMultiPickActivity does. This activity clears
 * PickManager only when it finishes for good, so the picked-list screen it opens works on the same
 * state. Subclasses change the outcome by overriding onClickConfirmButton and
 * onPickStaffOverMaxLimit.
 */
package cn.rongcloud.rce.kit.ui.picker.portal;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.picker.PickManager;
import cn.rongcloud.rce.kit.ui.picker.search.CheckablePositionSearchModule;
import cn.rongcloud.rce.kit.ui.picker.search.CheckableStaffSearchModule;
import cn.rongcloud.rce.kit.ui.picker.search.PickedRemoveStaffSearchModule;
import cn.rongcloud.rce.kit.ui.searchx.BaseSearchCenterFragment;
import cn.rongcloud.rce.kit.ui.searchx.SearchableModule;
import cn.rongcloud.rce.kit.ui.searchx.SimpleSearchActivity;

/**
 * Picks several people: staff found by name or position (the picker's search modules, through
 * SearchManager) are checked or unchecked in the shared PickManager, up to the "limit" extra
 * (0: no limit); the bar at the bottom counts them and opens the picked list, and its confirm
 * button hands the checked ids to onClickConfirmButton ("pickedIds" with RESULT_OK unless a
 * subclass does otherwise).
 */
public class ContactMultiPickActivity extends BaseActivity {
    protected TextView countTextView;
    protected LinearLayout summaryLinearLayout;
    /**
     * Most people that may be checked, from the "limit" extra; 0 or less turns the limit off.
     */
    protected int maxPickLimit;

    /**
     * Created with the activity and placed in R.id.container in onCreate; the check listener asks
     * isAdded before refreshing it.
     */
    private final PickSearchFragment searchFragment = new PickSearchFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxPickLimit = getIntent().getIntExtra("limit", 0);
        setContentView(R.layout.rce_activity_contact_multi_pick);
        countTextView = (TextView) findViewById(R.id.rce_pick_count);
        summaryLinearLayout = (LinearLayout) findViewById(R.id.rce_pick_summary);
        // commitAllowingStateLoss does not throw if state was already saved, but the commit is
        // asynchronous, so the fragment may not be added when the first check arrives; hence the
        // isAdded test in the listener.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, searchFragment).commitAllowingStateLoss();
        // PickManager holds a single listener, so this replaces whatever was registered before;
        // checks made later from the search or the picked-list screen still come here.
        PickManager.getInstance().setOnCheckStaffListener(new PickManager.OnCheckStaffListener() {
            @Override
            public void onCheckStaff(String staffId, boolean check) {
                // PickManager has already added the id when this runs, so the new size is compared
                // with the limit. With limit 3, a fourth check makes the size 4, which is over 3,
                // so the id is unchecked again and the hint shown. That undo calls
                // checkStaff(false), which comes back here with check false and takes the else
                // branch, refreshing the views.
                if (check && maxPickLimit > 0 && PickManager.getInstance().getCheckedStaffIds().size() > maxPickLimit) {
                    PickManager.getInstance().checkStaff(staffId, false);
                    onPickStaffOverMaxLimit(maxPickLimit);
                } else {
                    updateCountView();
                    if (searchFragment.isAdded()) {
                        // Refreshes the shown results after each accepted change so their check
                        // boxes follow PickManager.
                        searchFragment.onModuleSearchResultUpdate(null);
                    }
                }
            }
        });
        EditText searchInput = (EditText) findViewById(R.id.rce_pick_search);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit drops the old results before a new search runs on the trimmed text.
                searchFragment.resetSearch();
                searchFragment.search(s.toString().trim());
            }
        });
        summaryLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPickSummaryViewClick();
            }
        });
        findViewById(R.id.rce_pick_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A copy of PickManager's ids in the order they were checked (a LinkedHashSet),
                // fixed ids included.
                onClickConfirmButton(new ArrayList<>(PickManager.getInstance().getCheckedStaffIds()));
            }
        });
        updateCountView();
    }

    /**
     * Finishing here is what lets onDestroy clear PickManager.
     */
    protected void onClickConfirmButton(List<String> checkedStaffIds) {
        Intent data = new Intent();
        data.putStringArrayListExtra("pickedIds", new ArrayList<>(checkedStaffIds));
        setResult(RESULT_OK, data);
        finish();
    }

    /** The picked list, searched to take people out of the pick. */
    protected void onPickSummaryViewClick() {
        SimpleSearchActivity.startSearchActivity(this, PickedRemoveStaffSearchModule.class);
    }

    protected void updateCountView() {
        // The count includes fixed ids, since PickManager keeps them checked; at 0 the bar is
        // hidden.
        int count = PickManager.getInstance().getCheckedStaffIds().size();
        countTextView.setText(getString(R.string.rce_selected_contacts_count, count));
        summaryLinearLayout.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    public void onPickStaffOverMaxLimit(int maxPickLimit) {
        Toast.makeText(this, getString(R.string.rce_pick_over_limit, maxPickLimit), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // The search gets the back press first: it ends a position's sub-search.
        if (!searchFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a real finish clears the shared pick; a destroy for a configuration change keeps it
        // for the new activity. clear() also drops the listener set in onCreate.
        if (isFinishing()) {
            PickManager.getInstance().clear();
        }
    }

    /** The picker's search: colleagues by name and by position, each checked in PickManager. */
    public static class PickSearchFragment extends BaseSearchCenterFragment {
        @Override
        protected List<SearchableModule> onResolveSearchableModules() {
            // Both modules, by name and by position, are searched for each query.
            return new ArrayList<SearchableModule>(Arrays.asList(new CheckableStaffSearchModule(), new CheckablePositionSearchModule()));
        }
    }
}
