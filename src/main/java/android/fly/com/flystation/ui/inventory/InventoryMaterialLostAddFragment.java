/*
 * Form for registering lost material: pick a product, set a lost count with a stepper, enter a
 * unit price and a note, and see the total as count × price. loadProducts fills the product list
 * from OrderModel for the current station, appends one hand-built product and preselects the first
 * entry. Two TextWatchers, one on price and one on count, recompute the total, and both read the
 * shared mSelectedStationProduct. commit checks the fields, asks for confirmation, sends the
 * record through InventoryModel.addLostMaterial, and on success resets the form and posts
 * MaterialLostAddEvent on EventBus.
 */
package android.fly.com.flystation.ui.inventory;

import android.fly.com.flystation.MyApplication;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.StationProduct;
import android.fly.com.flystation.data.result.CollectionInfoDataResult;
import android.fly.com.flystation.data.result.CommonResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.dialog.StationProductSelectDialog;
import android.fly.com.flystation.model.InventoryModel;
import android.fly.com.flystation.model.OrderModel;
import android.fly.com.flystation.newui.inventory.event.MaterialLostAddEvent;
import android.fly.com.flystation.widgets.myview.LoadingView;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * 物资丢失
 */
public class InventoryMaterialLostAddFragment extends BaseFragment {

    
    /**
     * Replaced wholesale by the server list in loadProducts; this same list is handed to the
     * selection dialog.
     */
    private List<StationProduct> mStationProducts = new ArrayList<>();
    /**
     * When this is null no total is computed and commit refuses to submit.
     */
    private StationProduct  mSelectedStationProduct;
    private InventoryModel inventoryModel;
    
    private AppCompatButton btnSelectProducts;

    private Button btnStepperLeftSub;
    private EditText etStepperLeftNum; //丢失数量
    private Button btnStepperLeftAdd;
    private EditText etAmount;  //单价
    private EditText etMark; //备注
    private TextView tvTotalAmountCount;
    private LinearLayout llStepperLeft;
    private Button btnCommit;

    private LoadingView loadingView; //加载动画

    public static InventoryMaterialLostAddFragment newInstance() {
        //用于保存需要传递的参数
        Bundle args = new Bundle();
        InventoryMaterialLostAddFragment fragment = new InventoryMaterialLostAddFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        // A separate InventoryModel instance is created here and used only for addLostMaterial;
        // product loading goes through OrderModel.getInstance() instead.
        inventoryModel = new InventoryModel();
    }

