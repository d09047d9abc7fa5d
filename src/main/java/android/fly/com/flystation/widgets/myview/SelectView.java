/*
 * A RelativeLayout widget that shows the current choice as a title label beside an image button,
 * and lets the user pick from a list of titles in a pop-up window. reloadData builds one MyButton
 * per entry of itemTitleArr and marks those whose index string is in itemSelectedIndexArr. Tapping
 * the image button inflates the window once, lays the buttons out, and hands it to itemPopView.
 * Button clicks are checked against the min and max counts, and then updateItemSelectedIndexArr
 * rebuilds the indexes from the button states. Callers set itemTitleArr, itemPopView and the
 * selection mode before reloadData, which needs the SelectViewTitle and SelectViewButton children
 * present.
 */
package android.fly.com.flystation.widgets.myview;

import android.content.Context;
import android.fly.com.flystation.R;
import android.fly.com.flystation.widgets.myui.MyButton;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;

import java.util.ArrayList;
import java.util.List;

/// <summary>
/// 选择控件
/// </summary>
public class SelectView extends RelativeLayout {
    //属性
    public String userTag;

    //其他
    private LayoutInflater mInflater;
    public Context myContext;
    public TextView itemTitleLabel;
    public ImageView itemTitleBtn;
    public List<MyButton> itemBtnArr;
    public LinearLayout itemPopWindowView;
    public TextView itemPopWindowTitleTextView;
    public ScrollView itemPopWindowScrollView;
    public LinearLayout itemPopWindowContent;
    public Button itemPopWindowButton;
    public PopView itemPopView;
    public String groupTag;
    /**
     * Cache of the titles for the selected indexes, refilled by itemSelectedTitleArr().
     * updateItemSelectedIndexArr reads its previous contents before refilling it, to tell whether
     * the selection changed.
     */
    private List<String> itemSelectedTitleArr;

    //属性
    public List<String> itemTitleArr;
    /**
     * Lower and upper limits on how many buttons may be selected. With the defaults of 1 and 1, a
     * click replaces the current choice, radio-style.
     */
    public int itemSelectedMinCount;
    public int itemSelectedMaxCount;
    /**
     * Limits on the label width, in dp. drawTitleLabel wraps the label inside this range and pins
     * it to the nearer bound outside it.
     */
    public int itemTitleMinWidth;
    public int itemTitleMaxWidth;
    public int itemTitleHeight;
    /**
     * Number of buttons per row in the pop-up; 1 stacks them vertically, larger values group them
     * into weighted horizontal rows.
     */
    public int itemPerRowBtnCount;
    public String itemPopTitle;
    public String itemChooseTitle;
    /**
     * Selected positions stored as decimal strings such as "0" or "2", not as integers.
     */
    public List<String> itemSelectedIndexArr;

    //代理
    public SelectViewListener selectViewListener = null;
    public SelectViewListener getSelectViewListener() {
        return selectViewListener;
    }
    public void setSelectViewListener(SelectViewListener selectViewListener) {
        this.selectViewListener = selectViewListener;
    }

    /**
     * Forwards the PopView show and hide events to the _This methods, and always allows the window
     * to hide.
     */
    public PopViewListener popViewListener = null;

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

    //region 公用方法

    //初始化方法
    public void init(Context context) {
        // Runs from every constructor, so the defaults below hold before any attribute or caller
        // changes them.
        try {
            myContext = context;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            //属性
            itemSelectedMinCount = 1;
            itemSelectedMaxCount = 1;
            itemTitleMinWidth = 30;
            itemTitleMaxWidth = 9999;
            itemTitleHeight = 39;
            itemPerRowBtnCount = 1;
            //其他
            itemBtnArr = new ArrayList<MyButton>();
            //值
            itemPopTitle = "请选择";
            itemChooseTitle = "请选择";
            //绑定事件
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
        } catch (Exception e) {
            System.out.println("SelectView init Exception:" + e);
        }
    }

