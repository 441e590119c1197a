/*
 * Provides clipboard and password-field helpers. copyToClipboard registers a listener before
 * setting the text, so the change shows a success toast. togglePasswordVisibility masks or reveals
 * an EditText's text and keeps the cursor at the end.
 */
package app.common;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

/**
 * 对View的辅助功能实现
 */
public class ViewUtils {

    public static void copyToClipboard(Context context, String str) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {

            @Override
            public void onPrimaryClipChanged() {
                // Removing itself here limits the toast to the first clip change after
                // registration.
                clipboard.removePrimaryClipChangedListener(this);
                ToastUtils.showToast("复制文本成功");
            }
        });
        clipboard.setText(str); //将内容放入粘贴管理器,在别的地方长按选择"粘贴"即可
    }

    /**
     * 密码可见性
     *
     * @param tv    输入框EditText
     * @param isPsd 是否可见，true：可见，false： 不可见
     */
    public static boolean togglePasswordVisibility(boolean isPsd, EditText tv) {
        boolean psd = false;
        // The return value is the opposite of isPsd: false masks the text and returns true, true
        // reveals it and returns false.
        if (!isPsd) {
            tv.setTransformationMethod(PasswordTransformationMethod.getInstance());
            tv.setSelection(tv.getText().length());
            psd = true;
        } else {
            tv.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            tv.setSelection(tv.getText().length());
            psd = false;
        }
        return psd;
    }
}
