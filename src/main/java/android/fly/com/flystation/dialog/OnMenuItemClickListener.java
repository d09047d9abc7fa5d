/*
 * Callback that receives the RightChooseMenu entry the user clicked.
 */
package android.fly.com.flystation.dialog;

import android.fly.com.flystation.data.RightChooseMenu;

public interface OnMenuItemClickListener {
    void onClick(RightChooseMenu chooseMenu);
}
