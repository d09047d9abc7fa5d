/*
 * Binds StationMaterial rows of a worker stock form, and two codes decide what each row shows:
 * mReturnType and mMaterialType, both 0 until set. When both are 1, the row shows the bucket
 * serial and add time, paints repeat scans red and hides llEditNum. With material type 1 and any
 * other return type, the pending quantity follows the name. Each row's quantity field feeds
 * quantityTemp through a watcher and the plus and minus buttons, starting from the item's quantity
 * at every bind.
 */
package android.fly.com.flystation.ui.inventory.adapter;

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

    private int mReturnType;
    private int mMaterialType;

    public StationWorkerStockFormAdapter() {
        super(R.layout.item_recycler_station_worker_stock_form_cell);
    }

    @Override
    protected void convert(BaseViewHolder holder, StationMaterial item) {
        Timber.e(JSON.toJSONString(item));
        // Material type 1 with return type 0 gives the name followed by the bracketed pending
        // quantity. Material type 2 gives the bare name, whatever the return type.
        if(mMaterialType==1&&1 != mReturnType  ){
            holder.setText(R.id.tvName, item.getGoodsName() + "(待还" + item.getQuantity() + ")");
        } else {
            holder.setText(R.id.tvName, item.getGoodsName());
        }
        if (item.isRepeatScan() && mMaterialType==1 && 1 == mReturnType) {
            holder.setTextColor(R.id.tvName, Color.RED);
            holder.setTextColor(R.id.tvSN, Color.RED);
            holder.setTextColor(R.id.tvAddTime, Color.RED);
        } else {
            holder.setTextColor(R.id.tvName, Color.BLACK);
            holder.setTextColor(R.id.tvSN, Color.BLACK);
            holder.setTextColor(R.id.tvAddTime, Color.BLACK);
        }
        EditText etNum = holder.getView(R.id.etNum);
        Button btnAdd = holder.getView(R.id.btnAdd);
        Button btnSub = holder.getView(R.id.btnSub);
        if(mMaterialType==1&&1 == mReturnType){
            holder.setText(R.id.tvSN,item.getBucketSN());
            holder.setText(R.id.tvAddTime,item.getAddTime());
        }
        holder.setGone(R.id.ivDelete, !isCanDelete());
        holder.setGone(R.id.llEditNum, isCanEditNum());
        holder.setGone(R.id.tvSN, !isShowTVSN());
        holder.setGone(R.id.tvAddTime, !isShowTVTime());
        // The watcher of the item bound to this view before is removed, so typing writes
        // quantityTemp only into this row's item.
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
                // Empty text or a lone minus sign becomes 0. The setText runs this method again
                // with "0", and the else branch sets quantityTemp to 0 once more.
                if (s == null || s.toString().isEmpty() || s.toString().equals("-")) {
                    etNum.setText("0");
                    item.setQuantityTemp(0);
                } else {
                    item.setQuantityTemp( Integer.parseInt(s.toString()));
                }
            }
        };
        etNum.addTextChangedListener(watcher);
        etNum.setTag(watcher);
        // The text is set after the watcher is attached, so the watcher copies the item's quantity
        // into quantityTemp. A row that is bound again therefore drops any number typed before.
        etNum.setText(String.valueOf(item.getQuantity()));
        btnAdd.setOnClickListener(view -> {
            int num = Integer.parseInt(etNum.getText().toString().trim());
            etNum.setText(String.valueOf(num + 1));
        });
        btnSub.setOnClickListener(view -> {
            int num = Integer.parseInt(etNum.getText().toString().trim());
            // The count never goes below 0 here: a field at 0 stays 0, and 3 becomes 2.
            if (num <= 0) {
                etNum.setText("0");
            } else {
                etNum.setText(String.valueOf(num - 1));
            }
        });
    }

    /**
     * True for return type 0 or 1 with any material type, and for material type 2 with any return
     * type.
     */
    public boolean isCanDelete() {
        return mReturnType == 0||mMaterialType==2|| 1 == mReturnType;
    }

    public boolean isCanEditNum() {
        // This check and the two below share one condition, so the serial, the time and llEditNum
        // switch together.
        return 1 == mReturnType&&mMaterialType==1;
    }

    public boolean isShowTVSN() {
        return 1 == mReturnType &&mMaterialType==1;
    }

    public boolean isShowTVTime() {
        return 1 == mReturnType&&mMaterialType==1;
    }

    /**
     * Does not bind the rows again, so on its own it takes effect at the next bind. Call it before
     * setReturnType, whose notifyDataSetChanged applies both codes at once.
     */
    public void setMaterialType(int type) {
        mMaterialType = type;
    }
    public void setReturnType(int type) {
        mReturnType = type;
        notifyDataSetChanged();
    }
}
