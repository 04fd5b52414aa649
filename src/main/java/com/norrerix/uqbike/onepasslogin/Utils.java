package com.norrerix.uqbike.onepasslogin;

import android.content.Context;

/**
 * Size helpers for the one-pass login screen and the ad dialog.
 */
public class Utils {

    /**
     * Rounds to the nearest pixel, e.g. 300 dp at density 2.0 gives 600 px.
     */
    public static int dip2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenPxWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
