/*
 * Connects a FaqActivity to its inflated layout. The constructor looks up the web view and
 * progress bar by id and stores them in the activity's fields. It also puts a debounced click
 * listener on the back frame that calls onViewClicked. unbind undoes every one of these steps, and
 * it can succeed only once per binding.
 */
package com.quareza.zhuawawa.me;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quareza.zhuawawa.R;

public class FaqActivity_ViewBinding implements Unbinder {
  private FaqActivity target;

  private View flBackView;

  public FaqActivity_ViewBinding(final FaqActivity target, View source) {
    this.target = target;

    View view;
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.fl_back, "method 'onViewClicked'");
    flBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    FaqActivity target = this.target;
    // Because target is set to null on the first call, a second unbind fails here instead of
    // running on stale state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.progressbar = null;

    // Removing the listener drops the view's hold on the anonymous listener, which captures the
    // activity.
    flBackView.setOnClickListener(null);
    flBackView = null;
  }
}
