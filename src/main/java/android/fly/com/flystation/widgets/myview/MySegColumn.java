/*
 * Builds a row of buttons in a LinearLayout that act as a segmented selector, one button per title
 * in itemTitleArr. Callers set the titles and any size, color or drawable fields (or a preset
 * through setDefault), then call reloadData to rebuild. A click selects its button at once and
 * tells the listener the index 100 ms later. itemBtnArr, filled by reloadData and read by
 * selectItem, links the two through each button's index tag.
 */
package android.fly.com.flystation.widgets.myview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.fly.com.flystation.R;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.SizeUtils;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class MySegColumn extends LinearLayout {

    /**
     * Optional; when null, clicks still change the selection but no one is told.
     */
    public MySegColumnListener mySegColumnListener = null;
    public MySegColumnListener getMySegColumnListener() {
        return mySegColumnListener;
    }
    public void setMySegColumnListener(MySegColumnListener mySegColumnListener) {
        this.mySegColumnListener = mySegColumnListener;
    }

    public MySegColumn(Context context) {
        super(context);
        init(context);
    }

    public MySegColumn(Context context, AttributeSet attrs) {
        super(context,attrs);
        init(context);
    }

    // 类
    public Context mContext = null;

    /**
     * Run by both constructors, so itemBtnArr and the default gray-red drawables and text colors
     * exist before any setter, setDefault or reloadData call.
     */
    public void init(Context context) {
        mContext = context;
        itemBtnArr = new ArrayList<>();

        // 默认方案的图片
        itemBGImageLeft = R.drawable.selector_mysegcolumn_left_gray_red;
        itemBGImageMid = R.drawable.selector_mysegcolumn_mid_gray_red;
        itemBGImageRight = R.drawable.selector_mysegcolumn_right_gray_red;
        itemBGImageSegLine = R.drawable.seg_line;

        // 默认方案的颜色
        itemFontColor = getResources().getColorStateList(R.color.selector_btn_darkgray_white);

    }

    /**
     * Rebuilds every child from the titles and style fields, so field changes show only after this
     * call; a null or empty title list returns early and keeps the old buttons. Exceptions are
     * printed and swallowed, which can leave a partly built row.
     */
    public void reloadData() {
        try {

            // 数据源检查
            if (itemTitleArr == null || itemTitleArr.size() == 0) { return; }

            // UI
            {
                // 复位
                this.removeAllViews();
                itemBtnArr.clear();

                for (int i = 0; i < itemTitleArr.size(); i++) { // 循环：子View

                    // 初始化
                    {
                        // 按钮
                        Button btn = new Button(mContext);

                        // 外观
                        btn.setText(itemTitleArr.get(i));
                        btn.setTextSize(itemFontSize);
                        btn.setTextColor(itemFontColor);

                        // First button gets the left drawable, last the right, others the middle;
                        // one title uses only the left, two give left then right.
                        if (i == 0) { btn.setBackgroundResource(itemBGImageLeft); }
                        else if (i == itemTitleArr.size() - 1) { btn.setBackgroundResource(itemBGImageRight);}
                        else { btn.setBackgroundResource(itemBGImageMid); }


                        // 尺寸
                        if (itemWidth != 0){
                            // Width is itemWidth dp or wrap-content, height itemHeight dp or 26 dp
                            // when zero; only wrapped buttons get 10 dp side padding.
                            if (itemHeight != 0){  //可以固定宽度及高度来设置每一个btn的详细宽度及高度
                                btn.setLayoutParams(new LinearLayout.LayoutParams(SizeUtils.dp2px(itemWidth), SizeUtils.dp2px(itemHeight)));
                                btn.setPadding(0, 0,0,0);
                            }else {
                                btn.setLayoutParams(new LinearLayout.LayoutParams(SizeUtils.dp2px(itemWidth), SizeUtils.dp2px(26)));
                                btn.setPadding(0, 0,0,0);
                            }
                        }else { //未设置宽度！
                            if (itemHeight != 0){
                                btn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, SizeUtils.dp2px(itemHeight)));
                                btn.setPadding(SizeUtils.dp2px(10), 0,SizeUtils.dp2px(10),0);
                            }else {
                                btn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, SizeUtils.dp2px(26)));
                                btn.setPadding(SizeUtils.dp2px(10), 0,SizeUtils.dp2px(10),0);
                            }
                        }

                        // Sets only the starting selection; with the default of 0 the first button
                        // starts selected, and an index outside the titles selects none.
                        if (itemSelectedIndex == i) { btn.setSelected(true); }




                        // 点击事件
                        btn.setTag(i);
                        // The tag holds the button's index, parsed back here; selectItem matches
                        // on the same tag.
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                itemClick(Integer.parseInt(v.getTag().toString()));
                            }
                        });

                        // 保存备用
                        itemBtnArr.add(btn);

                        // 布局
                        addView(btn);

                    }

                    // 分隔线

                    if (itemTitleArr.size() > 2 && i <= (itemTitleArr.size() - 1) - 1) {
                            // Separators follow every button but the last, and only with more than
                            // two titles: three titles give separators after buttons 0 and 1, two
                            // give none. Width is itemSegLineWidth in raw pixels.
                            View view = new View(mContext);
                            view.setLayoutParams(new LayoutParams(itemSegLineWidth , LayoutParams.MATCH_PARENT));
                            view.setBackgroundResource(itemBGImageSegLine);
                            addView(view);
                    }

                } // 循环：子View

            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selection changes right away; the listener call is posted on this view's queue to run 100 ms
     * later with the same index.
     */
    public void itemClick(final int itemIndex) {

        selectItem(itemIndex);

        // 延时100毫秒后通知监听者
        postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyClick(itemIndex);
            }
        }, 100);

    }

    public void notifyClick(int itemIndex) {
        if (mySegColumnListener != null) { mySegColumnListener.itemClick(itemIndex); }
    }

    // 属性

    // 尺寸
    // 单位：dp
    public float itemWidth = 0;
    /**
     * Zero for either size means unset: width wraps the text and height falls back to 26 dp.
     */
    public float itemHeight = 0;


    public int itemBGImageLeft;
    public int itemBGImageMid;
    public int itemBGImageRight;
    public int itemBGImageSegLine;    //分割线
    public ColorStateList itemFontColor;

    /**
     * Read by reloadData for the starting selection; selectItem changes it only when a button's
     * tag matches.
     */
    public int itemSelectedIndex = 0;

    /**
     * Passed to setTextSize, which reads it in sp.
     */
    public float itemFontSize = 16f;

    /**
     * Pixels, not dp; it skips dp2px.
     */
    public int itemSegLineWidth = 1;


    /**
     * Buttons from the last reloadData in title order, so position i holds the button tagged i.
     */
    public List<Button> itemBtnArr = null;

    public List<String> itemTitleArr = null;



    // 方法

    public void selectItem(final int itemIndex) {
        // Needs itemTitleArr set. The index is checked against the titles, not the built buttons,
        // so if titles changed since reloadData it may match no tag, leaving every button
        // deselected.
        if (itemIndex >= 0 && itemIndex < itemTitleArr.size()) {
                for (int i = 0; i < itemBtnArr.size(); i++) { // 循环：子View

                    Button btn = itemBtnArr.get(i);
                    if (Integer.parseInt(btn.getTag().toString()) == itemIndex) {
                        itemSelectedIndex = itemIndex;
                        btn.setSelected(true);
                    } else {
                        btn.setSelected(false);
                    }

                } // 循环：子View
        }
    }

    // 一键设定
    public void setDefault(int kind) {

        // Kind 1 gives 22 dp height and 14 sp text; kind 2 gives 36 dp, 16 sp and gray-blue
        // drawables; other values change nothing. Call before reloadData.
        if (kind == 1) {
            itemHeight = 22;
            itemFontSize = 14f;
        }else if (kind == 2) {
            itemHeight = 36;
            itemFontSize = 16f;
            itemBGImageLeft = R.drawable.selector_mysegcolumn_left_gray_blue;
            itemBGImageMid = R.drawable.selector_mysegcolumn_mid_gray_blue;
            itemBGImageRight = R.drawable.selector_mysegcolumn_right_gray_blue;
        }
    }

}
