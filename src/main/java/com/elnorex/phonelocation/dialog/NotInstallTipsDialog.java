/*
 * Shows a centred dialog with a description and two buttons, which a tap outside the window does
 * not close. Construction inflates the layout and binds the description and both buttons.
 * setDesMessage replaces the text and setOnClickListener attaches an optional callback. Every
 * click handled by onClick notifies the listener and then closes the dialog.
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

public class NotInstallTipsDialog extends Dialog implements View.OnClickListener {


    /**
     * Callback for the two buttons; see onClick for which view triggers which method.
     */
    public interface OnClickListener {
        void onOk();

        void onCancel();
    }

    TextView desTextView;

    public NotInstallTipsDialog setDesMessage(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            desTextView.setText(msg);
        }
        return this;
    }

    private OnClickListener onClickListener;
    private Context context;

    public NotInstallTipsDialog setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public NotInstallTipsDialog(@NonNull Context context) {
        super(context, R.style.myDialogTheme);
        this.context = context;
        init();
    }

    public NotInstallTipsDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        init();
    }

    protected NotInstallTipsDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_not_install_tips);
        // Touches outside the window do not cancel this dialog.
        setCanceledOnTouchOutside(false);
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
        desTextView = findViewById(R.id.text1);

        findViewById(R.id.bt_ok).setOnClickListener(this);
        findViewById(R.id.bt_location).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The bt_ok view reports onCancel and the bt_location view reports onOk, so a listener has
        // to go by these callbacks rather than by the view ids.
        switch (view.getId()) {
            case R.id.bt_ok:
                if (onClickListener != null) {
                    onClickListener.onCancel();
                }
                break;
            case R.id.bt_location:
                if (onClickListener != null) {
                    onClickListener.onOk();
                }
                break;
        }
        // Dismissal sits outside the switch, so it runs for any view routed here, including ids
        // with no case.
        dismiss();
    }
}
