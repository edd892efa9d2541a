/*
 * Base fragment for a staff list. The subclass supplies the view, which must contain
 * R.id.recyclerView, and the adapter. onViewCreated connects the two, setStaffList forwards rows
 * to the adapter and refreshes it, and the click listener is only stored for subclasses to use.
 */
package cn.rongcloud.rce.kit.ui.contactx.portal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.contactx.common.OnStaffItemClickListener;
import cn.rongcloud.rce.lib.model.StaffInfo;

import java.util.List;

@SuppressWarnings("all")
public abstract class BaseStaffListFragment extends Fragment {

    protected RecyclerView recyclerView;
    protected BaseStaffListAdapter baseStaffListAdapter;
    protected OnStaffItemClickListener onStaffItemClickListener;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is created here, after onCreateView, so setStaffList must not be called
        // before the view is created or the adapter field is still null.
        initBaseView(view);
    }

    private void initBaseView(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        // A new adapter is requested each time a view is created, so rows added to an earlier
        // adapter are not carried over.
        baseStaffListAdapter = onResolveAdapter();
        recyclerView.setAdapter(baseStaffListAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    protected abstract BaseStaffListAdapter onResolveAdapter();

    /**
     * Adds to the rows already shown instead of replacing them, then redraws the whole list.
     */
    protected void setStaffList(List<StaffInfo> staffInfos) {
        baseStaffListAdapter.setStaffList(staffInfos);
        baseStaffListAdapter.notifyDataSetChanged();
    }

    @Override
    public abstract View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * Only stores the listener; subclasses decide when to invoke it.
     */
    public void setOnStaffItemClickListener(OnStaffItemClickListener onStaffItemClickListener) {
        this.onStaffItemClickListener = onStaffItemClickListener;
    }
}
