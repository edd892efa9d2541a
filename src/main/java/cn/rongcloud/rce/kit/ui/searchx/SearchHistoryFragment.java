/*
 * Shows up to five recent search keywords in a list and passes a tapped keyword to the registered
 * listener. The keywords come from CacheTask on creation of the view and again whenever the
 * fragment becomes visible to the user. When there is no history, the fragment's whole view is
 * hidden. Its root consumes all touches.
 */
package cn.rongcloud.rce.kit.ui.searchx;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.widget.WaterMark;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;

import java.util.List;

public class SearchHistoryFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnTouchListener {
    private ListView listView;
    private SearchHistoryAdapter searchHistoryAdapter;
    private OnSearchHistoryClickListener onSearchHistoryClickListener;
    private View contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.rce_searchx_fragment_history, container,false);
        listView = (ListView) contentView.findViewById(R.id.listView);
        // onTouch returns true, so touches landing on the fragment's empty area stop here.
        contentView.setOnTouchListener(this);
        init();
        setWaterMark(contentView);
        return contentView;
    }

    /**
     * 设置水印
     *
     * @param view
     */
    protected void setWaterMark(View view) {
        // Without the watermark feature the background defined by the layout stays in place.
        if (FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_WATER_MARK_ENABLE)) {
            WaterMark watermark = new WaterMark.Builder(getActivity()).build();
            view.setBackground(watermark.getBitmapDrawable());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // History is reloaded on each switch to visible. This may run before onCreateView, which
        // the adapter check in the callback covers.
        if(isVisibleToUser){
            loadSearchHistory();
        }
    }

    public void setOnSearchHistoryClickListener(OnSearchHistoryClickListener onSearchHistoryClickListener) {
        this.onSearchHistoryClickListener = onSearchHistoryClickListener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(onSearchHistoryClickListener != null){
            // The keyword is the adapter's item at the tapped position; with no listener set the
            // tap does nothing.
            onSearchHistoryClickListener.onClickSearchHistory((String) searchHistoryAdapter.getItem(position));
        }
    }

    public interface OnSearchHistoryClickListener{
        void onClickSearchHistory(String keyword);
    }

    private void init() {
        listView.setOnItemClickListener(this);
        searchHistoryAdapter = new SearchHistoryAdapter();
        listView.setAdapter(searchHistoryAdapter);
        loadSearchHistory();
    }

    /**
     * 加载搜索历史
     */
    public void loadSearchHistory(){
        // At most 5 keywords are requested. The result replaces the adapter's whole list on the
        // UI-thread callback.
        CacheTask.getInstance().getSearchHistory(5, new SimpleResultCallback<List<String>>() {
            @Override
            public void onSuccessOnUiThread(List<String> result) {
                // Before init has created the adapter the result is dropped; init loads the
                // history again itself.
                if(searchHistoryAdapter != null){
                    searchHistoryAdapter.setKeywords(result);
                    searchHistoryAdapter.notifyDataSetChanged();
                    updateContainerVisibility();
                }
            }
        });
    }

    /**
     * 根据历史是否为空，决定视图是否可见
     */
    private void updateContainerVisibility(){
        // A null or empty result gives a count of 0, which hides the entire fragment view, not
        // just the list.
        if(searchHistoryAdapter.getCount() > 0) {
            contentView.setVisibility(View.VISIBLE);
        }else {
            contentView.setVisibility(View.GONE);
        }
    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
