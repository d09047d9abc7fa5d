// Stand-in for ShoppingCartAdapter (com.ocnyang.cartadapter): one row of a cart list. The list is
// flat: a group row (TYPE_GROUP) is followed by its child rows (TYPE_CHILD); other rows are TYPE_NORMAL.
package com.ocnyang.cartadapter.bean;

public interface ICartItem {
    int TYPE_NORMAL = 0;
    int TYPE_GROUP = 1;
    int TYPE_CHILD = 2;

    int getItemType();

    void setItemType(int itemType);

    boolean isChecked();

    void setChecked(boolean checked);
}
