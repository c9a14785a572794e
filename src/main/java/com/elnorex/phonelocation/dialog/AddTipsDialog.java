/*
 * Builds a centred confirmation dialog with a description, an OK button and a cancel button, and
 * reports which button was tapped to a listener the caller supplies. Each constructor runs init,
 * which inflates the layout and looks up the three text views, so the chained text setters can be
 * called right after construction and before show. Taps on either button go through the one
 * onClick dispatcher, which notifies the listener if one is set and then closes the dialog.
 */
package com.elnorex.phonelocation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.util.DensityUtil;

public class AddTipsDialog extends Dialog implements View.OnClickListener {


    /**
     * Callback for the two buttons; the dialog dismisses itself after either method returns, so
     * implementations need not close it.
     */
    public interface OnClickListener {
        void onOk();

        void onCancel();
    }

    TextView okTextView;
    TextView cancelTextView;
    TextView desTextView;

    /**
     * Null or empty text is ignored, which leaves the label from the layout in place; returns this
     * so the call can be chained with the other setters.
     */
    public AddTipsDialog setOkButtonText(String okButtonText) {
        if (!TextUtils.isEmpty(okButtonText)) {
            okTextView.setText(okButtonText);
        }
        return this;
    }

    public AddTipsDialog setDesMessage(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            desTextView.setText(msg);
        }
        return this;
    }

    public AddTipsDialog setCancelButtonText(String cancelButtonText) {
        if (!TextUtils.isEmpty(cancelButtonText)) {
            cancelTextView.setText(cancelButtonText);
        }
        return this;
    }

    private OnClickListener onClickListener;
    private Context context;

    public AddTipsDialog setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public AddTipsDialog(@NonNull Context context) {
        super(context, R.style.myDialogTheme);
        this.context = context;
        init();
    }

    public AddTipsDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        init();
    }

    protected AddTipsDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        init();
    }

    /**
     * setContentView must run first, because the findViewById lookups below search that layout.
     * The width is a fixed 280 dp converted to pixels, and the height follows the content.
     */
    private void init() {
        setContentView(R.layout.dialog_add_tips);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = null;
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            lp = dialogWindow.getAttributes();
        }
        if (lp != null) {
            lp.width = DensityUtil.dp2px(280);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
        findViewById(R.id.bt_cancel).setOnClickListener(this);
        okTextView = findViewById(R.id.bt_ok);
        cancelTextView = findViewById(R.id.bt_cancel);
        desTextView = findViewById(R.id.text1);


        okTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Both buttons share this handler; the listener is optional, and the dialog is dismissed
        // either way.
        switch (view.getId()) {
            case R.id.bt_cancel:
                if (onClickListener != null) {
                    onClickListener.onCancel();
                }
                dismiss();
                break;
            case R.id.bt_ok:
                if (onClickListener != null) {
                    onClickListener.onOk();
                }
                dismiss();
                break;
            default:
                break;
        }
    }
}
