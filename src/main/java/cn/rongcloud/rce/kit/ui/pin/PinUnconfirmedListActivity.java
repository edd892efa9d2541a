/*
 * Fetches the user's unconfirmed pins from the server and shows them through showPins, which
 * PinUnreadCommentListActivity also uses. showPins builds one row per pin and keeps a second list
 * of the pins' uids in the same order. Its tap listener maps the tapped row back to its uid and
 * opens PinDetailActivity with it.
 */
package cn.rongcloud.rce.kit.ui.pin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.PinTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.PinMessageInfo;

/** The pins the user has received and not yet confirmed; a tap opens the pin. */
public class PinUnconfirmedListActivity extends PinGeneralListActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOptionVisibility(View.GONE);
        setTitleView(getString(R.string.rce_pin_unconfirmed_title));
        // Only the success callback is overridden here, so the list stays empty until the server
        // answers.
        PinTask.getInstance().getUnconfirmedPinsFromServer(new SimpleResultCallback<PinMessageInfo[]>() {
            @Override
            public void onSuccessOnUiThread(PinMessageInfo[] pins) {
                showPins(PinUnconfirmedListActivity.this, pins);
            }
        });
    }

    @Override
    public void setBackClickEvent() {
        finish();
    }

    /** Rows for pins (title: the text, subtitle: when sent); a tap opens the pin's detail. */
    static void showPins(final PinGeneralListActivity activity, PinMessageInfo[] pins) {
        final List<ListItemModel> models = new ArrayList<>();
        // Kept in step with models: the same index in both lists is the same pin, and the tap
        // handler depends on that.
        final List<String> uids = new ArrayList<>();
        // A null array gives an empty list, which still replaces any rows shown before.
        if (pins != null) {
            for (PinMessageInfo pin : pins) {
                ListItemModel model = new ListItemModel();
                model.setTitle(pin.getContent());
                model.setSubtitle(cn.rongcloud.rce.lib.utils.DateUtils.getScheduleTime(pin.getCreateTime()));
                model.setDefaultIcon(R.drawable.rc_default_portrait);
                models.add(model);
                uids.add(pin.getUid());
            }
        }
        // Replaces the activity's listener, so the latest call of showPins decides what a tap
        // opens.
        activity.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onListItemClickListener(ListItemModel itemModel) {
                Intent intent = new Intent(activity, PinDetailActivity.class);
                intent.putExtra("pinUid", uids.get(models.indexOf(itemModel)));
                activity.startActivity(intent);
            }
        });
        activity.notifyDataSetChange(models);
    }
}
