/*
 * Drives an editable list of materials on a worker stock form. Two int modes, material type and
 * return type, decide what each row shows: a pending-return label, serial number and time, red
 * colouring for repeat scans, and the delete icon. The quantity box and the plus and minus buttons
 * all write through one TextWatcher into the item's temp quantity. setReturnType refreshes every
 * row, but setMaterialType does not, so a new material type appears only after a later rebind.
 */
package android.fly.com.flystation.newui.inventory.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.StationMaterial;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import timber.log.Timber;

public class StationWorkerStockFormAdapter extends BaseQuickAdapter<StationMaterial, BaseViewHolder> {

    /**
     * Return type 1 combined with material type 1 turns on the serial number, the time and
     * repeat-scan colouring, and drops the pending-return label; the field is 0 until set.
     */
    private int mReturnType;
    private int mMaterialType;//1.瓶装类  2.物料类

    public StationWorkerStockFormAdapter() {
        super(R.layout.item_recycler_station_worker_stock_form_cell);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, StationMaterial item) {
        Timber.e(JSON.toJSONString(item));
        // For bottle items, the pending-return count is shown only when the return type is not 1;
        // for example, goods A with quantity 3 reads A(待还3).
        if (mMaterialType == 1 && 1 != mReturnType) {
            viewHolder.setText(R.id.tvName, item.getGoodsName() + "(待还" + item.getQuantity() + ")");
        } else {
            viewHolder.setText(R.id.tvName, item.getGoodsName());
        }
        // Both colour branches are set so that a recycled row never stays red after it has shown a
        // repeat scan.
        if(item.isRepeatScan() && mMaterialType == 1 && 1 == mReturnType) {
            viewHolder.setTextColor(R.id.tvName,Color.RED);
            viewHolder.setTextColor(R.id.tvSN,Color.RED);
            viewHolder.setTextColor(R.id.tvAddTime,Color.RED);
        } else {
            viewHolder.setTextColor(R.id.tvName,Color.BLACK);
            viewHolder.setTextColor(R.id.tvSN,Color.BLACK);
            viewHolder.setTextColor(R.id.tvAddTime,Color.BLACK);
        }

        if(mMaterialType == 1 && 1 == mReturnType) {
            viewHolder.setText(R.id.tvSN, item.getBucketSN());
            viewHolder.setText(R.id.tvAddTime, item.getAddTime());
        }


        EditText etNum = viewHolder.getView(R.id.etNum);

        Button btnAdd = viewHolder.getView(R.id.btnAdd);
        Button btnSub = viewHolder.getView(R.id.btnSub);

        viewHolder.setGone(R.id.ivDelete, !isCanDelete());
        viewHolder.setGone(R.id.llEditNum, isCanEditNum());
        viewHolder.setGone(R.id.tvSN, !isShowTVSN());
        viewHolder.setGone(R.id.tvAddTime, !isShowTVTime());

        // The watcher from the previous bind is removed from the reused EditText, so only the
        // current item is written.
        etNum.removeTextChangedListener((TextWatcher) etNum.getTag());
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty box or a lone minus sign is reset to 0. That setText fires this watcher
                // again with "0", which takes the else branch. Any other text goes to
                // Integer.parseInt, so text that is not an integer throws NumberFormatException.
                if (s == null || s.toString().isEmpty() || s.toString().equals("-")) {
                    etNum.setText("0");
                    item.setQuantityTemp(0);
                } else {
                    item.setQuantityTemp(Integer.parseInt(s.toString()));
                }
            }
        };
        etNum.addTextChangedListener(watcher);
        etNum.setTag(watcher);
        // Setting the text after the watcher is attached makes the watcher fire, so every bind
        // resets the temp quantity to the item's quantity.
        etNum.setText(String.valueOf(item.getQuantity()));

        btnAdd.setOnClickListener(v -> {
            // The new text passes through the watcher, which stores it as the temp quantity.
            etNum.setText(String.valueOf(Integer.parseInt(etNum.getText().toString().trim()) + 1));
        });

        btnSub.setOnClickListener(v -> {
            int num = Integer.parseInt(etNum.getText().toString().trim());
            // The minus button stops at 0: a value of 0 or below is rewritten as 0 instead of
            // going negative.
            if (num <= 0) {
                etNum.setText("0");
                return;
            }
            num--;
            etNum.setText(String.valueOf(num));
        });

    }

    /**
     * 是否可以删除
     */
    public boolean isCanDelete() {
        // True for return type 0 or 1 whatever the material type, and for material type 2 with any
        // return type.
        return mReturnType == 0 || mMaterialType == 2 || 1 == mReturnType;
    }

    /**
     * 是否可以编辑数量
     */
    public boolean isCanEditNum() {
        return 1 == mReturnType && mMaterialType == 1;
    }

    /**
     * 是否可以显示SN
     */
    public boolean isShowTVSN() {
        return  1 == mReturnType && mMaterialType == 1;
    }

    /**
     * 是否可以显示时间
     */
    public boolean isShowTVTime() {
        return  1 == mReturnType && mMaterialType == 1;
    }

    public void setMaterialType(int materialType) {
        mMaterialType = materialType;
    }

    public void setReturnType(int returnType) {
        mReturnType = returnType;
        notifyDataSetChanged();
    }
}
