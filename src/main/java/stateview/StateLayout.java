package stateview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.Collection;

/**
 * Page state layout: a spinner while loading; then, by the page's data, the success view (made on
 * first use) or the error view, which loads again when tapped.
 */
public abstract class StateLayout extends FrameLayout {
    private final View loadingView;
    private final View errorView;
    private View successView;

    public StateLayout(Context context, View errorView) {
        super(context);
        this.errorView = errorView;
        loadingView = new ProgressBar(context);
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        errorView.setVisibility(GONE);
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView.setVisibility(VISIBLE);
                StateLayout.this.errorView.setVisibility(GONE);
                onLoad();
            }
        });
    }

    public abstract Object getNetData();

    protected abstract View createSuccessView();

    protected abstract void onLoad();

    /**
     * Shows the success view when the page has data, the error view when it has none.
     */
    public void refreshState() {
        Object data = getNetData();
        boolean hasData = data != null && !(data instanceof Collection && ((Collection<?>) data).isEmpty());
        if (hasData && successView == null) {
            successView = createSuccessView();
            addView(successView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        loadingView.setVisibility(GONE);
        errorView.setVisibility(hasData ? GONE : VISIBLE);
        if (successView != null) {
            successView.setVisibility(hasData ? VISIBLE : GONE);
        }
    }
}
