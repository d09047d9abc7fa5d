/*
 * Builds a themed dialog from one fixed layout. The Builder collects a title, two bottom buttons
 * with listeners, a listener for a top cancel button, and either a custom content view or a list
 * of text items, and create() turns them into a MyDialog. Every setter only stores values and
 * returns the builder, so calls chain in any order, and a later call overwrites an earlier one. No
 * view is touched until create(). There, a null title hides the title row, a null button text
 * hides that button, and a content view takes precedence over items.
 */
package android.fly.com.flystation.widgets.myui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.fly.com.flystation.R;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * 自定义的dialog，基于styles中的MyDialog可扩展成多种模样
 */
@Deprecated
public class MyDialogNew extends Dialog implements DialogInterface {

    /**
     * Passes the theme resource straight to Dialog, so the window look comes from that style.
     */
    public MyDialogNew(Context context, int theme) {
        super(context, theme);
    }

    public MyDialogNew(Context context) {
        super(context);
    }

    /**
     * 创建dialog的builder,可调用此builder的各个方法
     */
    public static class Builder {

        /**
         * Used both to resolve resource ids in the int setters and to inflate and build the dialog
         * in create(), so it must still be valid when create() runs.
         */
        private Context context;
        private String title;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        /**
         * Kept separate from negativeButtonClickListener; the top-bar cancel button gets no click
         * handler at all while this stays null.
         */
        private DialogInterface.OnClickListener negativeButtonCancelClickListener;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        /**
         * Shared by setItems and setItemList, so whichever of them is called last decides the
         * listener.
         */
        private DialogInterface.OnClickListener itemClickListener;
        private ListAdapter adapter;
        private CharSequence[] items;
        private List<Map<String, Object>> itemList;
        private View contentView;
        private ListView listView;
        /**
         * Obtained once in the constructor; create() uses it only to inflate the list view for
         * items.
         */
        public final LayoutInflater mInflater;

        public Builder(Context context) {
            this.context = context;
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * 设置dialog的标题
         *
         * @param title 要显示的标题的资源id
         */
        public Builder setTitle(int title) {
            // Resolves the id at once through the builder's context, so the title text is fixed at
            // this call, not at create().
            this.title = (String) context.getText(title);
            return this;
        }

        /**
         * 设置dialog的标题
         *
         * @param title 要显示的标题，可为null，此时不显示标题
         */
        public Builder setTitle(String title) {
            // Null here is the signal create() uses to hide the title row and to switch the
            // content background.
            this.title = title;
            return this;
        }

        /**
         * 设置dialog的内容视图
         *
         * @param v 要设置给dialog的内容视图
         */
        public Builder setContentView(View v) {
            // A non-null view here wins over any items in create(), which then builds no list.
            this.contentView = v;
            return this;
        }

        /**
         * 设置dialog的“提交”按钮
         *
         * @param positiveButtonText     提交按钮文字的资源id
         * @param positiveButtonListener 提交按钮的点击监听器，可为null，此时无监听器
         */
        public Builder setPositiveButton(int positiveButtonText,
                                         DialogInterface.OnClickListener positiveButtonListener) {
            // The text is resolved now and is non-null, so create() will show the button; without
            // a listener it simply has no click handler.
            this.positiveButtonText = (String) context
                    .getText(positiveButtonText);
            this.positiveButtonClickListener = positiveButtonListener;
            return this;
        }

        /**
         * 设置dialog的“提交”按钮
         *
         * @param positiveButtonText     提交按钮的文字，可为null，此时此按钮不显示
         * @param positiveButtonListener 提交按钮的点击监听器，可为null，此时无监听器
         */
        public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener positiveButtonListener) {
            // A null text hides the positive button in create() and also makes the negative button
            // drop its side margins.
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = positiveButtonListener;
            return this;
        }

