/*
 * Hosts the contacts portal list and keeps it in step with the data. In onCreate it registers on
 * the event bus and with the star-contact observer and obtains the adapter from the subclass.
 * loadData runs once the activity is created, and again on staff-company updates and on star
 * changes. Visitors get only the generic sections plus their starred contacts. Other users start a
 * chain that counts the other root companies, then loads their own company and its memberships,
 * while starred contacts load alongside; a latch of two makes setData run once both branches
 * report.
 */
package cn.rongcloud.rce.kit.ui.contactx.portal;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.searchx.SearchCenterActivity;
import cn.rongcloud.rce.kit.ui.widget.WaterMark;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.CompanyTask;
import cn.rongcloud.rce.lib.OrganizationTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.CompanyInfo;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.OrganizationMemberInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserType;

import io.rong.imkit.RongContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@SuppressWarnings("all")
public abstract class BaseContactFragment extends Fragment implements UserTask.StarContactChangedObserver {
    protected RecyclerView recyclerView;
    protected BaseContactAdapter adapter;
    public View searchView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration here is paired with unregistration in onDestroy, so callbacks stop once the
        // fragment is destroyed.
        RongContext.getInstance().getEventBus().register(this);
        UserTask.getInstance().addStarContactChangedObserver(this);
        // The adapter is created before onCreateView so the RecyclerView can be given it there.
        adapter = onResolveAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rce_contactx_contact_fragment, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);

        searchView = view.findViewById(R.id.rce_search_view);
        // The search view starts hidden; its click handler only takes effect once something makes
        // the public field visible.
        searchView.setVisibility(View.GONE);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        setWaterMark(view);
        searchView.setOnClickListener(v -> {
            startActivity(new Intent(getContext(), SearchCenterActivity.class));
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts only after the view and adapter are in place, because the callbacks write
        // straight into the adapter.
        loadData();
    }

    private void loadData() {
        // Requires cached staff info, because getUserType is called on it without a null check.
        if (UserType.VISITOR.equals(CacheTask.getInstance().getMyStaffInfo().getUserType())) {
            UserTask.getInstance().getStarContactList(new SimpleResultCallback<List<StaffInfo>>() {
                @Override
                public void onSuccessOnUiThread(List<StaffInfo> staffInfos) {
                    // Visitors get no company rows; reset clears any previous rows, and
                    // setOtherData rebuilds and notifies.
                    adapter.reset();
                    adapter.setOtherData(staffInfos);
                }
            });
        } else {
            String companyId = CacheTask.getInstance().getMyStaffInfo().getCompanyId();
            // 等待组织架构和星标联系人两部分数据都返回后再刷新列表
            CountDownLatch countDownLatch = new CountDownLatch(2);
            // A one-element array lets the nested callback store the company, since a captured
            // local must be effectively final.
            final CompanyInfo[] myCompanyInfo = new CompanyInfo[1];
            // Each loadData call makes fresh lists and a fresh latch, so overlapping reloads
            // finish independently, and the last one to call setData decides what is shown.
            List<StaffInfo> starStaffInfos = new ArrayList<>();
            List<OrganizationMemberInfo> myOrganizationMemberInfos = new ArrayList<>();
            CompanyTask.getInstance().getAllRootCompaniesFromDb(new SimpleResultCallback<List<CompanyInfo>>() {
                @Override
                public void onSuccessOnUiThread(List<CompanyInfo> companyInfos) {
                    if (companyInfos != null) {
                        // Drops the user's own company so that only other root companies are
                        // counted; for example, three root companies including one's own gives a
                        // count of two.
                        Iterator<CompanyInfo> companyInfoIterator = companyInfos.iterator();
                        while (companyInfoIterator.hasNext()) {
                            if (companyInfoIterator.next().getId().equals(CacheTask.getInstance().getMyStaffInfo().getCompanyId())) {
                                companyInfoIterator.remove();
                            }
                        }
                    }
                    // A null list counts as zero, which hides the other-companies entry.
                    final int otherCompanyCount = companyInfos == null ? 0 : companyInfos.size();
                    CompanyTask.getInstance().getCompanyInfo(companyId, new SimpleResultCallback<CompanyInfo>() {
                        @Override
                        public void onSuccessOnUiThread(CompanyInfo companyInfo) {
                            // Set before the membership request starts, so by the time the latch
                            // reaches zero the company is always present, whichever callback
                            // finishes last.
                            myCompanyInfo[0] = companyInfo;
                            OrganizationTask.getInstance().getOrganizationInfoUnderCompany(CacheTask.getInstance().getUserId(),
                                    companyInfo, new SimpleResultCallback<List<OrganizationMemberInfo>>() {
                                        @Override
                                        public void onSuccessOnUiThread(List<OrganizationMemberInfo> organizationMemberInfos) {
                                            myOrganizationMemberInfos.addAll(organizationMemberInfos);
                                            countDownLatch.countDown();
                                            // isAdded stops a late callback from filling the
                                            // adapter after the fragment has been detached.
                                            if (countDownLatch.getCount() == 0 && isAdded()) {
                                                adapter.setData(myCompanyInfo[0], myOrganizationMemberInfos, starStaffInfos, otherCompanyCount);
                                            }
                                        }
                                    });
                        }
                    });

                    UserTask.getInstance().getStarContactList(new SimpleResultCallback<List<StaffInfo>>() {
                        @Override
                        public void onSuccessOnUiThread(List<StaffInfo> staffInfos) {
                            starStaffInfos.addAll(staffInfos);
                            countDownLatch.countDown();
                            if (countDownLatch.getCount() == 0 && isAdded()) {
                                adapter.setData(myCompanyInfo[0], myOrganizationMemberInfos, starStaffInfos, otherCompanyCount);
                            }
                        }
                    });
                }
            });
        }
    }

    protected abstract BaseContactAdapter onResolveAdapter();

    /**
     * The watermark background is applied only when the feature is enabled and staff info is
     * cached.
     */
    protected void setWaterMark(View view) {
        if (FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_WATER_MARK_ENABLE)
                && CacheTask.getInstance().getMyStaffInfo() != null) {
            WaterMark watermark = new WaterMark.Builder(getActivity()).build();
            view.setBackground(watermark.getBitmapDrawable());
        }
    }

    /**
     * A staff-company update reloads every section from scratch.
     */
    public void onEventMainThread(Event.StaffCompanyUpdateEvent event) {
        loadData();
    }

    @Override
    public void onStarContactChanged() {
        loadData();
    }

    /**
     * A friend request only rebinds the existing rows, without reloading them.
     */
    public void onEventMainThread(Event.FriendRequestEvent event) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RongContext.getInstance().getEventBus().unregister(this);
        UserTask.getInstance().removeStarContactChangedObserver(this);
    }
}
