// Stand-in for Matisse's com.zhihu.matisse.filter.Filter (the Matisse image picker is served by no
// registry reached here). Only what the app uses: the K unit and a check of a chosen file.
package com.zhihu.matisse.filter;

import android.content.Context;
import android.net.Uri;

/**
 * A check that a chosen file must pass before the picker accepts it.
 */
public abstract class Filter {

    /** One kilobyte, for sizes written as 5 * K * K. */
    public static final int K = 1024;

    /**
     * Why the file at uri cannot be chosen, shown to the user; null when it can.
     */
    public abstract String filter(Context context, Uri uri);
}