        /**
         * 设置dialog的“取消”按钮
         *
         * @param negativeButtonText       取消按钮文字的资源id
         * @param negativeButtonListener   取消按钮的点击监听器，可为null，此时无监听器
         */
        public Builder setNegativeButton(int negativeButtonText,
                                         DialogInterface.OnClickListener negativeButtonListener) {
            // Same as the String overload, but the label comes from a string resource resolved
            // right away.
            this.negativeButtonText = (String) context
                    .getText(negativeButtonText);
            this.negativeButtonClickListener = negativeButtonListener;
            return this;
        }

        /**
         * 设置dialog的“取消”按钮
         *
         * @param negativeButtonText       取消按钮的文字，可为null，此时此按钮不显示
         * @param negativeButtonListener   取消按钮的点击监听器，可为null，此时无监听器
         */
        public Builder setNegativeButton(String negativeButtonText,
                                         DialogInterface.OnClickListener negativeButtonListener) {
            // A null text hides the negative button; its listener is attached only when both text
            // and listener are set.
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = negativeButtonListener;
            return this;
        }

        /**
         * 设置dialog的内容视图的“取消”按钮的点击监听器
         *
         * @param negativeButtonCancelListener   取消按钮的点击监听器，可为null，此时无监听器
         */
        public Builder setNegativeButtonCancel(
                DialogInterface.OnClickListener negativeButtonCancelListener) {
            // Only the listener is stored; the top cancel button's label and visibility come from
            // the layout itself.
            this.negativeButtonCancelClickListener = negativeButtonCancelListener;
            return this;
        }

        /**
         * 设置dialog的“选项”内容，注意，这设置的是自适应高度的listview
         *
         * @param items              选项内容列表
         * @param itemClickListener 选项的点击监听器，可为null，此时无监听器
         */
        public Builder setItems(int items,
                                final DialogInterface.OnClickListener itemClickListener) {
            // Loads a string-array resource by id; its entries become the list rows in create()
            // unless a content view is also set.
            this.items = context.getResources().getTextArray(items);
            this.itemClickListener = itemClickListener;
            return this;
        }

        /**
         * 设置dialog的“选项”内容，注意，这设置的是自适应高度的listview
         *
         * @param items              选项内容列表
         * @param itemClickListener 选项的点击监听器，可为null，此时无监听器
         */
        public Builder setItems(CharSequence[] items,
                                final DialogInterface.OnClickListener itemClickListener) {
            // The array is kept by reference, so changes the caller makes to it before create()
            // show up in the list.
            this.items = items;
            this.itemClickListener = itemClickListener;
            return this;
        }

        /**
         * 设置dialog的“选项”内容，注意，这设置的是自适应高度的listview
         *
         * @param itemList          选项内容列表
         * @param itemClickListener 选项的点击监听器，可为null，此时无监听器
         */
        public Builder setItemList(List itemList,
                                   final DialogInterface.OnClickListener itemClickListener) {
            this.itemList = itemList;
            this.itemClickListener = itemClickListener;
            return this;
        }

        /**
         * 创建并返回dialog
         */
        public MyDialog create() {

            // A fresh inflater for the dialog layout; mInflater is used only for the list view
            // further down.
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Each create() call builds a new dialog, so one builder can produce several that
            // share the same listeners.
            final MyDialog dialog = new MyDialog(context,R.style.MyDialog);

            // Taps outside the window do not dismiss this dialog.
            dialog.setCanceledOnTouchOutside(false);

            // Inflated with a null parent, so the root's XML layout params are replaced by the
            // params passed to addContentView.
            View layout = inflater.inflate(R.layout.public_mydialognew, null);
            dialog.addContentView(layout, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

            //标题
            LinearLayout titleLayout = (LinearLayout) layout
                    .findViewById(R.id.MyDialogTitleLinearLayout);
            // With a title the text is set; without one the whole title row is GONE, and the
            // content area below gets a different background.
            if (title != null) {
                ((TextView) layout.findViewById(R.id.MyDialogTitle))
                        .setText(title);
            } else {
                titleLayout.setVisibility(View.GONE);
            }

            //顶部栏取消按钮
            final Button btnCancel = (Button) layout.findViewById(R.id.BthCancel);
            // This code never dismisses the dialog for the top cancel button; the listener gets
            // the dialog and BUTTON2, the same which value as the bottom negative button, and must
            // close it itself if needed.
            if (negativeButtonCancelClickListener != null) {
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        negativeButtonCancelClickListener.onClick(dialog, DialogInterface.BUTTON2);
                    }
                });
            }

