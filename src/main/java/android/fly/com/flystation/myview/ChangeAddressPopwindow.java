/*
 * Builds its whole layout in code: a white vertical column with three single-line text fields
 * above a full-width button, sized to the screen width. The constructor pre-fills the fields. The
 * listener is read only when the button is tapped, so it may be set at any point before that.
 */
package android.fly.com.flystation.myview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * A bottom window for choosing province, city and district, filled with the current ones. No
 * region list ships with the app, so the three are typed; "确定" hands them to the
 * OnAddressCListener and closes the window.
 */
public class ChangeAddressPopwindow extends PopupWindow {

    public interface OnAddressCListener {
        void onClick(String province, String city, String district);
    }

    private OnAddressCListener mListener;

    public ChangeAddressPopwindow(Context context, String province, String city, String district) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // Converts 12dp to pixels for the current screen density; for example, it gives 36px at
        // density 3.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        root.setPadding(pad, pad, pad, pad);
        final EditText provinceEdit = field(context, root, "省", province);
        final EditText cityEdit = field(context, root, "市", city);
        final EditText districtEdit = field(context, root, "区/县", district);
        Button ok = new Button(context);
        ok.setText("确定");
        ok.setOnClickListener(v -> {
            if (mListener != null) {
                // Each value is trimmed, so a field holding only spaces reaches the listener as an
                // empty string. No field is required to be filled.
                mListener.onClick(provinceEdit.getText().toString().trim(),
                        cityEdit.getText().toString().trim(),
                        districtEdit.getText().toString().trim());
            }
            // The window closes whether or not a listener was set.
            dismiss();
        });
        root.addView(ok, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the text fields take keyboard input. Together with outside touch and the
        // background below, it lets a tap outside the window dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    private static EditText field(Context context, LinearLayout root, String hint, String value) {
        EditText edit = new EditText(context);
        edit.setHint(hint);
        edit.setSingleLine(true);
        // A null value leaves the field empty, so its hint shows.
        if (value != null) {
            edit.setText(value);
        }
        // Fields appear in the order they are added, so province, city and district sit above the
        // button that is added last.
        root.addView(edit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return edit;
    }

    public void setAddresskListener(OnAddressCListener listener) {
        mListener = listener;
    }
}
