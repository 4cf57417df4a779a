// Stand-in for the BQMM emoji keyboard SDK's (com.melink.baseframe) density helper.
package com.melink.baseframe.utils;

import android.content.res.Resources;

public class DensityUtils {
    /** dp to px with the system display density, rounded. */
    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
