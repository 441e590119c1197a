/*
 * Delays a subclass's loadData until two things hold: its view has been created and the user can
 * see it. onCreateView runs the subclass hooks in a fixed order: createContentView, view binding,
 * readArguments, then initViews. Only after that does it mark a load as pending. The load then
 * fires from onActivityCreated or from setUserVisibleHint(true), whichever one finds both
 * conditions true.
 */
package com.quareza.zhuawawa.play.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.common.DebugLog;
import widget.PageStateLayout;

/**
 * 控制Fragment显示并加载数据
 */
public abstract class BaseDataFragment extends Fragment {
    private Unbinder unbinder;
    private boolean visible;//是否正在显示
    private boolean dataPending;//是否有待加载数据

    protected PageStateLayout stateLayout;//切换错误界面与内容界面
    public Context context;

    /**
     * 若准备好加载数据则加载
     */
    private void loadDataIfReady() {
        // Loads only when a view has been created and the fragment is visible. dataPending is
        // cleared afterwards, so each view creation triggers at most one load.
        if (dataPending && visible) {
            loadData();
            dataPending = false;
            DebugLog.logError("start loading data");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadDataIfReady();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set first so createContentView and initViews in subclasses can use context.
        context = getContext();
        View contentView = createContentView(inflater);
        // Binding needs the root that createContentView returns, so @BindView fields stay null
        // until this line.
        unbinder = ButterKnife.bind(this, contentView);
        // Runs before initViews so that values read from the arguments are ready when views are
        // set up.
        readArguments();
        initViews();
        // Set last so a load can never start before initViews has built the adapter and views.
        dataPending = true;
        return contentView;
    }


    protected abstract View createContentView(LayoutInflater inflater);

    protected abstract void loadData();

    protected abstract void initViews();

    /**
     * Does nothing by default. Subclasses override it to read fragment arguments.
     */
    public void readArguments() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is null if onCreateView never ran.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This may be called before the view exists. Then only the flag is stored, and
        // onActivityCreated runs the pending load later.
        if (isVisibleToUser) {
            visible = true;
            loadDataIfReady();
        } else {
            visible = false;
        }
    }
}
