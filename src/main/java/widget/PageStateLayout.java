package widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Page state layout: shows a spinner until the page says its content is ready,
 * then the content view, or the empty/error view, which retries when tapped.
 */
public abstract class PageStateLayout extends FrameLayout {
    private final View loadingView;
    private final View contentView;
    private final View errorView;

    public PageStateLayout(Context context, View errorView) {
        super(context);
        this.errorView = errorView;
        contentView = getContentView();
        loadingView = new ProgressBar(context);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                show(loadingView);
                onRetry();
            }
        });
        show(loadingView);
    }

    protected abstract View getContentView();

    protected abstract void onRetry();

    /**
     * The page's data, which decides what the page can show.
     */
    public abstract Object getNetData();

    public void showContent() {
        show(contentView);
    }

    public void showEmpty() {
        show(errorView);
    }

    /**
     * Without a login the page has nothing to show, so it shows the empty view.
     */
    public void setAutoLogin(boolean autoLogin) {
        if (!autoLogin) {
            showEmpty();
        }
    }

    private void show(View view) {
        loadingView.setVisibility(view == loadingView ? VISIBLE : GONE);
        contentView.setVisibility(view == contentView ? VISIBLE : GONE);
        errorView.setVisibility(view == errorView ? VISIBLE : GONE);
    }
}