    @Override
    protected void initViews(View rootView) {
        btnSelectProducts = (AppCompatButton)findViewById(R.id.btnSelectProducts);

        btnStepperLeftSub = (Button) findViewById(R.id.btnStepperLeftSub);
        etStepperLeftNum = (EditText) findViewById(R.id.etStepperLeftNum);
        btnStepperLeftAdd = (Button) findViewById(R.id.btnStepperLeftAdd);
        etAmount = (EditText) findViewById(R.id.etAmount);
        etMark = findViewById(R.id.etMark);
        tvTotalAmountCount = (TextView) findViewById(R.id.tvTotalAmountCount);
        llStepperLeft = (LinearLayout) findViewById(R.id.llStepperLeft);
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        btnCommit = (Button) findViewById(R.id.btnCommit);

        // The empty listener makes flContent clickable, so taps on the form background are
        // consumed there.
        findViewById(R.id.flContent).setOnClickListener(view -> {

        });

        etAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The total is recomputed only when the price is non-empty and a product is
                // selected. Example: price "2.5" with count "4" gives 2.5 × 4 = 10.0, shown as
                // "10.0元".
                if (editable != null
                        && !StringUtils.isEmpty(editable.toString())
                        && mSelectedStationProduct != null) {
                    // Price text that is not a number yet, such as ".", falls back to "0.0元".
                    float price;
                    try {
                        price = Float.parseFloat(editable.toString());
                    } catch (NumberFormatException e) {
                        tvTotalAmountCount.setText("0.0元");
                        return;
                    }
                    // The count comes from the stepper field, whose own watcher keeps it from
                    // staying empty or "-".
                    int number = Integer.parseInt(getTextString(etStepperLeftNum));
                    float totalFee = price * number;
                    tvTotalAmountCount.setText(totalFee +"元");
                } else {
                    tvTotalAmountCount.setText("0.0元");
                }
            }
        });
        btnCommit.setOnClickListener(view -> {
            commit();
        });

        btnSelectProducts.setOnClickListener(view -> showSelectGoodsDialog());

        // loadProducts runs asynchronously, while initLeftStep sets up the count stepper right
        // away.
        loadProducts();
        initLeftStep();
    }

    private void initLeftStep(){
        etStepperLeftNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty or "-" count is replaced with "0". That setText re-enters this watcher,
                // which then takes the numeric branch and recomputes the total as 0 × price.
                if (editable != null
                        && !editable.toString().isEmpty()
                        && !editable.toString().equals("-")) {
                    //计算总价
                    if (mSelectedStationProduct != null) {
                        int number = Integer.parseInt(editable.toString());
                        // A price field that is empty or not a number yet, such as ".", leaves
                        // the total as it is.
                        float price;
                        try {
                            price = Float.parseFloat(getTextString(etAmount));
                        } catch (NumberFormatException e) {
                            return;
                        }
                        // Example: count 3 with price "10.0" gives 30.0, shown as "30.0元".
                        float totalFee = number * price;
                        tvTotalAmountCount.setText(totalFee +"元");
                    }
                } else {
                    etStepperLeftNum.setText("0");
                }
            }
        });
        btnStepperLeftAdd.setOnClickListener(view -> {
            String temp = etStepperLeftNum.getText().toString().trim();
            // The stepper text is parsed as it stands and raised by one; the watcher then
            // recomputes the total.
            int number = Integer.parseInt(temp);
            etStepperLeftNum.setText(String.valueOf(number+1));

        });

        // The count is set to "0" after the watcher is attached, so the watcher runs once for the
        // starting value.
        etStepperLeftNum.setText("0");

        btnStepperLeftSub.setOnClickListener(view -> {
            String temp = etStepperLeftNum.getText().toString().trim();
            int number = Integer.parseInt(temp);
            // Decrementing stops at 0; a count already at or below 0 is reset to "0".
            if (number <= 0) {
                etStepperLeftNum.setText("0");
            } else {
                etStepperLeftNum.setText(String.valueOf(number - 1));
            }
        });
    }

    private void loadProducts() {
        // Products are requested for the station ID held by MyApplication; the callback receives
        // the raw response string.
        OrderModel.getInstance().getCollectionInfoData(MyApplication.getInstance().getStationID(), s -> {
            try{
                if (StringUtils.isEmpty(s)) {
                    showNoNetworkFail();
                }else {
                    Timber.e(s);
                    //解析产品列表
                    CollectionInfoDataResult result = JSON.parseObject(s, CollectionInfoDataResult.class);
                    if (result.isSuccess()) {
                        // The server list replaces any earlier list and has the hand-built product
                        // appended last. The server's first product, if any, therefore becomes the
                        // default selection.
                        mStationProducts = result.getData();

                        // 增加手动设置的空桶
                        mStationProducts.add(createOtherEmptyBucket());

                        if (CollectionUtils.isNotEmpty(mStationProducts)){
                            mSelectedStationProduct = mStationProducts.get(0);
                            btnSelectProducts.setText(mSelectedStationProduct.getName());
                            // Filling the price field triggers the price watcher, which recomputes
                            // the total from the current count.
                            etAmount.setText(mSelectedStationProduct.getPrice()+"");
                            tvTotalAmountCount.setText("0.0元");
                        }
                    }
                }

            } catch (JSONException e){
                showNetworkFail();    //数据格式解析错误
            }

        });
    }

    private StationProduct createEmptyBucket(){
        StationProduct item = new StationProduct();
        item.setId("150");
        item.setName("公司空桶");
        item.setPrice(23);
        item.setFloatingPrice(11);

        return item;
    }

    /**
     * Builds a product locally with a fixed ID, name, price 10 and floating price 11; it is added
     * to the server list so it can be chosen in the dialog.
     */
    private StationProduct createOtherEmptyBucket(){
        StationProduct item = new StationProduct();
        item.setId("113");
        item.setName("杂牌空桶");
        item.setPrice(10);
        item.setFloatingPrice(11);
        return item;
    }

    /**
     * Opens a single-choice product dialog, with at most one item and possibly none, preset to the
     * current selection. Choosing a product fills in its default price; clearing the selection
     * leaves no product chosen.
     */
    private void showSelectGoodsDialog() {
        StationProductSelectDialog
                .newInstance()
                .setList(mStationProducts)
                .setSelect(mSelectedStationProduct)
                .setMinSelect(0)
                .setMaxSelect(1)
                .setAutoDismiss(true)
                .setTitle("选择商品")
                .setOnSelectListener(new StationProductSelectDialog.OnSelectListener() {
                    @Override
                    public void onSelect(DialogFragment dialogFragment, HashMap<String, StationProduct> selectMap) {
                        Timber.i("SingleSelectDialog:%s", selectMap.isEmpty());
                        if (selectMap.isEmpty()) {
                            mSelectedStationProduct = null;
                            btnSelectProducts.setText("");
                        } else {
                            // With a maximum of one selection the map holds at most one entry, so
                            // this loop sets that single product.
                            for (StationProduct product : selectMap.values()) {
                                mSelectedStationProduct = product;
                                btnSelectProducts.setText(product.getName());
                                etAmount.setText(product.getPrice()+"");
                                Timber.i("SingleSelectDialog:%s", product);
                            }
                        }

                        // Any change of selection resets the count, note and total, but keeps the
                        // price just filled in from the product.
                        resetCountAndAmount();
                    }
                })
                .show(getParentFragmentManager(), "StationProductSelectDialog");
    }

    private void  resetCountAndAmount(){
        etStepperLeftNum.setText("0");
        etMark.setText("");
        tvTotalAmountCount.setText("0.0元");
    }

    /**
     * Checks the fields in order: a selected product, a non-empty count above zero, and a
     * non-empty price above zero. The first failing check shows a toast and stops. Only then does
     * it ask for confirmation before sending.
     */
    private void commit(){
        if (mSelectedStationProduct == null) {
            showShort("请选择丢失产品");
            return;
        }
        String count = getTextString(etStepperLeftNum);
        if (StringUtils.isEmpty(count)) {
            showShort("请添加丢失产品数量");
            return;
        }

        int iCount = Integer.parseInt(count);
        if (iCount <= 0) {
            showShort("丢失产品数量必须大雨零");
            return;
        }

        String price = getTextString(etAmount);
        if (StringUtils.isEmpty(price)) {
            showShort("请添加丢失产品单价");
            return;
        }

        float fPrice = Float.parseFloat(price);
        if (fPrice <= 0) {
            showShort("丢失产品单价必须大于零");
            return;
        }

        CommonDialog
                .newInstance()
                .setTitle("提示")
                .setMessage("确认提交物资丢失登记吗")
                .setPositive(dialog -> {
                    loadingView.startAnimation();
                    // Count and price are sent as the strings read from the fields, not the parsed
                    // numbers.
                    inventoryModel.addLostMaterial(mSelectedStationProduct.getId(), count, price,
                            getTextString(etMark), s -> {
                        // The animation is stopped before the response is examined, so it ends on
                        // every outcome.
                        loadingView.stopAnimation();
                        try {
                            if (StringUtils.isEmpty(s)) {
                                showNetworkFail();
                            }else {
                                CommonResult result = JSON.parseObject(s, CommonResult.class);
                                if (result.isSuccess()) {
                                    //重置数据
                                    resetQuantity();
                                    // Posting the event lets subscribers, such as a lost-record
                                    // list, learn that a new record was added.
                                    EventBus.getDefault().post(new MaterialLostAddEvent());
                                    showShort("产品遗失登记成功，可到丢失记录查看");
                                }
                            }
                        } catch (JSONException e) {
                            //数据格式解析错误
                            showNetworkFail();
                        }
                    });

                })
                .show(getParentFragmentManager(), "CommonDialog");
    }

    /**
     * 重置数量
     */
    private void resetQuantity() {
        // Unlike resetCountAndAmount, this also restores the price field to the selected product's
        // default, or "0.0" when no product is chosen.
        etMark.setText("");
        if (mSelectedStationProduct != null) {
            etAmount.setText(mSelectedStationProduct.getPrice()+"");
        } else {
            etAmount.setText("0.0");
        }
        tvTotalAmountCount.setText("0.0元");
        etStepperLeftNum.setText("0");
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_inventory_material_lost_add;
    }
}
