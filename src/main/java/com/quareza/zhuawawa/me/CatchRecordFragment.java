/*
 * Shows one type's catch records as a paged list, fetched 20 at a time. Pull-to-refresh reloads
 * page 1, and scrolling to the end asks for the next page until totalPages is reached. The fields
 * page and totalPages are shared between the listeners and the request callbacks. requestRecords
 * reads page, and its callbacks go to onDataLoaded, onNoMoreData or onRequestFailed, each of which
 * branches on whether page is 1. createContentView must run before initViews or any request,
 * because it assigns recyclerView, swipeRefresh and stateLayout.
 */
package com.quareza.zhuawawa.me;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quareza.zhuawawa.R;
import com.quareza.zhuawawa.http.RetrofitService;
import com.quareza.zhuawawa.http.response.HttpResult;
import com.quareza.zhuawawa.http.response.MyCallback;
import com.quareza.zhuawawa.me.adapter.CatchRecordAdapter;
import com.quareza.zhuawawa.me.bean.CatchRecordPage;
import com.quareza.zhuawawa.play.fragment.BaseDataFragment;

import java.util.ArrayList;
import java.util.List;

import app.common.DividerItemDecoration;
import app.common.ToastUtils;
import widget.PageStateLayout;

public class CatchRecordFragment extends BaseDataFragment {

    private RecyclerView recyclerView;

    private CatchRecordAdapter adapter;

    private SwipeRefreshLayout swipeRefresh;

    /**
     * Read from the "type" argument in readArguments and sent as the third parameter of every
     * request.
     */
    private int catchType;
    /**
     * 1-based number of the page last asked for; the refresh listener sets it to 1, load more
     * raises it, and a failed later page lowers it again.
     */
    private int page = 1;
    /**
     * Set from each successful response, empty ones included; while it is still 0, load more ends
     * at once because page 1 is not below 0.
     */
    private int totalPages = 0;

    /**
     * Every record loaded so far; the state layout reads it through getNetData.
     */
    private List<CatchRecordPage.CatchRecordBean> records = new ArrayList<>();

    /**
     * During a pull-to-refresh only the spinner is stopped; on the first load or a retry the state
     * layout switches to the content view instead.
     */
    private void finishRefresh() {
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        } else {
            stateLayout.showContent();
        }
    }

    private void onDataLoaded(ArrayList<CatchRecordPage.CatchRecordBean> records) {
        // Page 1 replaces what was loaded before, so the old records are dropped before the new
        // ones are added.
        if (page == 1) {
            this.records.clear();
        }

        this.records.addAll(records);
        if (page == 1) {
            adapter.setNewData(records);
            finishRefresh();
        } else {
            adapter.addData(records);
            adapter.loadMoreComplete();
        }
    }

    /**
     * An empty first page shows the empty state; an empty later page ends load more, and page
     * keeps its raised value.
     */
    private void onNoMoreData() {
        if (page == 1) {
            stateLayout.showEmpty();
            swipeRefresh.setRefreshing(false);
        } else {
            adapter.loadMoreEnd();
        }
    }

    /**
     * Stores the type under "type", the key readArguments reads back.
     */
    public static CatchRecordFragment newInstance(int type) {
        CatchRecordFragment fragment = new CatchRecordFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    private void requestRecords() {
        // Asks for the current page with a page size of 20 and the fragment's type.
        RetrofitService
            .INSTANCE
            .createAPINoCache()
            .getCatchRecord(page, 20, catchType)
            .enqueue(new MyCallback<CatchRecordPage, HttpResult<CatchRecordPage>>() {
                @Override
                public void onAutoLogin() {
                    stateLayout.setAutoLogin(false);
                }

                @Override
                public void onFailed(HttpResult.ErrorCtx ctx) {
                    // The error context or its message may be null; the toast shows only when both
                    // are present, and the failure handling runs either way.
                    if (ctx != null && ctx.getErrorMsg() != null) {
                        ToastUtils.showToast(ctx.getErrorMsg());
                    }
                    onRequestFailed();
                }

                @Override
                public void onSuccess(CatchRecordPage item) {
                    // totalPages is updated before the list is checked, so an empty page still
                    // sets the page limit.
                    totalPages = item.getTotalPages();
                    ArrayList<CatchRecordPage.CatchRecordBean> records = item.getVoList();
                    // A non-empty list goes to the load path and an empty one to the no-more-data
                    // path.
                    if (records.size() > 0) {
                        onDataLoaded(records);
                    } else {
                        onNoMoreData();
                    }
                }
            });
    }

    /**
     * A failed first page just stops the refresh. A failed later page takes the page number back
     * and marks load more as failed, so the adapter's retry asks for the same page.
     */
    private void onRequestFailed() {
        if (page == 1) {
            finishRefresh();
        } else {
            page--;
            adapter.loadMoreFail();
        }
    }

    @Override
    protected void loadData() {
        requestRecords();
    }

    @Override
    public void readArguments() {
        catchType = getArguments().getInt("type");
    }

    @Override
    protected void initViews() {
        adapter = new CatchRecordAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(),
            LinearLayoutManager.VERTICAL, R.drawable.recycler_line_shape, 28));
        recyclerView.setAdapter(adapter);
        // Ties the adapter to the list so its empty view and load-more footer can be attached to
        // it.
        adapter.bindToRecyclerView(recyclerView);

        // A centered text view becomes the adapter's empty view while it holds no items.
        TextView emptyView = new TextView(context);
        emptyView.setText("数据加载中^_^");
        emptyView.setGravity(Gravity.CENTER);
        adapter.setEmptyView(emptyView);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting page to 1 makes the callbacks take the replace path and clear the old
                // records.
                page = 1;
                requestRecords();
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // With totalPages 3, page 2 becomes 3 and is requested; at page 3 the footer shows
                // that the end was reached.
                if (page < totalPages) {
                    page++;
                    requestRecords();
                } else {
                    adapter.loadMoreEnd();
                }
            }
        }, recyclerView);

        // Turns load more off while the loaded items don't fill the screen, so a short first page
        // doesn't start paging on its own.
        adapter.disableLoadMoreIfNotFullPage();
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        // Inflated without a parent, because the state layout below wraps it.
        View contentView = inflater.inflate(R.layout.fragment_catch_record, null);
        recyclerView = contentView.findViewById(R.id.catch_record_list);
        swipeRefresh = contentView.findViewById(R.id.swipe_refresh);

        //无数据
        View emptyView = inflater.inflate(R.layout.layout_no_notice, null);

        // The state layout reads the loaded records, shows contentView, and on retry asks for the
        // current page again.
        stateLayout = new PageStateLayout(getContext(), emptyView) {
            @Override
            public Object getNetData() {
                return records;
            }

            @Override
            protected View getContentView() {
                return contentView;
            }

            @Override
            protected void onRetry() {
                requestRecords();
            }
        };
        return stateLayout;
    }
}
