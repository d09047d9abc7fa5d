/*
 * Shows one purchase cart row and lets the user change its quantity in three ways: the plus
 * button, the minus button, or tapping the number to type a value in a stepper dialog. Each path
 * writes the new count to the number text and to the bound item from CartViewHolder, which is cast
 * to PurchaseGoodsListResult.ListDTO. It then calls onNeedCalculate so the subclass can refresh
 * totals. The bound item must be a ListDTO before any of these views is clicked.
 */
package android.fly.com.flystation.newui.purchase.adapter.cart;

import android.content.Context;
import android.fly.com.flystation.R;
import android.fly.com.flystation.data.result.PurchaseGoodsListResult;
import android.fly.com.flystation.dialog.StepperDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldevo.core.base.ToastAction;
import com.ocnyang.cartadapter.viewholder.CartViewHolder;

import timber.log.Timber;

public abstract class ChildViewHolder extends CartViewHolder implements View.OnClickListener, ToastAction {

    public TextView tvGoodsName;
    public ImageView ivGoodsPic;
    public ImageView ivSub;
    public TextView tvNum;
    public ImageView ivAdd;
    public TextView tvPrice;
    public LinearLayout llTicket;
    public TextView tvTicketNumDesc;
    public TextView tvTicketNum;
    public CheckBox checkbox;
    public TextView tvManufacturer;
    private Context mContext;

    /**
     * The checkbox id goes to CartViewHolder. Only the minus button, plus button and number text
     * get this holder as their click listener, so onClick sees only those three ids.
     */
    public ChildViewHolder(Context context, View itemView, int chekbox_id) {
        super(itemView, chekbox_id);
        mContext = context;
        tvGoodsName = itemView.findViewById(R.id.tvGoodsName);
        ivAdd = itemView.findViewById(R.id.ivAdd);
        ivSub = itemView.findViewById(R.id.ivSub);
        tvNum = itemView.findViewById(R.id.tvNum);
        ivGoodsPic = itemView.findViewById(R.id.ivGoodsPic);
        tvPrice = itemView.findViewById(R.id.tvPrice);
        llTicket = itemView.findViewById(R.id.llTicket);
        tvTicketNumDesc = itemView.findViewById(R.id.tvTicketNumDesc);
        tvTicketNum = itemView.findViewById(R.id.tvTicketNum);
        checkbox = itemView.findViewById(R.id.checkbox);
        tvManufacturer = itemView.findViewById(R.id.tvManufacturer);
        ivSub.setOnClickListener(this);
        ivAdd.setOnClickListener(this);
        tvNum.setOnClickListener(this);
    }

    /**
     * Runs after each accepted quantity change, once the item already holds the new count.
     */
    public abstract void onNeedCalculate();

    @Override
    public void onClick(View v) {
        int sum;
        switch (v.getId()) {
            case R.id.ivAdd://+
                // The shown text is parsed, so it must be a plain integer string; "3" becomes 4.
                // Any other text throws NumberFormatException.
                sum = Integer.parseInt(tvNum.getText().toString()) + 1;
                tvNum.setText(String.valueOf(sum));
                ((PurchaseGoodsListResult.ListDTO) mICartItem).setQuantity(sum);
                onNeedCalculate();
                break;
            case R.id.ivSub://-
                sum = Integer.parseInt(tvNum.getText().toString());
                // The count stops at zero: "1" becomes 0, but "0" stays 0, and then neither the
                // item is written nor onNeedCalculate called.
                if (sum > 0) {
                    sum--;
                    tvNum.setText(String.valueOf(sum));
                    ((PurchaseGoodsListResult.ListDTO) mICartItem).setQuantity(sum);
                    onNeedCalculate();
                }
                break;
            case R.id.tvNum:
                Timber.e("CommonPopupInputDialog");

                // This local shadows the field only to read the current quantity as the dialog's
                // starting text. The callback writes back through this.mICartItem.
                PurchaseGoodsListResult.ListDTO mICartItem = (PurchaseGoodsListResult.ListDTO)this.mICartItem;
                // The title reads "edit purchase quantity". Input is limited to 10 characters, and
                // the positive callback receives the entered count.
                StepperDialog.newInstance(mContext)
                        .setTitle("修改进货数量")
                        .setInputMessage(mICartItem.getQuantity()+"")
                        .setMaxLength(10)
                        .setPositive((count, dialog) -> {
                            ((PurchaseGoodsListResult.ListDTO)this.mICartItem).setQuantity(count);
                            // Unlike the buttons, the item is written before the text here. Both
                            // are done before onNeedCalculate runs.
                            tvNum.setText(count+"");
                            onNeedCalculate();
                        })
                        .showDialog();
                break;
        }
    }
}
