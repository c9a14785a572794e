/*
 * Presets an AddTipsDialog with the protocol text and an accept label, and takes its own listener
 * type.
 */
package com.elnorex.phonelocation.dialog;

import android.content.Context;

import com.elnorex.phonelocation.R;

/**
 * Asks the user to accept the user protocol: OK accepts, cancel declines.
 */
public class ProtocolDialog extends AddTipsDialog {

    /**
     * Adds nothing; it lets callers name a ProtocolDialog listener while AddTipsDialog still
     * receives it.
     */
    public interface OnClickListener extends AddTipsDialog.OnClickListener {
    }

    public ProtocolDialog(Context context, boolean cancelable) {
        super(context);
        setCancelable(cancelable);
        setDesMessage(context.getString(R.string.protocol_tips));
        setOkButtonText("同意");
    }

    public ProtocolDialog setListener(OnClickListener listener) {
        setOnClickListener(listener);
        return this;
    }
}