    //刷新数据方法
    public void reloadData() {
        try {
            // With no titles, returns before touching any child view or selection list.
            if (itemTitleArr == null || itemTitleArr.size() == 0) {
                return;
            }
            //base
            if (itemSelectedIndexArr == null) {
                itemSelectedIndexArr = new ArrayList<String>();
            }
            if (itemSelectedTitleArr == null) {
                itemSelectedTitleArr = new ArrayList<String>();
            }
            //单选默认勾上第一项
            if (itemSelectedMinCount > 0 && itemSelectedIndexArr.size() == 0) {
                // Pre-selects the first item whenever at least one selection is required and none
                // was given.
                itemSelectedIndexArr.add("0");
            }
            //标签
            itemTitleLabel = (TextView) findViewById(R.id.SelectViewTitle);
            //按钮
            itemTitleBtn = (ImageView) findViewById(R.id.SelectViewButton);
            //绑定事件
            itemTitleBtn.setOnClickListener(new OnClickListener()
            {
                public void onClick(View v)
                {
                    itemTitleBtnClick();
                }
            });
            //绘制Title
            drawTitleLabel();
            //删除复选框
            itemBtnArr.clear();
            //绘制复选框
            for (int i = 0; i < itemTitleArr.size(); i++) {
                // Inflated without a parent, so each button has no layout params until a container
                // adds it. The window is reset to null at the end of this method, so the next tap
                // rebuilds it from these new buttons.
                final MyButton checkBoxCell = (MyButton) mInflater.inflate(R.layout.public_selectview_checkbox, null, false);
                checkBoxCell.setText(itemTitleArr.get(i));
                checkBoxCell.groupTag = "CheckBox";
                // The tag holds the position, but selection tracking uses the button's place in
                // itemBtnArr instead.
                checkBoxCell.setTag(i);
                checkBoxCell.setOnClickListener(new OnClickListener()
                {
                    public void onClick(View v)
                    {
                        checkBoxClick(v);
                    }
                });
                //默认勾上
                if (itemSelectedIndexArr.contains(String.valueOf(i))) {
                    checkBoxCell.setSelected(true);
                }
                itemBtnArr.add(checkBoxCell);
            }
            //popWindowView清空,以便重新绘制
            itemPopWindowView = null;
        } catch (Exception e) {
            System.out.println("SelectView reloadData Exception:" + e);
        }
    }

