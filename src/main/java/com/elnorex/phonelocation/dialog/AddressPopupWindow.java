/*
 * Shows a two-item pop-up menu and forwards the tapped item to an optional listener. init inflates
 * the menu layout and wires both items to onClick. setClickView stores the anchor that show later
 * passes to PopupWindowUtil to work out the position. The anchor is read only when show runs, so
 * it must be set before show is called.
 */
package com.elnorex.phonelocation.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.help.PopupWindowUtil;

public class AddressPopupWindow extends PopupWindow implements View.OnClickListener {
    public interface OnItemClickListener {
        void onAddressClick();

        void onLocationClick();
    }


    private OnItemClickListener onItemClickListener;

    public AddressPopupWindow setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    private Context context;
    private View contentView;
    private View clickView;

    public AddressPopupWindow(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public AddressPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public AddressPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        // Inflated with no parent, so the root view's own layout parameters are not applied; the
        // window size is set to wrap the content just below.
        contentView = LayoutInflater.from(context).inflate(R.layout.popup_dashang, null);
        setContentView(contentView);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setFocusable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable());
        contentView.findViewById(R.id.menu_item1).setOnClickListener(this);
        contentView.findViewById(R.id.menu_item2).setOnClickListener(this);
    }

    public AddressPopupWindow setClickView(View clickView){
        this.clickView=clickView;
        return  this;
    }

    /**
     * The two values from PopupWindowUtil are used as x and y offsets from top-centre gravity;
     * with no anchor set, the window's own content view is passed as the parent view instead.
     */
    public void show() {
        int[] locat = PopupWindowUtil.calculatePopWindowPos(clickView, contentView);
        if (clickView != null) {
            showAtLocation(clickView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, locat[0], locat[1]);
        } else {
            showAtLocation(getContentView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, locat[0], locat[1]);
        }

    }

    @Override
    public void onClick(View view) {
        // Dismiss is requested before the callback runs, so a listener that opens another screen
        // does so with this menu already closing.
        dismiss();
        switch (view.getId()) {
            case R.id.menu_item1:
                if (onItemClickListener != null) {
                    onItemClickListener.onAddressClick();
                }
                break;
            case R.id.menu_item2:
                if (onItemClickListener != null) {
                    onItemClickListener.onLocationClick();
                }
                break;
        }
    }
}
