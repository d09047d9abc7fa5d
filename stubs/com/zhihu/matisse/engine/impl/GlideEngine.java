// Stand-in for Matisse (com.zhihu.matisse): the Glide thumbnail engine a chooser is given; the
// stand-in chooser is the system's, so it holds nothing.
package com.zhihu.matisse.engine.impl;

public class GlideEngine {
}
