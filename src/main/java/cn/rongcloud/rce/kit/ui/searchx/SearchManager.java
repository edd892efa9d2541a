/*
 * Process-wide singleton that sends one keyword to a set of SearchableModules and passes their
 * results back to a single SearchListener. setupSearch registers the modules, stamps the round
 * with a time-based tag, and sizes a CountDownLatch to the module count. search posts the fan-out
 * to a background HandlerThread. Each module reports through onModuleSearchComplete, which drops
 * results whose keyword or tag is not current. The all-modules callback fires when the latch
 * reaches zero. A listener must be set before search or searchByModule, which otherwise throw.
 * shutdownSearch clears both the listener and the modules.
 */
package cn.rongcloud.rce.kit.ui.searchx;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Describe：负责管理和多个搜索模块，并联络搜索模块和搜索UI接口。
 */
public class SearchManager {
    private static SearchManager searchManager;
    private Handler workHandler;
    private Handler handler;
    private List<SearchableModule> searchableModules;
    private String currentKeyword;
    private SearchListener searchListener;
    /**
     * Counts modules still to report for the current keyword; it is replaced whenever a new round
     * starts.
     */
    private CountDownLatch countDownLatch;
    /**
     * Stays 1 until setupSearch sets it to the real module count.
     */
    private int searchableModulesSize = 1;
    private long tag;//对Attach的SearchableModule都维护一个相同的tag，判断结果来源是否一样用
    HandlerThread handlerThread;

    private SearchManager() {

    }

