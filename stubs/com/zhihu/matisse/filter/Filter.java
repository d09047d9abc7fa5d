// Stand-in for Matisse (com.zhihu.matisse): base of the filters a chooser is given (the app's
// GifSizeFilter); the system chooser used by the stand-in applies none. K is one kilobyte.
package com.zhihu.matisse.filter;

public abstract class Filter {
    public static final int K = 1024;
}
