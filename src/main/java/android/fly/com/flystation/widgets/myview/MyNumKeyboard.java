/*
 * Builds a number pad in code inside the page's view with resource id mynumkeyboard, and sends its
 * keys to whichever MyNumEditText last called showKeyboard. Digit keys insert at the cursor, the
 * symbol key inserts its current label, delete removes the selection or the character before the
 * cursor, and the OK key goes to the field's listener. When the layout has no such view the pad
 * never shows, but showKeyboard still records the field.
 */
package android.fly.com.flystation.widgets.myview;

import android.content.Context;
import android.text.Editable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The number keyboard at the bottom of a page. It fills the page's view with id "mynumkeyboard"
 * (a ViewGroup of the page layout) with its keys: digits, a symbol key, delete and "完成". The
 * keys type into the MyNumEditText that showKeyboard was given.
 */
public class MyNumKeyboard {

    private final Context mContext;
    private final ViewGroup mContainer;
    private Button mSymbolKey;
    private MyNumEditText mEditText;

    public MyNumKeyboard(Context context, View rootView) {
        mContext = context;
        // getIdentifier returns 0 when no such id exists, and a view that is not a ViewGroup is
        // ignored too; in both cases mContainer stays null.
        int id = context.getResources().getIdentifier("mynumkeyboard", "id", context.getPackageName());
        View view = (rootView != null && id != 0) ? rootView.findViewById(id) : null;
        mContainer = view instanceof ViewGroup ? (ViewGroup) view : null;
        if (mContainer != null) {
            buildKeys();
            mContainer.setVisibility(View.GONE);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mContext.getResources().getDisplayMetrics());
    }

    private void buildKeys() {
        // Clears anything the layout put in the container, so that only these keys show.
        mContainer.removeAllViews();
        LinearLayout keys = new LinearLayout(mContext);
        keys.setOrientation(LinearLayout.VERTICAL);
        keys.setBackgroundColor(0xFFD1D5DB);
        String[][] rows = {{"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {"", "0", "删除"}};
        for (int r = 0; r < rows.length; r++) {
            LinearLayout row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.HORIZONTAL);
            for (int c = 0; c < rows[r].length; c++) {
                final String key = rows[r][c];
                Button button = new Button(mContext);
                button.setText(key);
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                // In the bottom row, the left key is the symbol key with an empty label and the
                // right key is delete.
                if (r == 3 && c == 0) {
                    mSymbolKey = button;
                    // Reads the label at click time, so whatever text showKeyboard set is what
                    // gets typed.
                    button.setOnClickListener(v -> type(mSymbolKey.getText().toString()));
                } else if (r == 3 && c == 2) {
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    button.setOnClickListener(v -> delete());
                } else {
                    button.setOnClickListener(v -> type(key));
                }
                row.addView(button, new LinearLayout.LayoutParams(0, dp(52), 1));
            }
            keys.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        Button ok = new Button(mContext);
        ok.setText("完成");
        ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        ok.setOnClickListener(v -> okClick());
        keys.addView(ok, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(52)));
        mContainer.addView(keys, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the keys and sends them to editText.
     */
    public void showKeyboard(MyNumEditText editText) {
        mEditText = editText;
        if (mContainer == null) {
            return;
        }
        if (mSymbolKey != null) {
            // An empty label makes the key type nothing, because type ignores empty text.
            mSymbolKey.setText(editText.myNumKeyboardFHType == 1 ? "." : "");
        }
        mContainer.setVisibility(View.VISIBLE);
    }

    public void hideKeyboard() {
        if (mContainer != null) {
            mContainer.setVisibility(View.GONE);
        }
    }

    private void type(String text) {
        if (mEditText == null || text.isEmpty()) {
            return;
        }
        Editable editable = mEditText.getText();
        // A second decimal point is refused, wherever it would go in the text.
        if (".".equals(text) && editable.toString().contains(".")) {
            return;
        }
        // Selection offsets are -1 when the field has no cursor, so they are clamped to 0, and min
        // and max handle a selection made backwards. Example: text 123 with the cursor at 2 and
        // key 5 gives 1253.
        int start = Math.max(mEditText.getSelectionStart(), 0);
        int end = Math.max(mEditText.getSelectionEnd(), 0);
        editable.replace(Math.min(start, end), Math.max(start, end), text);
    }

    private void delete() {
        if (mEditText == null) {
            return;
        }
        Editable editable = mEditText.getText();
        int start = Math.max(mEditText.getSelectionStart(), 0);
        int end = Math.max(mEditText.getSelectionEnd(), 0);
        // A selection is deleted as a whole; otherwise the character before the cursor is removed,
        // and nothing happens at position 0.
        if (start != end) {
            editable.delete(Math.min(start, end), Math.max(start, end));
        } else if (start > 0) {
            editable.delete(start - 1, start);
        }
    }

    private void okClick() {
        MyNumEditTextListener listener = mEditText == null ? null : mEditText.getMyNumEditTextListener();
        // With a listener the pad stays open and hiding it is left to the listener; without one,
        // OK just hides the pad.
        if (listener != null) {
            listener.myNumEditTextOKBtnOnClick();
        } else {
            hideKeyboard();
        }
    }
}
