package base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import butterknife.ButterKnife;

/**
 * Dialog whose layout is built and bound when it is first shown, so subclasses can fill their
 * fields in the constructor first. Subclasses set their views up in initView or setupViews.
 */
public abstract class BaseDialog extends Dialog {
    protected Context context;
    protected Context mContext;

    public BaseDialog(Context context) {
        super(context);
        this.context = context;
        this.mContext = context;
    }

    protected abstract int getLayoutId();

    protected void initView() {
    }

    protected void setupViews() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initView();
        setupViews();
    }
}
