/*
 * Lists recent success records for one machine. newInstance stores machineId in the arguments, and
 * readArguments reads it back before initViews runs. loadData sends one request through the
 * no-cache API using that machineId and the fixed values 1 and 20. On success it swaps the
 * returned list into the adapter. On failure it shows the error message, if there is one, and
 * leaves the previous list shown. Retrying from the state layout runs loadData again.
 */
package com.quareza.zhuawawa.play.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;

import com.quareza.zhuawawa.R;
import com.quareza.zhuawawa.http.RetrofitService;
import com.quareza.zhuawawa.http.response.HttpResult;
import com.quareza.zhuawawa.http.response.MyCallback;
import com.quareza.zhuawawa.play.adapter.RecentCatchAdapter;
import com.quareza.zhuawawa.play.bean.SuccessRecord;

import java.util.ArrayList;
import java.util.List;

import app.common.ToastUtils;
import widget.PageStateLayout;

public class RecentCatchFragment extends BaseDataFragment {
    @BindView(R.id.ryl_common)
    RecyclerView rylCommon;

    private int machineId;

    private RecentCatchAdapter adapter;
    /**
     * Starts as an empty list so the adapter has data before the first response comes in.
     */
    private List<SuccessRecord.VoListBean> records = new ArrayList<>();

    public static RecentCatchFragment newInstance(int machineId) {
        RecentCatchFragment fragment = new RecentCatchFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("machineId", machineId);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected void loadData() {
        RetrofitService.INSTANCE.createAPINoCache().successRecord(machineId, 1, 20).enqueue(new MyCallback<SuccessRecord, HttpResult<SuccessRecord>>() {
            @Override
            public void onFailed(HttpResult.ErrorCtx errorCtx) {
                if (errorCtx != null && errorCtx.getErrorMsg() != null)
                    ToastUtils.showToast(errorCtx.getErrorMsg());
                // The content view is shown even on failure, so the list keeps its previous
                // records.
                stateLayout.showContent();
            }

            @Override
            public void onSuccess(SuccessRecord data) {
                // Replaces the list reference, so getNetData returns the new list from now on.
                records = data.getVoList();
                adapter.setNewData(records);
                stateLayout.showContent();
            }

            @Override
            public void onAutoLogin() {
            }
        });
    }

    @Override
    public void readArguments() {
        // Falls back to 1 when the key is absent. The fragment needs arguments set, as newInstance
        // does, because getArguments() returns null otherwise.
        machineId = getArguments().getInt("machineId", 1);
    }

    @Override
    protected void initViews() {
        adapter = new RecentCatchAdapter(records);
        rylCommon.setLayoutManager(new LinearLayoutManager(context));
        rylCommon.setAdapter(adapter);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        View contentView = inflater.inflate(R.layout.common_part_ryl, null);
        View errorView = inflater.inflate(R.layout.layout_no_notice, null);
        stateLayout = new PageStateLayout(getContext(), errorView) {
            @Override
            protected View getContentView() {
                return contentView;
            }

            @Override
            protected void onRetry() {
                // Sends the same request again with the current machineId.
                loadData();
            }

            @Override
            public Object getNetData() {
                return records;
            }
        };
        return stateLayout;
    }
}