    private void init() {
        handlerThread = new HandlerThread("searchManager");
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper());
        // Bound to the looper of whichever thread first calls getInstance. Results that arrive on
        // other threads are posted through it.
        handler = new Handler();
        searchableModules = new ArrayList<>();
    }

    /**
     * init runs inside the same class lock as the null check, so no caller receives an instance
     * whose handlers and list are not yet built.
     */
    public synchronized static SearchManager getInstance() {
        if (searchManager == null) {
            searchManager = new SearchManager();
            searchManager.init();
        }
        return searchManager;
    }


    /**
     * 单个搜索模块
     *
     * @param activity
     * @param searchableModule
     */
    public void setupSearch(Context activity, SearchableModule searchableModule) {
        List<SearchableModule> searchableModules = new ArrayList<>(1);
        searchableModules.add(searchableModule);
        setupSearch(activity, searchableModules);
    }

    /**
     * 多个搜索模块
     *
     * @param activity          打开搜索的activity
     * @param searchableModules 注册的搜索模块List,按照从高向低的优先级顺序排列
     */
    public void setupSearch(Context activity, List<SearchableModule> searchableModules) {
        // An empty list is rejected with the same exception as a null one.
        if (activity == null || searchableModules == null || searchableModules.isEmpty()) {
            throw new IllegalArgumentException("all args must not be null");
        }
        // Results carry the module's getAttachTag(); onModuleSearchComplete accepts only those
        // equal to this value, so reports tied to an earlier setup are ignored.
        tag = System.currentTimeMillis();
        searchableModulesSize = searchableModules.size();
        countDownLatch = new CountDownLatch(searchableModulesSize);
        // The list is locked because the worker thread iterates it in search.
        synchronized (this.searchableModules) {
            this.searchableModules.clear();
            this.searchableModules.addAll(searchableModules);
            //初始化模块
            for (SearchableModule searchableModule : searchableModules) {
                searchableModule.onInit(this, activity);
            }
        }

    }

    /**
     * 设置搜索结果监听
     *
     * @param searchListener
     */
    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }


    /**
     * 销毁搜索
     */
    public void shutdownSearch() {
        this.searchListener = null;
        synchronized (searchableModules) {
            for (SearchableModule searchableModule : searchableModules) {
                searchableModule.onDeInit();
            }
            searchableModules.clear();
        }
    }

    public List<SearchableModule> getSearchableModules() {
        return searchableModules;
    }

    /**
     * Returns the first size modules in registration order, or fewer if the list is shorter. For
     * example, size 3 with 5 modules gives indices 0 to 2, and size 0 gives an empty list.
     */
    public List<SearchableModule> getTopPriorityModules(int size) {
        List<SearchableModule> searchableModuleList = new ArrayList<>();
        if (searchableModules != null) {
            for (int i = 0; i < size && i < searchableModules.size(); i++) {
                searchableModuleList.add(searchableModules.get(i));
            }
        }
        return searchableModuleList;
    }

    /**
     * 单一搜索模块执行任务
     *
     * @param searchableModule
     * @param keyword
     */
    public void searchByModule(SearchableModule searchableModule, String keyword) {
        if (searchListener == null) {
            throw new IllegalStateException("searchListener is null");
        }
        // Modules searched one by one for the same keyword count toward one all-complete callback.
        if (!TextUtils.equals(keyword, currentKeyword)) {
            countDownLatch = new CountDownLatch(searchableModulesSize);
        }
        currentKeyword = keyword;
        searchableModule.search(keyword);
    }

    /**
     * 全模块搜索
     *
     * @param keyword 关键字
     */
    public void search(String keyword) {
        if (searchListener == null) {
            throw new IllegalStateException("searchListener is null");
        }
        currentKeyword = keyword;
        // A full search always starts a fresh latch. The modules' search calls then run on the
        // worker thread, not the caller's.
        countDownLatch = new CountDownLatch(searchableModulesSize);
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                //触发搜索
                synchronized (searchableModules) {
                    for (SearchableModule searchableModule : searchableModules) {
                        searchableModule.search(keyword);
                    }
                }
            }
        });
    }

    /**
     * 取消搜索
     */
    public void cancelSearch() {
        // Clearing the keyword makes any late completion fail the equality check in
        // onModuleSearchComplete, so it is discarded.
        currentKeyword = null;
        for (SearchableModule searchableModule : searchableModules) {
            searchableModule.cancelSearch();
        }
    }

    /**
     * 各个模块结果返回
     *
     * @param searchableModule 模块
     * @param keywords         关键字
     * @param result           搜索结果
     */
    public void onModuleSearchComplete(final SearchableModule searchableModule, final String keywords, final List<?> result) {
        // A report counts only when its keyword equals the current one and its tag equals the
        // current setup's. For example, a late report for "ab" while "abc" is current neither
        // reaches the listener nor touches the latch.
        if (keywords != null && keywords.equals(currentKeyword) && tag == searchableModule.getAttachTag()) {
            Looper myLooper = Looper.myLooper();
            // Off the main thread the listener call is posted through handler; on the main thread
            // it is called directly.
            if (Looper.getMainLooper() != myLooper) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (searchListener != null) {
                            searchListener.onModuleSearchComplete(searchableModule, keywords, result);
                        }
                    }
                });
            } else {
                if (searchListener != null) {
                    searchListener.onModuleSearchComplete(searchableModule, keywords, result);
                }
            }
            // The countdown happens on the reporting thread right away. onAllModuleSearchComplete
            // is therefore called synchronously there, and can reach the listener before a
            // per-module result that was only posted.
            countDownLatch.countDown();
            if (countDownLatch.getCount() == 0) {//所有模块搜索结束
                onAllModuleSearchComplete(keywords);
                // With 5 modules, the fifth matching report brings the count to 0. A new latch
                // then lets later reports for the same keyword start another round.
                countDownLatch = new CountDownLatch(searchableModulesSize);
            }
        }

    }

    /**
     * 最后一个模块搜索结束，返回所有结果
     *
     * @param keywords 搜索关键字
     */
    public void onAllModuleSearchComplete(String keywords) {
        if (searchListener != null) {
            searchListener.onAllModulesSearchComplete(keywords);
        }
    }

    /**
     * 子搜索回调
     *
     * @param parent           父搜索模块
     * @param subSearchModules 子搜索模块
     * @param keyword          关键字
     */
    public void startSubSearch(SearchableModule parent, SearchableModule subSearchModules, String keyword) {
        // This and the two forwarders below do nothing when no listener is set, for example after
        // shutdownSearch.
        if (searchListener != null) {
            searchListener.onStartSubSearch(parent, subSearchModules, keyword);
        }
    }

    /**
     * 更新结果
     *
     * @param searchableModule
     */
    public void onSearchResultUpdate(SearchableModule searchableModule) {
        if (searchListener != null) {
            searchListener.onModuleSearchResultUpdate(searchableModule);
        }
    }

    /**
     * 移除一个
     *
     * @param searchableModule
     */
    public void onSearchResultItemRemoved(SearchableModule searchableModule, Object data) {
        if (searchListener != null) {
            searchListener.onModuleSearchResultRemoved(searchableModule, data);
        }
    }

    public long getAttachTag() {
        return tag;
    }
}