    //按钮点击
    public void itemTitleBtnClick() {
        //生成popWindow
        if (itemPopWindowView == null) {
            // Built only when no window exists, so later taps reuse it, along with the button
            // states it holds, until reloadData runs again.
            itemPopWindowView = (LinearLayout) mInflater.inflate(R.layout.public_selectview_window, null, false);
            itemPopWindowTitleTextView = (TextView) itemPopWindowView.findViewById(R.id.SelectViewWindowTitle);
            itemPopWindowScrollView = (ScrollView) itemPopWindowView.findViewById(R.id.SelectViewWindowScrollView);
            itemPopWindowContent = (LinearLayout) itemPopWindowView.findViewById(R.id.SelectViewWindowContent);
            itemPopWindowButton = (Button) itemPopWindowView.findViewById(R.id.SelectViewWindowButton);
            //初始化窗口
            itemPopWindowTitleTextView.setText(itemPopTitle);
            itemPopWindowButton.setOnClickListener(new OnClickListener()
            {
                public void onClick(View v)
                {
                    popViewBtnClick();
                }
            });
            //删除内容
            itemPopWindowContent.removeAllViews();
            //绘制内容
            for (int i = 0; i < itemBtnArr.size(); i++) {
                // Vertical case: addView gives the button default LinearLayout params, so the cast
                // on the next lines only works after the button is added.
                if (itemPerRowBtnCount == 1) {
                    MyButton checkBoxCell = itemBtnArr.get(i);
                    itemPopWindowContent.addView(checkBoxCell);
                    LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) checkBoxCell.getLayoutParams();
                    layoutParam.setMargins(0, SizeUtils.dp2px(2), 0, SizeUtils.dp2px(2));
                    checkBoxCell.setLayoutParams(layoutParam);
                } else if (i % itemPerRowBtnCount == 0) {
                    // A new row starts at every multiple of itemPerRowBtnCount. For example, 5
                    // buttons at 2 per row start rows at i = 0, 2 and 4.
                    LinearLayout horLineView = new LinearLayout(this.myContext);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    horLineView.setLayoutParams(layoutParams);
                    horLineView.setOrientation(LinearLayout.HORIZONTAL);
                    // Runs from i up to the last index of this row, capped by the list end, so the
                    // final row may be short. With 5 buttons at 2 per row, the row at i = 4 holds
                    // only button 4.
                    for (int j = i; j <= Math.min(i + itemPerRowBtnCount, itemBtnArr.size()) - 1; j++) {
                        MyButton checkBoxCell = itemBtnArr.get(j);
                        float weight = 1;
                        //行内最后一个按钮占满剩余的位置
                        if (j == Math.min(i + itemPerRowBtnCount, itemBtnArr.size()) - 1) {
                            // Widens the last button to cover the empty slots. With 3 per row and
                            // 5 buttons, the row at i = 3 ends at 4, giving weight 3 - 4 % 3 = 2.
                            // A full row ending at 2 gives 3 - 2 % 3 = 1.
                            weight = itemPerRowBtnCount - (Math.min(i + itemPerRowBtnCount, itemBtnArr.size()) - 1) % itemPerRowBtnCount;
                        }
                        // Zero width plus a weight makes the row divide its width by weight
                        // instead of by text size.
                        checkBoxCell.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
                        LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) checkBoxCell.getLayoutParams();
                        layoutParam.setMargins(0, SizeUtils.dp2px(2), 0, SizeUtils.dp2px(2));
                        checkBoxCell.setLayoutParams(layoutParam);
                        horLineView.addView(checkBoxCell);
                    }
                    itemPopWindowContent.addView(horLineView);
                }
            }
        }

        //弹出view
        if (itemPopView != null && itemPopWindowView != null) {
            // Nothing is shown unless a caller has assigned itemPopView.
            itemPopView.setWindowView(itemPopWindowView);
            itemPopView.setPopViewListener(popViewListener);
            if (selectViewListener != null) {
                selectViewListener.selectViewPopViewWillShow();
            }
            itemPopView.showPopView();
        }
    }

    //弹窗确定按钮帮点击
    public void popViewBtnClick() {
        if (selectViewListener != null) {
            selectViewListener.selectViewPopViewWillHidden();
        }
        // Stays disabled until the pop view reports that it has shown or hidden, so repeated taps
        // do not call hiddenPopView again in between.
        itemPopWindowButton.setEnabled(false);
        itemPopView.hiddenPopView();
    }

    //弹出框展现成功
    public void popViewDidShow_This() {
        if (selectViewListener != null) {
            selectViewListener.selectViewPopViewDidShow();
        }
        if (itemPopWindowButton != null) {
            itemPopWindowButton.setEnabled(true);
        }
    }

    //弹出框隐藏成功
    public void popViewDidHidden_This() {
        if (selectViewListener != null) {
            selectViewListener.selectViewPopViewDidHidden();
        }
        if (itemPopWindowButton != null) {
            itemPopWindowButton.setEnabled(true);
        }
    }

    //绘制title栏方法
    public void drawTitleLabel() {
        try {
            // Joins the selected titles with "、". When nothing is selected, the placeholder
            // itemChooseTitle is shown instead.
            String text = joinArr(itemSelectedTitleArr(), "、");
            if (text.length() == 0) {
                text = itemChooseTitle;
            }
            itemTitleLabel.setText(text);
            // The text is measured in pixels, padding is added, and the sum is converted to dp so
            // it can be compared with the dp limits.
            int textWidth = SizeUtils.px2dp(getTextViewLength(itemTitleLabel, text) + itemTitleLabel.getPaddingLeft() + itemTitleLabel.getPaddingRight());
            //宽度不处于(最小宽度&最大宽度)之间则固定,否则自动适应
            if (textWidth < itemTitleMinWidth || textWidth > itemTitleMaxWidth) {
                // Clamps to the range. With the defaults, a 20 dp text gets a fixed 30 dp width,
                // while a 50 dp text falls in range and wraps its content.
                int newWidth = Math.max(itemTitleMinWidth, Math.min(textWidth, itemTitleMaxWidth));
                itemTitleLabel.setLayoutParams(new LayoutParams(SizeUtils.dp2px(newWidth), SizeUtils.dp2px(itemTitleHeight)));
            } else {
                itemTitleLabel.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, SizeUtils.dp2px(itemTitleHeight)));
            }
        } catch (Exception e) {
            System.out.println("SelectView drawTitleLabel Exception:" + e);
        }
    }

    //已经选择项下标
    public List<String> itemSelectedIndexArr() {
        // Returns a copy, so callers cannot change the internal list through it.
        return new ArrayList<String>(itemSelectedIndexArr);
    }

    //已经选择项标题
    public List<String> itemSelectedTitleArr() {
        // Refills the same list from itemTitleArr. An index that is not a number or is out of
        // range throws from here.
        itemSelectedTitleArr.clear();
        for (int i = 0; i < itemSelectedIndexArr.size(); i++) {
            int index = Integer.parseInt(itemSelectedIndexArr.get(i));
            itemSelectedTitleArr.add(itemTitleArr.get(index));
        }
        return itemSelectedTitleArr;
    }

    //代码触发选择
    public void selectItem(List<String> arr) {
        for (int i = 0; i < itemBtnArr.size(); i++) {
            MyButton cb = itemBtnArr.get(i);
            // Selects exactly the listed positions and clears all the others. Beyond requiring a
            // max above zero, it does not check the count against the limits.
            if (arr != null && arr.contains(String.valueOf(i)) && itemSelectedMaxCount > 0) {
                cb.setSelected(true);
            } else {
                cb.setSelected(false);
            }
        }
        updateItemSelectedIndexArr();
    }

    //复选按钮点击
    public void checkBoxClick(View v) {
        try {
            MyButton checkBoxCell = (MyButton) v;
            //允许点击的才继续下一步
            if (selectViewListener != null) {
                // The listener can veto a click, leaving every button unchanged.
                if (!selectViewListener.selectViewItemAllowClick(checkBoxCell)) {
                    return;
                }
            }
            //取消选中的时候允许&选中的时候允许
            if (checkBoxCell.isSelected()) {
                // Deselecting is allowed when no minimum applies or when more than the minimum are
                // selected. For example, with min 1 and one item selected, the click is ignored.
                if (itemSelectedMinCount == 0) {
                    checkBoxCell.setSelected(false);
                } else if (itemSelectedIndexArr.size() > itemSelectedMinCount) {
                    checkBoxCell.setSelected(false);
                }
            } else {
                // With a max of 1, the clicked button becomes the only selected one, whatever was
                // selected before.
                if (itemSelectedMaxCount == 1) {
                    for (int i = 0; i < itemBtnArr.size(); i++) {
                        MyButton cb = itemBtnArr.get(i);
                        if (cb.equals(checkBoxCell)) {
                            cb.setSelected(true);
                        } else {
                            cb.setSelected(false);
                        }
                    }
                } else if (itemSelectedIndexArr.size() < itemSelectedMaxCount) {
                    // Added only while below the maximum; at the limit, the click does nothing.
                    checkBoxCell.setSelected(true);
                }
            }
            //刷新下选择的index
            updateItemSelectedIndexArr();
        } catch (Exception e) {
            System.out.println("SelectView checkBoxClick Exception:" + e);
        }
    }

    //更新选择的index集合
    public void updateItemSelectedIndexArr() {
        try {
            // The titles last built are captured before the indexes are rebuilt, so the comparison
            // below fires the change callback only when the visible selection actually differs, not
            // on every click.
            String selectTitle = joinArr(itemSelectedTitleArr);
            // Rebuilt from the button states in list order, so the indexes are always ascending,
            // whatever the click order.
            itemSelectedIndexArr.clear();
            for (int i = 0; i < itemBtnArr.size(); i++) {
                MyButton cb = itemBtnArr.get(i);
                if (cb.isSelected()) {
                    itemSelectedIndexArr.add(String.valueOf(i));
                }
            }
            //标题变动则重新绘制
            if (!selectTitle.equals(joinArr(itemSelectedTitleArr()))) {
                // Reached only when the joined titles differ from the snapshot, so clicks that
                // change nothing neither redraw the label nor notify the listener.
                drawTitleLabel();
                if (selectViewListener != null) {
                    selectViewListener.selectViewItemSelectedChange();
                }
            }
        } catch (Exception e) {
            System.out.println("SelectView updateItemSelectedIndexArr Exception:" + e);
        }
    }

    //代码触发选择
    public void selectItemByIndex(int i) {
        List<String> arr = new ArrayList<String>();
        // Replaces the whole selection with this single position.
        arr.add(String.valueOf(i));
        selectItem(arr);
    }

    //单选
    public void setSingleSelect() {
        itemSelectedMinCount = 1;
        itemSelectedMaxCount = 1;
    }

    //多选
    public void setMultSelect() {
        itemSelectedMinCount = 0;
        // A maximum this large acts as no practical limit, and a minimum of zero allows an empty
        // selection.
        itemSelectedMaxCount = 100000;
    }

    //任意或者单选
    public void setMaxOneSelect() {
        // Allows either no selection or exactly one; a new click replaces the previous choice.
        itemSelectedMinCount = 0;
        itemSelectedMaxCount = 1;
    }


    //endregion

    //region 私有方法

    //获取字符串长度
    private float getTextViewLength(TextView textView, String text) {
        TextPaint paint = textView.getPaint();
        // 得到使用该paint写上text的时候,像素为多少
        float textLength = paint.measureText(text);
        return textLength;
    }

    //字符串数组拼接为字符串
    private String joinArr(List<String> arr, String separator) {
        // The separator goes only between items, so an empty list yields "" and a single item has
        // no separator.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < arr.size(); i++) {
            String item = arr.get(i);
            builder.append(item);
            if (i < arr.size() - 1) {
                builder.append(separator);
            }
        }
        return builder.toString();
    }

    //字符串数组拼接为字符串
    private String joinArr(List<String> arr) {
        return joinArr(arr, "");
    }

    //endregion
}
