/*
 * Collects a quantity for converting stock between a parent goods and its child goods, either
 * packing children into parents or unpacking parents into children. The caller sets the mode, the
 * item and the listener through the chained setters before the views are built, because initView
 * reads type and packItem once and dereferences packItem without a null check. While the user
 * types, a watcher previews the converted count; confirm validates the number against stock and
 * the item's quantity ratio, hands it to the listener and dismisses.
 */
package android.fly.com.flystation.newui.inventory.dialog;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.StationStockUnpackItem;
import android.fly.com.flystation.dialog.BaseDialogFragment;
import android.fly.com.flystation.widgets.myview.MyColorString;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.blankj.utilcode.util.StringUtils;

public class InventoryUnpackDialog extends BaseDialogFragment {
    private Button btnCancel;
    private Button btnConfirm;
    private TextView tvChildGoodsName;
    private TextView tvParentGoodsName;
    private AppCompatEditText etInput;
    private TextView tvResultCount;
    private TextView tvTransferName;
    private TextView tvTransferProportion;
    private TextView tvTitle;
    private StationStockUnpackItem packItem;
    /**
     * Defaults to unpacking when setType is never called; any value other than TYPE_PACK is
     * treated as unpacking, since only equality with TYPE_PACK is tested.
     */
    private int type = TYPE_UNPACK;
    public static final int TYPE_PACK = 1;
    public static final int TYPE_UNPACK = 2;
    private OnPositiveClickListener onPositiveClickListener;

    public static InventoryUnpackDialog newInstance() {
        Bundle args = new Bundle();
        InventoryUnpackDialog fragment = new InventoryUnpackDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public InventoryUnpackDialog setType(int type) {
        this.type = type;
        return this;
    }

    public InventoryUnpackDialog setPackItem(StationStockUnpackItem packItem) {
        this.packItem = packItem;
        return this;
    }

    public InventoryUnpackDialog setOnPositiveClickListener(OnPositiveClickListener onPositiveClickListener) {
        this.onPositiveClickListener = onPositiveClickListener;
        return this;
    }

    @Override
    protected void initView(View root) {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTransferName = (TextView) findViewById(R.id.tvTransferName);
        tvTransferProportion = (TextView) findViewById(R.id.tvTransferProportion);
        tvParentGoodsName = (TextView) findViewById(R.id.tvParentGoodsName);
        tvChildGoodsName = (TextView) findViewById(R.id.tvChildGoodsName);
        etInput = (AppCompatEditText) findViewById(R.id.etInput);
        tvResultCount = (TextView) findViewById(R.id.tvResultCount);
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        btnCancel = (Button) findViewById(R.id.btnCancel);

        tvTransferProportion.setText(createTransferProportion(type, packItem));
        boolean isPack = type == TYPE_PACK;
        // When packing, the source is the child goods and the target is the parent goods
        tvParentGoodsName.setText(isPack ? packItem.getChildGoodsName() : packItem.getParentGoodsName());
        tvChildGoodsName.setText(isPack ? packItem.getParentGoodsName() : packItem.getChildGoodsName());
        tvTitle.setText(isPack ? "打包确认" : "拆包确认");
        tvTransferName.setText(isPack ? "打包为" : "拆包为");

        btnConfirm.setOnClickListener(v -> {
            String text = getTextString(etInput);
            if (StringUtils.isEmpty(text)) {
                showShort(isPack ? "请输入需要打包的商品数量" : "请输入需要拆包的商品数量");
                return;
            }
            // Only emptiness is checked before parsing; the number is in units of the source
            // goods, child goods when packing and parent goods when unpacking.
            int num = Integer.parseInt(text);
            if (num <= 0) {
                showShort(isPack ? "请输入正确的需要打包的商品数量" : "请输入正确的需要拆包的商品数量");
                return;
            }
            // Packing checks, in order, that the number does not exceed the child stock, is not
            // below the ratio and divides evenly by it: with quantity 6, input 12 passes, 4 fails
            // the second check and 9 fails the third.
            if (isPack) {
                if (num > packItem.getChildStockNum()) {
                    showShort("打包数量不能大于当前库存数" + packItem.getChildStockNum());
                    return;
                }
                if (num <packItem.getQuantity()) {
                    showShort("打包数量必须大于" + packItem.getQuantity());
                    return;
                }
                if (num % packItem.getQuantity() != 0) {
                    showShort("打包数量必须是" + packItem.getQuantity() + "的整数倍");
                    return;
                }
            } else {
                // Unpacking only bounds the number by the parent stock from getStockNum, with no
                // ratio check.
                if (num > packItem.getStockNum()) {
                    showShort("拆包数量不能大于当前库存数" + packItem.getStockNum());
                    return;
                }
            }
            // The dialog closes whether or not a listener was set, and the listener runs before it
            // does; every early return above leaves the dialog open for correction.
            if (onPositiveClickListener != null) {
                onPositiveClickListener.onConfirm(num);
            }
            dismiss();
        });

        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied field resets the preview to 0 instead of parsing an empty string.
                if (s == null || StringUtils.isEmpty(s.toString())) {
                    tvResultCount.setText("0");
                    return;
                }
                int num = Integer.parseInt(s.toString());
                // Packing divides by the ratio with integer division and unpacking multiplies:
                // with quantity 6, typing 14 while packing shows 2, and typing 3 while unpacking
                // shows 18.
                num = isPack ? (num / packItem.getQuantity()) : (num * packItem.getQuantity());
                tvResultCount.setText(String.valueOf(num));
            }
        });

        btnCancel.setOnClickListener(v->dismiss());
    }

    /**
     * Builds the two-colour ratio label; packing shows quantity:1 and unpacking 1:quantity, so
     * quantity 6 gives 6:1 or 1:6.
     */
    private SpannableStringBuilder createTransferProportion(int type, StationStockUnpackItem packItem) {
        boolean isPack = type == TYPE_PACK;
        MyColorString colorString = new MyColorString();
        colorString.append(isPack ? "打包比例为" : "拆包比例为", getCompatColor(R.color.txtPrimary));
        colorString.append(isPack ? packItem.getQuantity() + ":1" : "1:" + packItem.getQuantity(),
                getCompatColor(R.color.txtSuccess));
        return colorString.getString();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_inventory_unpack;
    }

    /**
     * Receives the validated count in source units, always at least 1, just before the dialog
     * dismisses.
     */
    public interface OnPositiveClickListener {
        void onConfirm(int num);
    }
}
