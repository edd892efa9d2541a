/*
 * Feeds its extras into the generic picker. The fixed ids go into PickManager before
 * super.onCreate, and the most rides on the "limit" extra that ContactMultiPickActivity reads. The
 * confirm and over-limit hooks are overridden to apply the least count and the custom hint. The
 * fixed ids are read from the intent again on confirm instead of being kept in a field.
 */
package cn.rongcloud.rce.kit.ui.picker.portal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import cn.rongcloud.rce.kit.ui.picker.PickManager;

/**
 * The plain people picker: the people already in (fixed, cannot be unchecked), a most and a
 * least count, and the text shown when the most is passed. Hands back "pickedIds".
 */
public class SimpleContactMultiPickActivity extends ContactMultiPickActivity {
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_FIXED_IDS = "fixedIds";
    private static final String EXTRA_MIN = "min";
    private static final String EXTRA_OVER_LIMIT_HINT = "overLimitHint";

    public static void startPickForResult(Activity activity, int requestCode, String title,
                                          ArrayList<String> fixedIds, int maxCount, int minCount,
                                          String overLimitHint) {
        Intent intent = new Intent(activity, SimpleContactMultiPickActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putStringArrayListExtra(EXTRA_FIXED_IDS, fixedIds);
        // Literal key read by ContactMultiPickActivity. The most counts the fixed ids too, since
        // PickManager keeps them checked: with 2 fixed and maxCount 5, only 3 more can be checked.
        intent.putExtra("limit", maxCount);
        intent.putExtra(EXTRA_MIN, minCount);
        intent.putExtra(EXTRA_OVER_LIMIT_HINT, overLimitHint);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the first count shown already includes the fixed people;
        // it replaces the fixed set but does not remove ids checked earlier.
        PickManager.getInstance().setUncheckableStaffIds(getIntent().getStringArrayListExtra(EXTRA_FIXED_IDS));
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (!TextUtils.isEmpty(title)) {
            actionBar.setTitle(title);
        }
    }

    @Override
    protected void onClickConfirmButton(List<String> checkedStaffIds) {
        // The people already in are not handed back: the caller adds them itself.
        ArrayList<String> fixedIds = getIntent().getStringArrayListExtra(EXTRA_FIXED_IDS);
        List<String> pickedIds = new ArrayList<>(checkedStaffIds);
        if (fixedIds != null) {
            pickedIds.removeAll(fixedIds);
        }
        // The least count applies to the new people only: with min 1 and nothing but fixed ids
        // checked, the list is empty and the tap is ignored with no message.
        if (pickedIds.size() < getIntent().getIntExtra(EXTRA_MIN, 0)) {
            return;
        }
        super.onClickConfirmButton(pickedIds);
    }

    @Override
    public void onPickStaffOverMaxLimit(int maxPickLimit) {
        // An empty or missing hint falls back to the generic over-limit toast.
        String hint = getIntent().getStringExtra(EXTRA_OVER_LIMIT_HINT);
        if (TextUtils.isEmpty(hint)) {
            super.onPickStaffOverMaxLimit(maxPickLimit);
        } else {
            Toast.makeText(this, hint, Toast.LENGTH_SHORT).show();
        }
    }
}
