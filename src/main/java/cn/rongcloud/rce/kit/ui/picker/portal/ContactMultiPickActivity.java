package cn.rongcloud.rce.kit.ui.picker.portal;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.picker.PickManager;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;

/**
 * Picks several people: staff found by name are checked or unchecked in the shared PickManager,
 * up to the "limit" extra (0: no limit); the bar at the bottom counts them, and its confirm
 * button hands the checked ids to onClickConfirmButton ("pickedIds" with RESULT_OK unless a
 * subclass does otherwise).
 */
public class ContactMultiPickActivity extends BaseActivity {
    protected TextView countTextView;
    protected LinearLayout summaryLinearLayout;
    protected int maxPickLimit;

    private final List<SearchStaffInfo> results = new ArrayList<>();
    private ArrayAdapter<String> resultAdapter;
    private ListView resultList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxPickLimit = getIntent().getIntExtra("limit", 0);
        setContentView(R.layout.rce_activity_contact_multi_pick);
        countTextView = (TextView) findViewById(R.id.rce_pick_count);
        summaryLinearLayout = (LinearLayout) findViewById(R.id.rce_pick_summary);
        resultList = (ListView) findViewById(R.id.rce_pick_result_list);
        resultList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        resultAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, new ArrayList<String>());
        resultList.setAdapter(resultAdapter);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String staffId = results.get(position).getId();
                boolean check = resultList.isItemChecked(position);
                if (check && maxPickLimit > 0 && PickManager.getInstance().getCheckedStaffIds().size() >= maxPickLimit) {
                    resultList.setItemChecked(position, false);
                    onPickStaffOverMaxLimit(maxPickLimit);
                    return;
                }
                PickManager.getInstance().checkStaff(staffId, check);
                // A fixed person stays checked.
                resultList.setItemChecked(position, PickManager.getInstance().getCheckedStaffIds().contains(staffId));
                updateCountView();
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
                search(s.toString().trim());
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
                onClickConfirmButton(new ArrayList<>(PickManager.getInstance().getCheckedStaffIds()));
            }
        });
        updateCountView();
    }

    private void search(String keyword) {
        if (keyword.isEmpty()) {
            results.clear();
            resultAdapter.clear();
            return;
        }
        UserTask.getInstance().searchStaff(keyword, -1, -1, new SimpleResultCallback<List<SearchStaffInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<SearchStaffInfo> staff) {
                results.clear();
                resultAdapter.clear();
                results.addAll(staff);
                for (SearchStaffInfo info : staff) {
                    resultAdapter.add(info.getName());
                }
                for (int i = 0; i < results.size(); i++) {
                    resultList.setItemChecked(i, PickManager.getInstance().getCheckedStaffIds().contains(results.get(i).getId()));
                }
            }
        });
    }

    protected void onClickConfirmButton(List<String> checkedStaffIds) {
        Intent data = new Intent();
        data.putStringArrayListExtra("pickedIds", new ArrayList<>(checkedStaffIds));
        setResult(RESULT_OK, data);
        finish();
    }

    protected void onPickSummaryViewClick() {
    }

    protected void updateCountView() {
        int count = PickManager.getInstance().getCheckedStaffIds().size();
        countTextView.setText(getString(R.string.rce_selected_contacts_count, count));
        summaryLinearLayout.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    public void onPickStaffOverMaxLimit(int maxPickLimit) {
        Toast.makeText(this, getString(R.string.rce_pick_over_limit, maxPickLimit), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            PickManager.getInstance().clear();
        }
    }
}
