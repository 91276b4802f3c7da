/*
 * Generic paged list: subclasses give the URL, bean class, adapter and extra parameters, and this
 * class loads numbered pages through HttpHelper GET or POST. Results go into items, and the
 * StateLayout switches between loading, content, empty and error. initViews wires the views and
 * shows the loading state, then onAfterInitViews makes the first request. refresh resets page to
 * 1, and each idle scroll moves to the next page.
 */
package com.solrolio.sysdk.ui.account.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solrolio.sysdk.bean.base.IBaseResponsBean;
import com.solrolio.sysdk.http.HttpHelper;
import com.solrolio.sysdk.http.callback.NetCallBack;
import com.solrolio.sysdk.ui.adapter.recycler.BaseRecyclerAdapter;
import com.solrolio.sysdk.ui.widget.StateLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class PagedListFragment<T, U extends IBaseResponsBean<T>> extends BaseFragment {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private StateLayout stateLayout;
    /**
     * Sent as the "page" request parameter; 1 means the first page.
     */
    protected int page = 1;

    private BaseRecyclerAdapter<T> adapter;
    /**
     * Rows gathered across pages. It is cleared only when a response for page 1 or lower carries
     * data.
     */
    protected List<T> items = new ArrayList<>();

    protected abstract void addRequestParams(Map<String, String> params);

    /**
     * items is not cleared here, so the old rows stay until the new first page arrives.
     */
    protected void refresh() {
        page = 1;
        loadData();
    }

    /**
     * page is raised before the request and stays raised whatever the response holds.
     */
    private void loadNextPage() {
        page++;
        loadData();
    }

    @Override
    protected void initViews() {
        // These views are looked up by fixed names, so the layout from getLayoutName must contain
        // recyclerView, stateView and refreshLayout.
        this.recyclerView = findViewByName("recyclerView");
        this.stateLayout = findViewByName("stateView");
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        this.adapter = createAdapter();
        recyclerView.setAdapter(adapter);

        this.refreshLayout = findViewByName("refreshLayout");
        refreshLayout.setEnabled(isRefreshEnabled());
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        // Every time scrolling comes to rest, the next page is requested.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    loadNextPage();
                }
            }
        });

        // The spinner and loading state are shown before onAfterInitViews makes the first request.
        refreshLayout.setRefreshing(true);
        stateLayout.showLoading();
        // Retry asks again for the current page value.
        stateLayout.setErrorAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    public abstract Class<U> getBeanClass();

    protected abstract String getUrl();

    @Override
    protected void onAfterInitViews() {
        loadData();
    }

    @Override
    protected String getLayoutName() {
        return "ls_base_list";
    }

    protected abstract BaseRecyclerAdapter<T> createAdapter();

    /**
     * Return false to turn pull-to-refresh off.
     */
    protected boolean isRefreshEnabled() {
        return true;
    }

    protected boolean isGetRequest() {
        return true;
    }

    /**
     * With page 1 and 20 rows, items is cleared and filled to 20; page 2 with 20 rows appends to
     * 40. An empty or null list on page 1 shows the empty state, while on later pages it changes
     * nothing.
     */
    private void handleResult(U bean) {
        List<T> dataList = bean.getDataList();
        if (dataList != null && dataList.size() > 0) {
            stateLayout.showContent();
            if (page <= 1) {
                this.items.clear();
            }
            this.items.addAll(dataList);
            adapter.notifyDataSetChanged();
        } else {
            if (page == 1) {
                stateLayout.showEmpty();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void loadData() {
        // A new map is built for every request. "page" goes in before addRequestParams, so a
        // subclass using the same key overwrites it.
        Map<String, String> params = new HashMap<>();
        params.put("page", page + "");
        addRequestParams(params);
        if (isGetRequest()) {
            HttpHelper.get(activity, getUrl(), params, getBeanClass(), new NetCallBack<U>() {
                public void onDataLoaded(U u) {
                    if (isAdded()) {
                        refreshLayout.setRefreshing(false);
                        handleResult(u);
                    }
                }

                @Override
                public void onResponse(U u) {
                    onDataLoaded(u);
                }

                @Override
                public void onResponseError(String msg) {
                    if (isAdded()) {
                        showToast(msg);
                        refreshLayout.setRefreshing(false);
                        // The error state only replaces the screen when the first page failed and
                        // nothing is loaded; otherwise the toast appears and the current list
                        // stays.
                        if (page == 1 && items.size() <= 0) {
                            stateLayout.showError();
                        }

                    }
                }
            });
        } else {
            // Same handling as the GET branch; only the HTTP method differs.
            HttpHelper.post(activity, getUrl(), params, getBeanClass(), new NetCallBack<U>() {
                public void onDataLoaded(U u) {
                    if (isAdded()) {
                        refreshLayout.setRefreshing(false);
                        handleResult(u);
                    }
                }

                @Override
                public void onResponse(U u) {
                    onDataLoaded(u);
                }

                @Override
                public void onResponseError(String msg) {
                    if (isAdded()) {
                        showToast(msg);
                        if (page == 1 && items.size() <= 0) {
                            stateLayout.showError();
                        }
                        refreshLayout.setRefreshing(false);
                    }
                }
            });
        }

    }


}
