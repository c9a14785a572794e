/*
 * Computes where a popup should sit relative to an anchor view, using the anchor's screen position
 * and the popup's measured size.
 */
package com.elnorex.phonelocation.help;

import android.view.View;

public class PopupWindowUtil {

    /**
     * The offset of a popup shown at TOP | CENTER_HORIZONTAL so that it stands below its anchor,
     * or above it when the screen has no room below; centred on the anchor across. With no anchor
     * it stands at the top centre.
     */
    public static int[] calculatePopWindowPos(View anchorView, View contentView) {
        if (anchorView == null) {
            return new int[]{0, 0};
        }
        // Measured with no limits, so the natural height is known before the popup is shown.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] anchor = new int[2];
        anchorView.getLocationOnScreen(anchor);
        int screenWidth = anchorView.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = anchorView.getResources().getDisplayMetrics().heightPixels;
        int below = anchor[1] + anchorView.getHeight();
        boolean above = below + contentView.getMeasuredHeight() > screenHeight;
        // Example: anchor at x 100, width 200, on a 1080-wide screen gives 100 + 100 - 540 = -340.
        // Anchor top 1500, height 100, popup 400 high, screen 1920: 2000 > 1920, so y = 1500 - 400
        // = 1100.
        return new int[]{anchor[0] + anchorView.getWidth() / 2 - screenWidth / 2,
                above ? anchor[1] - contentView.getMeasuredHeight() : below};
    }
}
