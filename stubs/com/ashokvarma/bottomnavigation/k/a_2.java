// Stand-in for an obfuscated name of the bottom navigation library's utils: hands on to the served library's Utils.
package com.ashokvarma.bottomnavigation.k;

import android.content.Context;

import com.ashokvarma.bottomnavigation.utils.Utils;

public class a_2 {
    /** Density-independent pixels to pixels. */
    public static int a(Context context, float dp) {
        return Utils.dp2px(context, dp);
    }
}
