/*
 * A RelativeLayout that shows the chosen titles of a list as one label and, when its button is
 * tapped, opens a pop view of checkbox-style buttons built from itemTitleArr. The caller sets
 * itemTitleArr (and optionally itemSelectedIndexArr, the counts and itemPopView), then calls
 * reloadData, which rebuilds the buttons and the label. The pop window itself is built lazily on
 * the next tap of the title button. Every click or selectItem call reads the selection back from
 * the buttons' selected state into itemSelectedIndexArr, and when the joined titles change it
 * redraws the label and notifies selectViewListener. itemSelectedMinCount and itemSelectedMaxCount
 * decide whether a click may clear or add a selection.
 */
package android.fly.com.flystation.myview;

import android.content.Context;
import android.fly.com.flystation.R;
import android.fly.com.flystation.inc.MyFunction;
import android.fly.com.flystation.inc.MyHandler;
import android.fly.com.flystation.myui.ImageButton;
import android.fly.com.flystation.widgets.myui.MyButton;
import android.fly.com.flystation.widgets.myview.PopView;
import android.fly.com.flystation.widgets.myview.PopViewListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SelectView extends RelativeLayout {

    private LayoutInflater mInflater;

    public MyFunction myFunc = null;
    //all user event
    public SelectViewListener selectViewListener = null;
    //弹出框的显示隐藏事件
    public PopViewListener popViewListener = null;

    //用户自定义参数 数据保存等
    public String userTag;
    public String groupTag;
    //上下文context
    public Context myContext;
    public MyHandler myHandler;
    /*item pop*/
    //可最小选个数
    public int itemSelectedMinCount;
    //可选的最大个数
    public int itemSelectedMaxCount;
    //选择的 标题数组
    private List<String> itemSelectedTitleArr;
    //选择的 索引数组
    public List<String> itemSelectedIndexArr;
    /**
     * The option titles; reloadData builds nothing while this is null or empty.
     */
    public List<String> itemTitleArr;
    //选择的按钮数组 itemBtnArr 都是checkbox 按钮
    public List<MyButton> itemBtnArr;

    /**
     * Bounds in dp for the title label width; drawTitleLabel clamps the width to them.
     */
    public int itemTitleMinWidth;
    public int itemTitleMaxWidth;
    /**
     * Height of the title label in dp.
     */
    public int itemTitleHeight;
    /**
     * Buttons per row in the pop window; it must be at least 1, since other values are used as a
     * divisor; 1 stacks the buttons vertically.
     */
    public int itemPerRowBtnCount;

    /**
     * Title text of the pop window.
     */
    public String itemPopTitle;
    /**
     * Label text shown when nothing is selected.
     */
    public String itemChooseTitle;
    /**
     * Must be assigned by the caller; while it is null, tapping the title button builds the window
     * but shows nothing.
     */
    public PopView itemPopView;
    public LinearLayout itemPopWindowView;
    public TextView itemPopWindowTitleTextView;
    public ScrollView itemPopWindowScrollView;
    public LinearLayout itemPopWindowContent;
    public Button itemPopWindowButton;

    public TextView itemTitleLabel;
    public ImageButton itemTitleBtn;

    public SelectViewListener getSelectViewListener() {
        return selectViewListener;
    }

    public void setSelectViewListener(SelectViewListener selectViewListener) {
        this.selectViewListener = selectViewListener;
    }

    public SelectView(Context context) {
        super(context);
        init(context);
    }

    public SelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Defaults give single choice (exactly one item), a label width of 30 to 9999 dp, a height of
     * 39 dp and one button per row.
     */
    public void init(Context context) {
        try {
            myContext = context;
            mInflater = (LayoutInflater) myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            myFunc = new MyFunction();

            myHandler = new MyHandler();

            itemSelectedMinCount = 1;
            itemSelectedMaxCount = 1;
            itemTitleMinWidth = 30;
            itemTitleMaxWidth = 9999;
            itemTitleHeight = 39;
            itemPerRowBtnCount = 1;
            itemBtnArr = new ArrayList<>();
            itemPopTitle = "请选择";
            itemChooseTitle = "请选择";
            popViewListener = new PopViewListener() {
                @Override
                public void popViewDidShow() {
                    popViewDidShow_This();
                }

                @Override
                public void popViewDidHidden() {
                    popViewDidHidden_This();
                }

                @Override
                public boolean popViewAllowHidden() {
                    return true;
                }
            };
        } catch (Exception error) {
            System.out.println("SelectView init Exception:" + error);
        }
    }

    /**
     * Rebuilds the label and buttons from itemTitleArr and the current itemSelectedIndexArr; the
     * view must already contain R.id.SelectViewTitle and R.id.SelectViewButton.
     */
    public void reloadData() {
        try {
            if (itemTitleArr == null||itemTitleArr.size()==0) {
                return;
            }
            if (itemSelectedIndexArr == null) {
                itemSelectedIndexArr = new ArrayList<String>();
            }
            if (itemSelectedTitleArr == null) {
                itemSelectedTitleArr = new ArrayList<String>();
            }
            // With a required minimum and no selection, the first item is chosen, so single select
            // with nothing given shows itemTitleArr's first title.
            if (itemSelectedMinCount > 0) {
                if (itemSelectedIndexArr.size() == 0) {
                    itemSelectedIndexArr.add("0");
                }
            }
            itemTitleLabel = (TextView) findViewById(R.id.SelectViewTitle);
            itemTitleBtn = (ImageButton) findViewById(R.id.SelectViewButton);
            itemTitleBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemTitleBtnClick();
                }
            });
            // This can run before the buttons exist, because the title comes from
            // itemSelectedIndexArr and itemTitleArr, not from the buttons.
            drawTitleLabel();

            itemBtnArr.clear();
            for (int i = 0; i < itemTitleArr.size(); i++) {
                MyButton itemBtn = (MyButton) mInflater.inflate(
                        R.layout.public_selectview_checkbox,
                        null,
                        false
                );
                itemBtn.setText(itemTitleArr.get(i));
                itemBtn.groupTag = "CheckBox";
                // The tag holds the button's index; selection is later read back by position in
                // itemBtnArr.
                itemBtn.setTag(i);
                itemBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        checkBoxClick(view);
                    }
                });
                if (itemSelectedIndexArr.contains(String.valueOf(i))) {
                    itemBtn.setSelected(true);
                }
                itemBtnArr.add(itemBtn);
            }
            // Dropping the built window makes the next itemTitleBtnClick lay out these new buttons
            // instead of the old ones.
            itemPopWindowView = null;
        } catch (Exception error) {
            System.out.println("SelectView reloadData Exception:" + error);
        }
    }

    /**
     * Builds the pop window on the first tap after reloadData, then shows it through itemPopView.
     */
    public void itemTitleBtnClick() {
        if (itemPopWindowView == null) {
            itemPopWindowView = (LinearLayout) mInflater.inflate(
                    R.layout.public_selectview_window,
                    null,
                    false
            );
            itemPopWindowTitleTextView = (TextView) itemPopWindowView.findViewById(R.id.SelectViewWindowTitle);
            itemPopWindowScrollView = (ScrollView) itemPopWindowView.findViewById(R.id.SelectViewWindowScrollView);
            itemPopWindowContent = (LinearLayout) itemPopWindowView.findViewById(R.id.SelectViewWindowContent);
            itemPopWindowButton = (Button) itemPopWindowView.findViewById(R.id.SelectViewWindowButton);

            itemPopWindowTitleTextView.setText(itemPopTitle);
            itemPopWindowButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    popViewBtnClick();
                }
            });

            itemPopWindowContent.removeAllViews();
            for (int i = 0; i < itemBtnArr.size(); i++) {
                if (itemPerRowBtnCount == 1) {
                    final MyButton itemBtn = itemBtnArr.get(i);
                    // addView gives the button default LinearLayout params, so the cast below gets
                    // a value to which 2 dp top and bottom margins can be added.
                    itemPopWindowContent.addView(itemBtn);

                    LinearLayout.LayoutParams itemBtnViewLayoutParams = (LinearLayout.LayoutParams) itemBtn.getLayoutParams();
                    itemBtnViewLayoutParams.setMargins(0, myFunc.dip2px(myContext, 2), 0, myFunc.dip2px(myContext, 2));
                    itemBtn.setLayoutParams(itemBtnViewLayoutParams);
                } else if (i % itemPerRowBtnCount == 0) {
                    LinearLayout itemRowView = new LinearLayout(myContext);
                    itemRowView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    itemRowView.setOrientation(LinearLayout.HORIZONTAL);
                    // lastNum is the row's last index, cut short at the end of the list; e.g. 8
                    // buttons at 3 per row give rows 0–2, 3–5 and 6–7.
                    int lastNum = Math.min(i + itemPerRowBtnCount, itemBtnArr.size()) - 1;
                    for (int a = i; a <= lastNum; a++) {
                        MyButton itemBtn = itemBtnArr.get(a);
                        float weight = 1;
                        if(a==lastNum){
                            // In a full row the last button gets weight 1; in a short row it takes
                            // the empty slots, e.g. at 3 per row button 7 gets 3 - 7 % 3 = 2
                            // beside button 6's 1, so each slot stays one third wide.
                            weight = (float) (itemPerRowBtnCount - (lastNum % itemPerRowBtnCount));
                        }
                        itemBtn.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,weight));
                        LinearLayout.LayoutParams itemBtnViewLayoutParams = (LinearLayout.LayoutParams) itemBtn.getLayoutParams();
                        itemBtnViewLayoutParams.setMargins(0, myFunc.dip2px(myContext, 2), 0, myFunc.dip2px(myContext, 2));
                        itemBtn.setLayoutParams(itemBtnViewLayoutParams);
                        itemRowView.addView(itemBtn);
                    }
                    itemPopWindowContent.addView(itemRowView);
                }
            }

        }
        // WillShow fires before showPopView; the matching DidShow comes back through
        // popViewListener.
        if (itemPopView != null&&itemPopWindowView!=null) {
            itemPopView.setWindowView(itemPopWindowView);
            itemPopView.setPopViewListener(popViewListener);
            if (selectViewListener != null) {
                selectViewListener.selectViewPopViewWillShow();
            }
            itemPopView.showPopView();
        }
    }

    /**
     * Disables the close button until the pop view reports it has shown or hidden, so repeat taps
     * during hiding do nothing.
     */
    public void popViewBtnClick() {
        if (selectViewListener != null) {
            selectViewListener.selectViewPopViewWillHidden();
        }
        itemPopWindowButton.setEnabled(false);
        itemPopView.hiddenPopView();
    }

    public void popViewDidShow_This() {
        if (selectViewListener != null) {
            selectViewListener.selectViewPopViewDidShow();
        }
        if (itemPopWindowButton != null) {
            itemPopWindowButton.setEnabled(true);
        }
    }

    public void popViewDidHidden_This() {
        if (selectViewListener != null) {
            selectViewListener.selectViewPopViewDidHidden();
        }
        if (itemPopWindowButton != null) {
            itemPopWindowButton.setEnabled(true);
        }
    }

    public void drawTitleLabel() {
        try {
            // Titles are joined with 、; when nothing is selected the label shows itemChooseTitle
            // instead.
            String itemSelectedTitle = myFunc.joinArr(itemSelectedTitleArr(), "、");
            if (itemSelectedTitle.length() == 0) {
                itemSelectedTitle = itemChooseTitle;
            }
            itemTitleLabel.setText(itemSelectedTitle);
            // Text width plus padding is treated as pixels and converted to dp.
            int lenWidth = myFunc.px2dip(myContext, (float) (myFunc.getTextViewLength(itemTitleLabel, itemSelectedTitle) + itemTitleLabel.getPaddingLeft() + itemTitleLabel.getPaddingRight()));
            // Only a width outside the bounds is fixed at the nearer bound, e.g. 20 dp becomes 30
            // dp, while 80 dp stays WRAP_CONTENT.
            if (lenWidth < itemTitleMinWidth || lenWidth > itemTitleMaxWidth) {
                lenWidth = Math.max(itemTitleMinWidth, Math.min(lenWidth, itemTitleMaxWidth));
                // LayoutParams here resolves to RelativeLayout.LayoutParams through this class's
                // superclass.
                itemTitleLabel.setLayoutParams(new LayoutParams(myFunc.dip2px(myContext, lenWidth), myFunc.dip2px(myContext, itemTitleHeight)));
            } else {
                itemTitleLabel.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, myFunc.dip2px(myContext, itemTitleHeight)));
            }
        } catch (Exception error) {
            System.out.println("SelectView drawTitleLabel Exception:" + error);
        }
    }

    /**
     * Refills the cached list in place from itemSelectedIndexArr and returns that same list, so a
     * caller holding it sees it change on the next call.
     */
    public List<String> itemSelectedTitleArr() {
        itemSelectedTitleArr.clear();
        for (int i = 0; i < itemSelectedIndexArr.size(); i++) {
            itemSelectedTitleArr.add(itemTitleArr.get(Integer.parseInt(itemSelectedIndexArr.get(i))));
        }
        return itemSelectedTitleArr;
    }

    /**
     * Sets each button's state from the given positions and then syncs itemSelectedIndexArr; the
     * min and max counts are not checked here, except that a max of 0 or a null list clears every
     * button.
     */
    public void selectItem(List<String> itemSelectedIndexArr) {
        for (int i = 0; i < itemBtnArr.size(); i++) {
            MyButton itemBtn = itemBtnArr.get(i);
            if (itemSelectedIndexArr != null && itemSelectedIndexArr.contains(String.valueOf(i)) && itemSelectedMaxCount > 0) {
                itemBtn.setSelected(true);
            } else {
                itemBtn.setSelected(false);
            }
        }
        updateItemSelectedIndexArr();
    }

    /**
     * itemSelectedIndexArr still holds the state from before this click, because it is refreshed
     * only at the end.
     */
    public void checkBoxClick(View button) {
        try {
            MyButton itemBtn = (MyButton) button;
            if (selectViewListener != null) {
                // A false from the listener leaves everything unchanged and sends no change
                // notice.
                if (!selectViewListener.selectViewItemAllowClick(itemBtn)) {
                    return;
                }
            }
            //选中的可以取消
            if (itemBtn.isSelected()) {
                //最少选中零个 直接取消选中
                if (itemSelectedMinCount == 0) {
                    itemBtn.setSelected(false);
                } else if (itemSelectedIndexArr.size() > itemSelectedMinCount) {
                    itemBtn.setSelected(false);
                }
            } else {
                //没有选中 直接选中
                if (itemSelectedMaxCount == 1) {
                    for (int i = 0; i < itemBtnArr.size(); i++) {
                        MyButton itemBtn2 = itemBtnArr.get(i);
                        if (itemBtn2.equals(itemBtn)) {
                            itemBtn2.setSelected(true);
                        } else {
                            itemBtn2.setSelected(false);
                        }
                    }
                } else {
                    // Otherwise a new pick is ignored once the maximum is reached.
                    if (itemSelectedIndexArr.size() < itemSelectedMaxCount) {
                        itemBtn.setSelected(true);
                    }
                }
            }
            updateItemSelectedIndexArr();
        } catch (Exception error) {
            System.out.println("SelectView checkBoxClick Exception:" + error);
        }
    }

    /**
     * Reads the selection back from the buttons, then compares the joined titles before and after;
     * only on a change does it redraw the label and fire selectViewItemSelectedChange.
     */
    public void updateItemSelectedIndexArr() {
        try {
            // The old titles must be joined before itemSelectedTitleArr() runs below, since that
            // call refills the same list.
            String oldItemSelectedTitle = myFunc.joinArr(itemSelectedTitleArr);
            itemSelectedIndexArr.clear();
            for (int i = 0; i < itemBtnArr.size(); i++) {
                MyButton itemBtn = itemBtnArr.get(i);
                if (itemBtn.isSelected()) {
                    itemSelectedIndexArr.add(String.valueOf(i));
                }
            }
            if (!oldItemSelectedTitle.equals(myFunc.joinArr(itemSelectedTitleArr()))) {
                drawTitleLabel();
                if (selectViewListener != null) {
                    selectViewListener.selectViewItemSelectedChange();
                }
            }
        } catch (Exception error) {
            System.out.println("SelectView updateItemSelectedIndexArr Exception:" + error);
        }
    }

    //设置常用参数
    public void setSingleSelect() {
        // Exactly one item stays selected; a click moves the selection.
        itemSelectedMinCount = 1;
        itemSelectedMaxCount = 1;
    }

    /**
     * Allows zero to 100000 selections.
     */
    public void setMultSelect() {
        itemSelectedMinCount = 0;
        itemSelectedMaxCount = 100000;
    }

    /**
     * Allows zero or one selection; a click on the chosen item clears it.
     */
    public void setMaxOneSelect() {
        itemSelectedMinCount = 0;
        itemSelectedMaxCount = 1;
    }
}
