/*
 * Renders one expandable section for each confirmation state in the map. Each section header shows
 * the state label with its receiver count, and its nested vertical list shows those receivers
 * through PinConfirmUserDetailAdapter. The constructor flattens the map into two parallel lists,
 * labels and copied receiver lists, so that position i pairs a label with its receivers. Sections
 * labelled "未回执" start expanded and all others start collapsed. Tapping a header toggles its
 * section.
 */
package cn.rongcloud.rce.kit.ui.pin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.model.PinReceiverInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PinConfirmDetailAdapter extends RecyclerView.Adapter<PinConfirmDetailAdapter.MyViewHolder> {

    private Context context;
    private Map<String, List<PinReceiverInfo>> pinReceiverInfos;
    /**
     * Parallel to receiverList: index i of both must describe the same map entry.
     */
    private List<String> confirmOptionList ;
    private List<List<PinReceiverInfo>> receiverList ;

    PinConfirmDetailAdapter(Context context, Map<String, List<PinReceiverInfo>> pinReceiverInfos) {
        this.context = context;
        this.pinReceiverInfos = pinReceiverInfos;
        confirmOptionList= new ArrayList<>();
        receiverList = new ArrayList<>();
        // Labels and receiver lists are both filled by iterating the same map, and
        // onBindViewHolder relies on their orders matching.
        confirmOptionList.addAll(pinReceiverInfos.keySet());
        for (List<PinReceiverInfo> item:pinReceiverInfos.values()) {
            // Each receiver list is copied, so the nested adapters work on this adapter's own
            // lists.
            receiverList.add(new ArrayList<PinReceiverInfo>(item));
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(context).inflate(R.layout.rce_item_pin_confirm_detail_first, null);
        return new MyViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder,final int position) {
        // For example, a label "已回执" with three receivers is displayed as "已回执 ( 3 ) ".
        holder.tv_confirm_option.setText(confirmOptionList.get(position) + " ( " + receiverList.get(position).size() + " ) ");
        // The trim lets a label with surrounding spaces still match. The arrow's selected state
        // tracks whether the nested list is shown, and both are reset from the label on every
        // bind.
        holder.iv_expand.setSelected("未回执".equals(confirmOptionList.get(position).trim()));
        holder.confirmUserInfo_rv.setVisibility("未回执".equals(confirmOptionList.get(position).trim())?View.VISIBLE:View.GONE);

        // Flips the arrow state and the list visibility together so they stay in step. The toggle
        // lasts only until the row is bound again.
        holder.rlay_showConfirmList.setOnClickListener(v -> {
            holder.iv_expand.setSelected(!holder.iv_expand.isSelected());
            holder.confirmUserInfo_rv.setVisibility(holder.confirmUserInfo_rv.getVisibility()
                                                    == View.GONE? View.VISIBLE
                                                                : View.GONE);
        });

        // A new layout manager and adapter are set on every bind, because a recycled holder may
        // now show a different section.
        holder.confirmUserInfo_rv.setLayoutManager(new LinearLayoutManager(context,
                                                                           LinearLayoutManager.VERTICAL,
                                                                           false) );
        PinConfirmUserDetailAdapter confirmUserDetailAdapter = new PinConfirmUserDetailAdapter(context, receiverList.get(position));
        holder.confirmUserInfo_rv.setAdapter(confirmUserDetailAdapter);
        confirmUserDetailAdapter.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Matches the two lists only while the map is not changed after construction, since the
        // lists are built once.
        return pinReceiverInfos.size();
    }

    /**
     * Looks up the row's four views once per inflated row so binding does not have to search for
     * them again.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_confirm_option;
        ImageView iv_expand;
        RecyclerView confirmUserInfo_rv;
        RelativeLayout rlay_showConfirmList;
        MyViewHolder(View itemView) {
            super(itemView);
            tv_confirm_option = itemView.findViewById(R.id.tv_confirm_option);
            iv_expand = itemView.findViewById(R.id.iv_expand);
            confirmUserInfo_rv = itemView.findViewById(R.id.confirmUserInfo_rv);
            rlay_showConfirmList = itemView.findViewById(R.id.rlay_showConfirmList);
        }
    }
}
