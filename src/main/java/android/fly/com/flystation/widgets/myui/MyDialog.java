/*
 * Builds a rounded white dialog entirely in code. Builder collects texts, views and listeners
 * through chained setters, and create turns them into a vertical layout: an optional title bar,
 * one scrollable body and an optional button row. The body shows the content view if one is set,
 * otherwise the item rows, otherwise the message, and never more than one of them. None of the
 * click handlers dismiss the dialog, so each listener must call dismiss itself when the dialog
 * should close.
 */
package android.fly.com.flystation.widgets.myui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * The app's alert dialog: a title bar (with a cancel button when setNegativeButtonCancel is
 * given), a message, a list of items or any content view, and up to two buttons at the bottom.
 * Built with MyDialog.Builder; the layout is made in code.
 */
public class MyDialog extends Dialog implements DialogInterface {

    public MyDialog(Context context, int theme) {
        super(context, theme);
    }

    public MyDialog(Context context) {
        super(context);
    }

    /**
     * The setters only store values and nothing is built until create, so the order of the calls
     * does not matter and the last call of a setter wins.
     */
    public static class Builder {

        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private View contentView;
        private CharSequence[] items;
        private DialogInterface.OnClickListener itemClickListener;
        private String positiveButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private String negativeButtonText;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        /**
         * Used only by the title bar's cancel button, so it has no effect when no title is set.
         */
        private DialogInterface.OnClickListener negativeButtonCancelClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * A null title leaves the title bar out.
         */
        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * A content view takes the place of the message and the items.
         */
        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * Rows to choose from; the listener gets the dialog and the row's zero-based position.
         */
        public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener itemClickListener) {
            this.items = items;
            this.itemClickListener = itemClickListener;
            return this;
        }

        /**
         * A null text leaves the button out; the listener gets BUTTON_POSITIVE.
         */
        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * A null text leaves the button out; the listener gets BUTTON_NEGATIVE.
         */
        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Adds a "取消" button to the title bar; the listener gets BUTTON_NEGATIVE.
         */
        public Builder setNegativeButtonCancel(DialogInterface.OnClickListener listener) {
            this.negativeButtonCancelClickListener = listener;
            return this;
        }

        /**
         * Converts dp to whole pixels by truncation: at a density of 2.75, dp(8) gives 22.
         */
        private int dp(float value) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
        }

        /**
         * Gives every dialog button the same look: 16sp text on no background, so only the text
         * shows.
         */
        private Button makeButton(String text, int textColor) {
            Button button = new Button(context);
            button.setText(text);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            button.setTextColor(textColor);
            button.setBackgroundColor(Color.TRANSPARENT);
            return button;
        }

        /**
         * Builds the dialog; it is shown by the caller. A tap outside does not close it.
         */
        public MyDialog create() {
            // Declared final so the click lambdas can pass this dialog to the listeners.
            final MyDialog dialog = new MyDialog(context);
            // This must come before setContentView, because a window feature cannot be requested
            // after content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(false);

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(dp(8));
            // This background draws the rounded corners; the window background is made transparent
            // further down so the corners show.
            root.setBackground(bg);

            if (title != null) {
                LinearLayout titleBar = new LinearLayout(context);
                titleBar.setOrientation(LinearLayout.HORIZONTAL);
                titleBar.setGravity(Gravity.CENTER_VERTICAL);
                titleBar.setPadding(dp(16), dp(12), dp(8), dp(12));
                TextView titleView = new TextView(context);
                titleView.setText(title);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                titleView.setTextColor(0xFF333333);
                // Width 0 with weight 1 lets the title take all the space beside the cancel
                // button, which pushes the button to the right edge.
                titleBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                if (negativeButtonCancelClickListener != null) {
                    Button cancel = makeButton("取消", 0xFF999999);
                    // The cancel listener gets BUTTON_NEGATIVE, the same value the bottom negative
                    // button sends, so a shared listener cannot tell the two apart by that
                    // argument.
                    cancel.setOnClickListener(v -> negativeButtonCancelClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE));
                    titleBar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            // content is the ScrollView's single direct child, as a ScrollView accepts only one;
            // it stays empty when no body source is set.
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            if (contentView != null) {
                // A view can have only one parent, so detaching it first lets a later create reuse
                // the same content view without addView throwing.
                if (contentView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) contentView.getParent()).removeView(contentView);
                }
                content.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else if (items != null) {
                for (int i = 0; i < items.length; i++) {
                    // Captured for each row so that each click listener reports its own zero-based
                    // index.
                    final int position = i;
                    TextView row = new TextView(context);
                    row.setText(items[i]);
                    row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    row.setTextColor(0xFF333333);
                    row.setGravity(Gravity.CENTER);
                    row.setPadding(dp(16), dp(12), dp(16), dp(12));
                    row.setOnClickListener(v -> {
                        // With a null item listener the rows can still be tapped but do nothing.
                        if (itemClickListener != null) {
                            itemClickListener.onClick(dialog, position);
                        }
                    });
                    content.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            } else if (message != null) {
                TextView messageView = new TextView(context);
                messageView.setText(message);
                messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                messageView.setTextColor(0xFF666666);
                messageView.setPadding(dp(16), dp(8), dp(16), dp(16));
                content.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // The ScrollView keeps a long message or item list scrollable, and weight 1 gives it
            // the height left over after the title bar and the buttons.
            ScrollView scroll = new ScrollView(context);
            scroll.addView(content);
            root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

            // The button row exists only when at least one of the two texts is set; listeners
            // alone do not create buttons.
            if (positiveButtonText != null || negativeButtonText != null) {
                LinearLayout buttons = new LinearLayout(context);
                buttons.setOrientation(LinearLayout.HORIZONTAL);
                // Negative is added before positive, so it sits on the left. Each button has
                // weight 1, so two buttons split the row in half and a lone button fills it.
                if (negativeButtonText != null) {
                    Button negative = makeButton(negativeButtonText, 0xFF666666);
                    // Without a listener the button is still shown, but clicking it does nothing.
                    if (negativeButtonClickListener != null) {
                        negative.setOnClickListener(v -> negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE));
                    }
                    buttons.addView(negative, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                }
                if (positiveButtonText != null) {
                    Button positive = makeButton(positiveButtonText, 0xFF1E88E5);
                    if (positiveButtonClickListener != null) {
                        positive.setOnClickListener(v -> positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE));
                    }
                    buttons.addView(positive, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                }
                root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            dialog.setContentView(root);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // The dialog takes 85% of the screen width, for example 918 px on a 1080 px
                // screen; its height follows the content.
                int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f);
                window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return dialog;
        }
    }
}
