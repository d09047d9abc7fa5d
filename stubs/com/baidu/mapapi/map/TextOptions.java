// Stand-in for the Baidu map SDK (com.baidu.mapapi): a text overlay.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class TextOptions extends OverlayOptions {
    public String text;
    public LatLng position;
    public int bgColor;
    public int fontSize;
    public int fontColor;

    public TextOptions text(String text) {
        this.text = text;
        return this;
    }

    public TextOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public TextOptions bgColor(int bgColor) {
        this.bgColor = bgColor;
        return this;
    }

    public TextOptions fontSize(int fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    public TextOptions fontColor(int fontColor) {
        this.fontColor = fontColor;
        return this;
    }
}