            //确定按钮
            final Button btnPositive = (Button) layout.findViewById(R.id.MyDialogPositiveButton);
            // Shown only when text was set; a listener given without text is ignored because the
            // button is hidden.
            if (positiveButtonText != null) {
                btnPositive.setText(positiveButtonText);
                if (positiveButtonClickListener != null) {
                    btnPositive
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // BUTTON1 is the legacy positive-button constant; as with the
                                    // other buttons, the dialog stays open unless the listener
                                    // dismisses it.
                                    positiveButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON1);
                                }
                            });
                }
            } else {
                btnPositive.setVisibility(View.GONE);
            }

            //取消按钮
            final Button btnNegative = (Button) layout
                    .findViewById(R.id.MyDialogNegativeButton);
            if (negativeButtonText != null) {
                btnNegative.setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    btnNegative
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    negativeButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON2);
                                }
                            });
                }
                if (positiveButtonText == null) {//如果确认按钮不显示，那么取消按钮取消两边margin，整行显示
                    // Example: calling only setNegativeButton("Close", l) leaves
                    // positiveButtonText null, so the positive button is GONE and this branch
                    // zeroes all four margins of the negative button.
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) btnNegative.getLayoutParams();
                    lp.setMargins(0, 0, 0, 0);
                    // The params are set back on the button so that the cleared margins are
                    // applied on the next layout pass.
                    btnNegative.setLayoutParams(lp);
                }
            } else {
                btnNegative.setVisibility(View.GONE);
            }

            LinearLayout contentLayout = (LinearLayout) layout
                    .findViewById(R.id.MyDialogContentLinearLayout);
            // Without the title row above it, the content area switches to a different background
            // drawable.
            if (title == null) {
                contentLayout.setBackgroundResource(R.drawable.shape_mydialog_content_r8);
            }

            // 内容区域
            contentLayout.removeAllViews();
            // The content area was emptied just above, so it holds only what is added here: the
            // custom view, else the item list, else nothing.
            if (contentView != null) {
                contentLayout.addView(contentView, new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            } else {
                if (items != null) {
                    // A new ListView is inflated on each create() call, with a null parent, and
                    // replaces any list kept from an earlier call.
                    listView = (ListView) mInflater.inflate(R.layout.public_listview, null);
                    // The adapter puts each entry, in array order, into the android.R.id.text1
                    // view of the item layout.
                    adapter = new ArrayAdapter<CharSequence>(context, R.layout.public_mydialog_item,android.R.id.text1, items);
                    listView.setAdapter(adapter);
                    if (itemClickListener != null) {
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            public void onItemClick(AdapterView parent, View view, int position, long id) {
                                // The row position is passed as the which argument, so the first
                                // row reports 0; the dialog stays open unless the listener closes
                                // it.
                                itemClickListener.onClick(dialog, position);
                            }
                        });
                    }
                    // Padding and minimum height are cleared so the list fills the content area
                    // edge to edge and the area shrinks to the list's own height.
                    contentLayout.setPadding(0, 0, 0, 0);
                    contentLayout.setMinimumHeight(0);
                    contentLayout.addView(listView, new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                }
            }

            // The returned dialog is not shown yet; the caller must call show().
            dialog.setContentView(layout);
            return dialog;
        }

    }

}
