// Stand-in for XPopup (com.lxj.xpopup): called with the position and text a list popup's user chose.
package com.lxj.xpopup.interfaces;

public interface OnSelectListener {
    void onSelect(int position, String text);
}
