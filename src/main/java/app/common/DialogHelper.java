/*
 * Shows bottom-styled dialogs inflated from a caller's layout, each with a cancel view and a
 * confirm view, from one shared instance. showClearCacheDialog clears the app cache itself on
 * confirm. The other two show methods report taps through the one ConfirmListener set by
 * setConfirmListener, and the chained variant also returns the instance. Any layout passed needs
 * views with ids tv_dialog_cancle and tv_dialog_confirm, since their click listeners are set
 * without a null check.
 */
package app.common;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quareza.zhuawawa.R;
import com.quareza.zhuawawa.ResetApplication;

public class DialogHelper {
    private Context context;
    private static DialogHelper instance;
    private ConfirmListener listener;

    private DialogHelper() {

    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized DialogHelper getInstance() {
        if (instance == null) {
            instance = new DialogHelper();
        }
        return instance;
    }

    public void showClearCacheDialog(final Context context, int layout) {
        this.context = context;
        final Dialog dialog = new Dialog(context, R.style.BottomDialog);
        // Inflated with a null parent, so the root's layout_ attributes are not applied before
        // setContentView attaches it.
        View view = LayoutInflater.from(context).inflate(layout, null);
        TextView cancle = view.findViewById(R.id.tv_dialog_cancle);
        TextView confirm = view.findViewById(R.id.tv_dialog_confirm);
        dialog.setContentView(view);
        // A touch outside does not close the dialog; the back key still can, since cancelable is
        // left at its default.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The cache is cleared with the application context, while the toast uses the
                // dialog's context.
                CacheCleaner.clearCache(ResetApplication.getAppContext());
                Toast.makeText(context, "清除成功", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showCancelConfirmDialog(final Context context, int layout) {
        this.context = context;
        final Dialog dialog = new Dialog(context, R.style.BottomDialog);
        View view = LayoutInflater.from(context).inflate(layout, null);
        TextView cancle = view.findViewById(R.id.tv_dialog_cancle);
        TextView confirm = view.findViewById(R.id.tv_dialog_confirm);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The listener is read at tap time, so whichever listener was set last receives
                // the call; with none set, the tap only dismisses.
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }

    public interface ConfirmListener {
        void onCancel();

        void onConfirm();
    }

    /**
     * One listener serves every dialog this instance shows, so setting a new one replaces it for
     * dialogs already open.
     */
    public void setConfirmListener(ConfirmListener listener) {
        this.listener = listener;
    }

    // 链式调用；
    public DialogHelper showCancelConfirmDialogChained(final Context context, int layout) {
        this.context = context;
        final Dialog dialog = new Dialog(context, R.style.BottomDialog);
        View view = LayoutInflater.from(context).inflate(layout, null);
        TextView cancle = view.findViewById(R.id.tv_dialog_cancle);
        TextView confirm = view.findViewById(R.id.tv_dialog_confirm);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        // This is the same object as this, because the private constructor is only called from
        // getInstance.
        return instance;
    }

}
