/*
 * Shows a centred dialog with a phone-number input, a description and OK and cancel buttons, and
 * hands the entered number to a listener the caller supplies. Construction runs init, which
 * inflates the layout and binds the views, so the chained text setters and setOnClickListener work
 * right after the constructor. Both buttons route through onClick, which calls the listener if one
 * is set and then dismisses the dialog.
 */
package com.elnorex.phonelocation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.util.DensityUtil;

public class FindLocationDialog extends Dialog implements View.OnClickListener {


    /**
     * onOk receives the input with surrounding whitespace trimmed; nothing in this dialog checks
     * its format, so it may be empty and callers must validate it.
     */
    public interface OnClickListener {
        void onOk(String phone);

        void onCancel();
    }

    private AppCompatEditText etPhone;
    private TextView okTextView;
    private TextView cancelTextView;
    private TextView desTextView;

    /**
     * Null or empty arguments are skipped so the layout's default label stays; each setter returns
     * this for chaining.
     */
    public FindLocationDialog setOkButtonText(String okButtonText) {
        if (!TextUtils.isEmpty(okButtonText)) {
            okTextView.setText(okButtonText);
        }
        return this;
    }

    public FindLocationDialog setDesMessage(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            desTextView.setText(msg);
        }
        return this;
    }

    public FindLocationDialog setCancelButtonText(String cancelButtonText) {
        if (!TextUtils.isEmpty(cancelButtonText)) {
            cancelTextView.setText(cancelButtonText);
        }
        return this;
    }

    private OnClickListener onClickListener;
    private Context context;

    public FindLocationDialog setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public FindLocationDialog(@NonNull Context context) {
        super(context, R.style.myDialogTheme);
        this.context = context;
        init();
    }

    public FindLocationDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        init();
    }

    protected FindLocationDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        init();
    }

    /**
     * Views are looked up only after setContentView; the window is centred at a fixed 280 dp width
     * converted to pixels, with the height wrapping the content.
     */
    private void init() {
        setContentView(R.layout.dialog_find_location);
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
        etPhone = findViewById(R.id.etPhone);
        okTextView = findViewById(R.id.bt_ok);
        cancelTextView = findViewById(R.id.bt_cancel);
        desTextView = findViewById(R.id.text1);


        okTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_cancel:
                if (onClickListener != null) {
                    onClickListener.onCancel();
                }
                dismiss();
                break;
            case R.id.bt_ok:
                if (onClickListener != null) {
                    // The text is read at the moment of the tap and trimmed, so an input of " 123
                    // " reaches onOk as "123".
                    onClickListener.onOk(etPhone.getText().toString().trim());
                }
                dismiss();
                break;
            default:
                break;
        }
    }
}
