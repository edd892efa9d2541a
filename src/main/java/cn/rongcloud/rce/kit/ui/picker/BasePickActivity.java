package cn.rongcloud.rce.kit.ui.picker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

import cn.rongcloud.rce.kit.ui.BaseActivity;

/**
 * Base of the people pickers. startPickActivityForResult opens one with the people already checked
 * and those fixed (checked and not removable) in PickManager, and the most ("limit") and fewest
 * ("minLimit") people that may be picked.
 */
public class BasePickActivity extends BaseActivity {
    public static final String LIMIT = "limit";
    public static final String MIN_LIMIT = "minLimit";

    public static void startPickActivityForResult(Activity activity, Class<? extends Activity> pickActivity, int requestCode,
                                                  ArrayList<String> checkedIds, ArrayList<String> uncheckableIds,
                                                  int maxCount, int minCount) {
        PickManager.getInstance().clear();
        PickManager.getInstance().setUncheckableStaffIds(uncheckableIds);
        if (checkedIds != null) {
            for (String id : checkedIds) {
                PickManager.getInstance().checkStaff(id, true);
            }
        }
        Intent intent = new Intent(activity, pickActivity);
        intent.putExtra(LIMIT, maxCount);
        intent.putExtra(MIN_LIMIT, minCount);
        activity.startActivityForResult(intent, requestCode);
    }
}
