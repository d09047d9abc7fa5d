/*
 * Records a lost-material entry for a station: one product, a quantity and a unit price, with a
 * running total shown as price times quantity. The product list is loaded from the server on
 * start, with one locally built product appended, and its first entry is preselected with its
 * price filled in. Two text watchers, on the price and on the quantity, keep the total label in
 * step with each other. Submitting validates the inputs, asks for confirmation, sends the request,
 * resets the form and posts a MaterialLostAddEvent so the history list reloads.
 */
package android.fly.com.flystation.newui.inventory.fragment;

import android.fly.com.flystation.MyApplication;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseNewFragment;
import android.fly.com.flystation.data.StationProduct;
import android.fly.com.flystation.data.result.CollectionInfoDataResult;
import android.fly.com.flystation.data.result.CommonResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.dialog.StationProductSelectDialog;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.InventoryModel;
import android.fly.com.flystation.newmodel.OrderModel;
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class InventoryMaterialLostAddFragment extends BaseNewFragment {

    private InventoryModel inventoryModel;
    private LoadingView loadingView;

    /**
     * Replaced wholesale by the server list in loadProducts; also the source list handed to the
     * selection dialog.
     */
    private List<StationProduct> mStationProducts = new ArrayList<>();
    /**
     * Null until products load or after the dialog is cleared; both watchers skip the total while
     * it is null, and commit refuses to submit.
     */
    private StationProduct mSelectedStationProduct;

    private AppCompatButton btnSelectProducts;//选择商品按钮

    private LinearLayout llStepperLeft; //  加减号数量步进器
    private EditText etStepperLeftNum;  //  加减号中间数量显示
    private EditText etAmount;
    private EditText etMark;
    private TextView tvTotalAmountCount;
    private Button btnStepperLeftAdd;  //  加减号中间增加按钮
    private Button btnStepperLeftSub;  //  加减号中间减少按钮
    private Button btnCommit;

    public static InventoryMaterialLostAddFragment newInstance() {
        Bundle args = new Bundle();
        InventoryMaterialLostAddFragment fragment = new InventoryMaterialLostAddFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_inventory_material_lost_add;
    }

    @Override
    protected void initData() {
        inventoryModel = new InventoryModel();
    }

    @Override
    protected void initViews(View rootView) {
        btnSelectProducts = findViewById(R.id.btnSelectProducts);
        btnStepperLeftSub = findViewById(R.id.btnStepperLeftSub);
        etStepperLeftNum = findViewById(R.id.etStepperLeftNum);
        btnStepperLeftAdd = findViewById(R.id.btnStepperLeftAdd);
        etAmount = findViewById(R.id.etAmount);
        etMark = findViewById(R.id.etMark);
        tvTotalAmountCount = findViewById(R.id.tvTotalAmountCount);
        llStepperLeft = findViewById(R.id.llStepperLeft);
        loadingView = findViewById(R.id.loadingView);

        //设置空白点击屏蔽
        View flContent = findViewById(R.id.flContent);
        flContent.setOnClickListener(v -> {
        });


        //商品单价输入框监听
        etAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Total is computed only when a product is selected and the price text is
                // non-empty; otherwise the label shows "0.0元". Example: price "23", quantity "2"
                // gives 23.0f * 2 = 46.0, shown as "46.0元".
                if (s != null && !StringUtils.isEmpty(s.toString()) && mSelectedStationProduct != null) {
                    // Float.parseFloat throws on text such as "." or "abc"; such text falls back
                    // to "0.0元".
                    float amount;
                    try {
                        amount = Float.parseFloat(s.toString());
                    } catch (NumberFormatException e) {
                        tvTotalAmountCount.setText("0.0元");
                        return;
                    }
                    // The quantity watcher rewrites empty text as "0" before this runs, so the
                    // quantity field normally holds an integer here.
                    int num = Integer.parseInt(getTextString(etStepperLeftNum));
                    float totalCount = amount * num;
                    tvTotalAmountCount.setText(totalCount + "元");
                } else {
                    tvTotalAmountCount.setText("0.0元");
                }
            }
        });

        btnCommit = findViewById(R.id.btnCommit);

        btnSelectProducts.setOnClickListener(v -> showSelectGoodsDialog());
        btnCommit.setOnClickListener(v -> commit());

        //获取商品信息
        loadProducts();

        initLeftStep();
    }

    //初始化数量步进器
    private void initLeftStep() {

        etStepperLeftNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text or a lone minus sign is rewritten as "0"; that setText re-enters this
                // watcher, which then computes the total with a quantity of 0.
                if (s == null || s.toString().isEmpty() || s.toString().equals("-")) {
                    etStepperLeftNum.setText("0");
                    return;
                }
                // Mirrors the price watcher so a change to either field recomputes the same total.
                if (mSelectedStationProduct != null && !StringUtils.isEmpty(getTextString(etAmount))) {
                    int num = Integer.parseInt(s.toString());
                    float amount;
                    try {
                        amount = Float.parseFloat(getTextString(etAmount));
                    } catch (NumberFormatException e) {
                        // A price still being typed, such as ".", keeps the "0.0元" the price
                        // listener shows.
                        return;
                    }
                    float totalCount = amount * num;
                    tvTotalAmountCount.setText(totalCount + "元");
                }
            }
        });

        // Set after the watcher is attached so the field starts at "0" and the add and subtract
        // buttons always find a parsable number.
        etStepperLeftNum.setText("0");

        btnStepperLeftAdd.setOnClickListener(v -> {
            String et = etStepperLeftNum.getText().toString().trim();
            int num = Integer.parseInt(et);
            etStepperLeftNum.setText(String.valueOf(num + 1));
        });

        // Subtracting never goes below zero: 0 stays 0, and 3 becomes 2.
        btnStepperLeftSub.setOnClickListener(v -> {
            int num = Integer.parseInt(etStepperLeftNum.getText().toString().trim());
            if (num <= 0) {
                etStepperLeftNum.setText("0");
            } else {
                etStepperLeftNum.setText(String.valueOf(num - 1));
            }
        });
    }

    private void loadProducts() {
        // Asynchronous; on success it replaces the product list, appends the locally built product
        // and preselects the first entry.
        OrderModel.getInstance().getCollectionInfoData(MyApplication.getInstance().getStationID())
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registered with the fragment so the subscription can be disposed with
                        // it.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String returnText) {
                        try {
                            Timber.e(returnText);
                            final CollectionInfoDataResult result = JSON.parseObject(returnText, CollectionInfoDataResult.class);
                            if (result.isSuccess()) {
                                mStationProducts = result.getData();

                                //追加手动构造的杂牌空桶商品
                                mStationProducts.add(createOtherEmptyBucket());

                                if (CollectionUtils.isNotEmpty(mStationProducts)) {
                                    mSelectedStationProduct = mStationProducts.get(0);
                                    btnSelectProducts.setText(mSelectedStationProduct.getName());
                                    // Setting the price fires the price watcher; the total label
                                    // is then forced back to "0.0元", which matches the quantity of
                                    // 0.
                                    etAmount.setText(mSelectedStationProduct.getPrice() + "");
                                    tvTotalAmountCount.setText("0.0元");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Only a JSON parse failure shows the network error; a response whose
                            // isSuccess() is false leaves the form unchanged.
                            showNetworkFail();
                        }
                    }
                });
    }

    /**
     * Builds a product entry in code with a fixed id, name, price and floating price rather than
     * taking it from the server.
     */
    private StationProduct createEmptyBucket() {
        StationProduct product = new StationProduct();
        product.setId("150");
        product.setName("公司空桶");
        product.setPrice(23);
        product.setFloatingPrice(11);
        return product;
    }

    /**
     * The entry appended to every loaded list, so it is offered in the selection dialog after the
     * server products.
     */
    private StationProduct createOtherEmptyBucket() {
        StationProduct product = new StationProduct();
        product.setId("113");
        product.setName("杂牌空桶");
        product.setPrice(10);
        product.setFloatingPrice(11);
        return product;
    }

    private void showSelectGoodsDialog() {
        // Single-choice picker: at most one product, and none is allowed, which clears the
        // selection.
        StationProductSelectDialog.newInstance()
                .setList(mStationProducts)
                .setSelect(mSelectedStationProduct)
                .setMinSelect(0)
                .setMaxSelect(1)
                .setAutoDismiss(true)
                .setTitle("选择商品")
                .setOnSelectListener((dialog, map) -> {
                    Timber.i("SingleSelectDialog:%s", map.isEmpty());
                    if (map.isEmpty()) {
                        mSelectedStationProduct = null;
                        btnSelectProducts.setText("");
                    } else {
                        // With at most one selection the loop runs once; the chosen product's
                        // price replaces whatever price the user had typed.
                        for (StationProduct value : map.values()) {
                            mSelectedStationProduct = value;
                            btnSelectProducts.setText(value.getName());
                            etAmount.setText(value.getPrice() + "");
                            Timber.i("SingleSelectDialog:%s", value);
                        }
                    }
                    // Runs after the new price is set, so the quantity, remark and total start
                    // over for every selection, including a cleared one.
                    resetCountAndAmount();
                }).show(getParentFragmentManager(), "StationProductSelectDialog");

    }

    private void resetCountAndAmount() {
        etStepperLeftNum.setText("0");
        etMark.setText("");
        tvTotalAmountCount.setText("0.0元");
    }

    /**
     * Checks run in order (product, quantity greater than zero, price greater than zero), each
     * showing its own message and stopping at the first failure.
     */
    private void commit() {
        if (mSelectedStationProduct == null) {
            showShort("请选择丢失产品");
            return;
        }
        String number = getTextString(etStepperLeftNum);
        if (StringUtils.isEmpty(number)) {
            showShort("请添加丢失产品数量");
            return;
        } else {
            int i = Integer.parseInt(number);
            if (i <= 0) {
                showShort("丢失产品数量必须大雨零");
                return;
            }
        }
        String amount = getTextString(etAmount);
        if (StringUtils.isEmpty(amount)) {
            showShort("请添加丢失产品单价");
            return;
        } else {
            float i = Float.parseFloat(amount);
            if (i <= 0) {
                showShort("丢失产品单价必须大于零");
                return;
            }
        }

        // The request is sent only after the user confirms; the captured number and amount strings
        // are sent as typed.
        CommonDialog.newInstance()
                .setTitle("提示")
                .setMessage("确认提交物资丢失登记吗")
                .setPositive(dialog -> {
                    loadingView.startAnimation();
                    InventoryModel
                            .getInstance()
                            .addLostMaterial(mSelectedStationProduct.getId(), number, amount, getTextString(etMark))
                            .subscribe(new ToastObserver<String>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    addDisposable(d);
                                }

                                @Override
                                public void onFinish() {
                                    // Hides the loading animation that was started before the
                                    // request.
                                    loadingView.stopAnimation();
                                }

                                @Override
                                public void onNext(String s) {
                                    try {
                                        CommonResult commonResult = JSON.parseObject(s, CommonResult.class);
                                        // On success the form is reset and MaterialLostAddEvent is
                                        // posted; the history fragment subscribes to it and
                                        // reloads its list.
                                        if (commonResult.isSuccess()) {
                                            //重置数量金额
                                            resetQuantity();
                                            //EventBus通知丢失记录界面刷新
                                            EventBus.getDefault().post(new MaterialLostAddEvent());
                                            showShort("产品遗失登记成功，可到丢失记录查看");
                                        }
                                    } catch (JSONException e) {
                                        showNetworkFail();
                                    }
                                }
                            });
                }).show(getParentFragmentManager(), "CommonDialog");
    }


    /**
     * 重置数量金额
     */
    private void resetQuantity() {
        etMark.setText("");

        // Restores the selected product's list price, dropping any price the user typed; "0.0" is
        // used only when no product is selected.
        if (mSelectedStationProduct != null) {
            etAmount.setText(mSelectedStationProduct.getPrice() + "");
        } else {
            etAmount.setText("0.0");
        }
        tvTotalAmountCount.setText("0.0元");
        // Set last; this fires the quantity watcher, which recomputes the total as price times 0,
        // so the label stays "0.0元".
        etStepperLeftNum.setText("0");
    }

}
