/*
 * Runs subclass setup hooks in a fixed order from onCreate: it sets the layout, binds views, then
 * initParams, initViews, initListeners, initData, onDataLoaded and onPostInit. Subclasses must
 * supply getLayoutId and initData; the other hooks do nothing unless overridden.
 */
package com.quareza.zhuawawa.play;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

public abstract class BaseActivity extends AppCompatActivity {
    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hooks below can use context because it is assigned before any of them run.
        context = this;
        setContentView(getLayoutId());
        // Binding must follow setContentView, because the bound views exist only once the layout
        // is inflated.
        ButterKnife.bind(this);
        initParams();
        initViews();
        initListeners();
        initData();
        onDataLoaded();
        onPostInit();
    }

    protected abstract int getLayoutId();

    protected void initParams() {
    }

    protected void initViews() {

    }

    protected void initListeners() {

    }

    protected abstract void initData();

    protected void onDataLoaded() {

    }

    protected void onPostInit() {

    }
}
