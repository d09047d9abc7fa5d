/*
 * Runs a form for four kinds of empty-bucket handling, picked with a radio group: exchanging
 * off-brand buckets for company buckets, writing company buckets off as damaged, and selling
 * damaged or off-brand buckets. Changing the radio selection sets currentTab, shows or hides the
 * stepper, price and customer rows, relabels them and clears every input. The submit button then
 * dispatches on currentTab to one of four methods. Each of these validates its fields, asks for
 * confirmation in a CommonDialog, calls the InventoryModel created in initData and parses the
 * reply as a CommonResult. On success it clears the form and posts an EmptyBucketDealEvent whose
 * type tells subscribers which kind of record changed.
 */
package android.fly.com.flystation.ui.inventory;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.result.CommonResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.model.InventoryModel;
import android.fly.com.flystation.newui.inventory.event.EmptyBucketDealEvent;
import android.fly.com.flystation.widgets.myview.LoadingView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.StringUtils;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class InventoryEmptyBucketDealFragment extends BaseFragment {
    private Button btnStepperLeftSub;
    private Button btnStepperLeftAdd;
    private Button btnStepperRightSub;
    private Button btnStepperRightAdd;
    private Button btnSubmit;

    private EditText etCustomMobile;
    private EditText etCustomName;
    private EditText etMark;
    private EditText etPrice;
    private EditText etStepperLeftNum;
    private EditText etStepperRightNum;
    private RadioButton rbBad;
    private RadioButton rbBadSell;
    private RadioButton rbOtherSell;
    private RadioButton rbTransform;

    private LinearLayout llCustomName;
    private LinearLayout llCustomMobile;
    private LinearLayout llMiddle;
    private LinearLayout llPrice;
    private LinearLayout llLeft;
    private LinearLayout llRight;
    private LinearLayout llStepperLeft;
    private LinearLayout llStepperRight;
    private LoadingView loadingView;

    private RadioGroup rgType;

    private TextView tvRightDesc;
    private TextView tvMiddleDesc;
    private TextView tvLeftDesc;
    private InventoryModel inventoryModel;

    /**
     * 0-杂牌桶兑换 1-公司桶报损 2-破损桶售卖 3-杂牌桶售卖
     */
    private int currentTab = 0;

    public static InventoryEmptyBucketDealFragment newInstance() {
        return new InventoryEmptyBucketDealFragment();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_inventory_empty_bucket_deal;
    }

    @Override
    protected void initData() {
        // Holds the single model instance that all four submit methods send their requests
        // through.
        inventoryModel = new InventoryModel();
    }

    @Override
    protected void initViews(View rootView) {
        // Every view is bound before the init methods below run, because those methods attach
        // listeners to these fields and write initial text into them.
        rgType = findViewById(R.id.rgType);
        btnStepperLeftSub = findViewById(R.id.btnStepperLeftSub);
        etStepperLeftNum = findViewById(R.id.etStepperLeftNum);
        btnStepperLeftAdd = findViewById(R.id.btnStepperLeftAdd);
        llMiddle = findViewById(R.id.llMiddle);
        tvRightDesc = findViewById(R.id.tvRightDesc);
        btnStepperRightSub = findViewById(R.id.btnStepperRightSub);
        etStepperRightNum = findViewById(R.id.etStepperRightNum);
        btnStepperRightAdd = findViewById(R.id.btnStepperRightAdd);
        llLeft = findViewById(R.id.llLeft);
        etMark = findViewById(R.id.etMark);
        etPrice = findViewById(R.id.etPrice);
        etCustomMobile = findViewById(R.id.etCustomMobile);
        etCustomName = findViewById(R.id.etCustomName);
        btnSubmit = findViewById(R.id.btnSubmit);
        loadingView = findViewById(R.id.loadingView);
        llPrice = findViewById(R.id.llPrice);
        llCustomName = findViewById(R.id.llCustomName);
        llCustomMobile = findViewById(R.id.llCustomMobile);
        tvLeftDesc = findViewById(R.id.tvLeftDesc);
        rbTransform = findViewById(R.id.rbTransform);
        rbBad = findViewById(R.id.rbBad);
        rbBadSell = findViewById(R.id.rbBadSell);
        rbOtherSell = findViewById(R.id.rbOtherSell);
        llStepperLeft = findViewById(R.id.llStepperLeft);
        tvMiddleDesc = findViewById(R.id.tvMiddleDesc);
        llRight = findViewById(R.id.llRight);
        llStepperRight = findViewById(R.id.llStepperRight);

        // Both steppers are set up and given their starting "0" before the radio group listener is
        // attached. Later tab switches can therefore reset values that already parse.
        initLeftStep();
        initRightStep();
        initListener();
    }

    /**
     * 左侧按钮
     */
    private void initLeftStep() {
        // Keeps the left count parseable and, in the write-off tab, copies it to the right count.
        etStepperLeftNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable num) {
                // An empty field or a lone minus sign becomes "0", so Integer.parseInt in the +/-
                // buttons always gets a number for these inputs. The setText call re-enters this
                // watcher, which then sees "0" and changes nothing further.
                if (num == null || num.toString().isEmpty() || num.toString().equals("-")) {
                    etStepperLeftNum.setText("0");
                }
                //报损情况下，左右是同步的
                if (currentTab == 1) {
                    // The right stepper's buttons and field are disabled in this tab, so this copy
                    // is the only thing that changes the right count. For example, tapping + twice
                    // on the left makes both fields read 2.
                    etStepperRightNum.setText(num);
                }
            }
        });
        // Starts at "0" so the first + or − tap parses a valid number.
        etStepperLeftNum.setText("0");
        btnStepperLeftAdd.setOnClickListener(view -> {
            // Reads the current text back rather than keeping a separate counter, so a number
            // typed by hand is where the next step starts.
            int count = Integer.parseInt(etStepperLeftNum.getText().toString().trim());
            etStepperLeftNum.setText(String.valueOf(count + 1));
        });
        btnStepperLeftSub.setOnClickListener(view -> {
            int count = Integer.parseInt(etStepperLeftNum.getText().toString().trim());
            // Floors the count at zero: 1 goes to 0, and 0 stays 0.
            if (count <= 0) {
                etStepperLeftNum.setText("0");
            } else {
                etStepperLeftNum.setText(String.valueOf(--count));
            }
        });
    }

    /**
     * 右侧按钮
     */
    private void initRightStep() {
        // Applies the same empty-or-minus guard as the left stepper but mirrors nothing, because
        // the right field never drives another field.
        etStepperRightNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable num) {
                if (num == null || num.toString().isEmpty() || num.toString().equals("-")) {
                    etStepperRightNum.setText("0");
                }
            }
        });
        // Starts at "0" so the right stepper's buttons can parse it immediately.
        etStepperRightNum.setText("0");
        btnStepperRightAdd.setOnClickListener(view -> {
            int count = Integer.parseInt(etStepperRightNum.getText().toString().trim());
            etStepperRightNum.setText(String.valueOf(count + 1));
        });
        btnStepperRightSub.setOnClickListener(view -> {
            int count = Integer.parseInt(etStepperRightNum.getText().toString().trim());
            if (count <= 0) {
                etStepperRightNum.setText("0");
            } else {
                etStepperRightNum.setText(String.valueOf(--count));
            }
        });
    }

    private void initListener() {
        rgType.setOnCheckedChangeListener((group, checkedId) -> {
            // Only the write-off tab locks the right stepper, because there the right count
            // follows the left one. Every other tab re-enables it.
            etStepperRightNum.setEnabled(checkedId != R.id.rbBad);
            btnStepperRightAdd.setEnabled(checkedId != R.id.rbBad);
            btnStepperRightSub.setEnabled(checkedId != R.id.rbBad);
            // Each case records the tab index used by submit, sets which rows are visible and
            // relabels them. It then calls resetQuantity so counts, price and customer fields from
            // the previous tab do not carry over.
            switch (checkedId) {
                case R.id.rbTransform:
                    currentTab = 0;
                    llLeft.setVisibility(View.VISIBLE);
                    llMiddle.setVisibility(View.VISIBLE);
                    llPrice.setVisibility(View.GONE);
                    llCustomName.setVisibility(View.GONE);
                    llCustomMobile.setVisibility(View.GONE);
                    tvMiddleDesc.setText("兑换为");
                    tvRightDesc.setText("公司桶（个）");
                    tvLeftDesc.setText("破损桶（个）");
                    resetQuantity();
                    break;
                case R.id.rbBad:
                    currentTab = 1;
                    llLeft.setVisibility(View.VISIBLE);
                    llMiddle.setVisibility(View.VISIBLE);
                    llPrice.setVisibility(View.GONE);
                    llCustomName.setVisibility(View.GONE);
                    llCustomMobile.setVisibility(View.GONE);
                    tvRightDesc.setText("破损桶（个）");
                    tvMiddleDesc.setText("报损为");
                    tvLeftDesc.setText("公司桶（个）");
                    resetQuantity();
                    break;
                case R.id.rbBadSell:
                    currentTab = 2;
                    // The two sale tabs hide the left stepper and the middle label, so only the
                    // right count is submitted, together with price, customer name and mobile.
                    llLeft.setVisibility(View.GONE);
                    llMiddle.setVisibility(View.GONE);
                    llPrice.setVisibility(View.VISIBLE);
                    llCustomName.setVisibility(View.VISIBLE);
                    llCustomMobile.setVisibility(View.VISIBLE);
                    tvRightDesc.setText("破损桶售卖数量（个）");
                    resetQuantity();
                    break;
                case R.id.rbOtherSell:
                    currentTab = 3;
                    llLeft.setVisibility(View.GONE);
                    llMiddle.setVisibility(View.GONE);
                    llPrice.setVisibility(View.VISIBLE);
                    llCustomName.setVisibility(View.VISIBLE);
                    llCustomMobile.setVisibility(View.VISIBLE);
                    tvRightDesc.setText("杂牌桶售卖数量（个）");
                    resetQuantity();
                    break;
            }
        });
        // Dispatches on currentTab instead of the radio id, so the tab value set by the listener
        // above decides which request is sent.
        btnSubmit.setOnClickListener(view -> {
            if (currentTab == 0) {
                otherTransform();
            } else if (currentTab == 1) {
                bucketDamage();
            } else if (currentTab == 2) {
                badBucketSell();
            } else if (currentTab == 3) {
                otherBucketSell();
            }
        });
    }

    /**
     * 公司桶报损
     */
    private void bucketDamage() {
        // The left stepper holds the number written off. The right one only mirrors it, so only
        // this value and the remark are sent.
        String badBucketCount = getTextString(etStepperLeftNum);
        if (StringUtils.isEmpty(badBucketCount)) {
            showShort("请输入公司桶数量");
            return;
        }
        // isDigitsOnly rejects signs, spaces and decimal points, so Integer.parseInt in the
        // confirm callback receives a plain digit string.
        if (!TextUtils.isDigitsOnly(badBucketCount)) {
            showShort("公司桶数量请输入整数");
            return;
        }
        CommonDialog.newInstance()
                .setTitle("确认提醒")
                .setMessage("确定提交数据吗？")
                .setPositive(dialog -> {
                    // The spinner starts only after the user confirms, and it is stopped in the
                    // reply callback before the reply is inspected.
                    loadingView.startAnimation();
                    inventoryModel.bucketDamage(Integer.parseInt(badBucketCount), getTextString(etMark), response -> {
                        loadingView.stopAnimation();
                        try {
                            // Logs the raw server reply before any parsing.
                            Timber.e(response);
                            if (!StringUtils.isEmpty(response)) {
                                CommonResult commonResult = JSON.parseObject(response, CommonResult.class);
                                // A failed result shows its message or asks for login, as in tab 0.
                                if (commonResult.isSuccess()) {
                                    resetQuantity();
                                    // Posts type 1, the value the damage history list refreshes
                                    // on.
                                    postAddEvent(1);
                                    showShort("公司桶报损成功，可到兑换记录查看");
                                } else if (commonResult.isNoLogin()) {
                                    noLoginCheck();
                                } else {
                                    showShort(commonResult.getMessage());
                                }
                            } else {
                                showNetworkFail();
                            }
                        } catch (JSONException e) {
                            showNetworkFail();
                        }
                    });
                })
                .show(getParentFragmentManager(), "CommonDialog");
    }

    /**
     * 破损桶销售
     */
    private void badBucketSell() {
        // Both sale tabs take their quantity from the right stepper, the only stepper visible in
        // those tabs.
        String number = getTextString(etStepperRightNum);
        if (StringUtils.isEmpty(number)) {
            showShort("请输入破损桶数量");
            return;
        }
        if (!TextUtils.isDigitsOnly(number)) {
            showShort("破损桶数量请输入整数");
            return;
        }
        int count = Integer.parseInt(number);
        // Digits alone still allow "0", so zero is refused separately; for example "0" passes
        // isDigitsOnly but stops here.
        if (count <= 0) {
            showShort("破损桶数量不能为零");
            return;
        }
        // Price is checked only for being non-empty. It is passed on as text and never parsed
        // here.
        String price = getTextString(etPrice);
        if (StringUtils.isEmpty(price)) {
            showShort("请输入价格");
            return;
        }
        CommonDialog.newInstance()
                .setTitle("确认提醒")
                .setMessage("确定提交数据吗？")
                .setPositive(dialog -> {
                    loadingView.startAnimation();
                    // Customer name, mobile and remark are optional and sent as they stand,
                    // including empty strings.
                    inventoryModel.sellBad(count, price, getTextString(etCustomName), getTextString(etCustomMobile), getTextString(etMark), response -> {
                        loadingView.stopAnimation();
                        try {
                            if (!StringUtils.isEmpty(response)) {
                                CommonResult commonResult = JSON.parseObject(response, CommonResult.class);
                                if (commonResult.isSuccess()) {
                                    // Posts type 3, the same value the off-brand sale uses.
                                    postAddEvent(3);
                                    resetQuantity();
                                    showShort("破损桶售卖成功，可到售卖记录查看");
                                } else if (commonResult.isNoLogin()) {
                                    noLoginCheck();
                                } else {
                                    showShort(commonResult.getMessage());
                                }
                            } else {
                                showNetworkFail();
                            }
                        } catch (JSONException e) {
                            showNetworkFail();
                        }
                    });
                })
                .show(getParentFragmentManager(), "CommonDialog");
    }

    /**
     * 杂牌桶销售
     */
    private void otherBucketSell() {
        // Applies the same validation as the damaged-bucket sale, with the count from the right
        // stepper and a required price.
        String number = getTextString(etStepperRightNum);
        if (StringUtils.isEmpty(number)) {
            showShort("请输入杂牌桶数量");
            return;
        }
        if (!TextUtils.isDigitsOnly(number)) {
            showShort("杂牌桶数量请输入整数");
            return;
        }
        int count = Integer.parseInt(number);
        if (count <= 0) {
            showShort("杂牌桶数量不能为零");
            return;
        }
        String price = getTextString(etPrice);
        if (StringUtils.isEmpty(price)) {
            showShort("请输入价格");
            return;
        }
        CommonDialog.newInstance()
                .setTitle("确认提醒")
                .setMessage("确定提交数据吗？")
                .setPositive(dialog -> {
                    loadingView.startAnimation();
                    // Differs from badBucketSell only in calling sellOther on the model.
                    inventoryModel.sellOther(count, price, getTextString(etCustomName), getTextString(etCustomMobile), getTextString(etMark), response -> {
                        loadingView.stopAnimation();
                        try {
                            if (!StringUtils.isEmpty(response)) {
                                CommonResult commonResult = JSON.parseObject(response, CommonResult.class);
                                if (commonResult.isSuccess()) {
                                    resetQuantity();
                                    // Posts type 3 after the form has been cleared.
                                    postAddEvent(3);
                                    showShort("破损桶售卖成功，可到售卖记录查看");
                                } else if (commonResult.isNoLogin()) {
                                    noLoginCheck();
                                } else {
                                    showShort(commonResult.getMessage());
                                }
                            } else {
                                showNetworkFail();
                            }
                        } catch (JSONException e) {
                            showNetworkFail();
                        }
                    });
                })
                .show(getParentFragmentManager(), "CommonDialog");

    }

    /**
     * 杂牌桶兑换公司桶
     */
    private void otherTransform() {
        // The left stepper is the number of off-brand buckets handed in and the right stepper the
        // number of company buckets given back. Both must be positive whole numbers; for example,
        // 3 in and 2 out passes.
        String otherBucketCount = getTextString(etStepperLeftNum);
        if (StringUtils.isEmpty(otherBucketCount)) {
            showShort("请输入杂牌桶数量");
            return;
        }
        if (!TextUtils.isDigitsOnly(otherBucketCount)) {
            showShort("杂牌桶数量请输入整数");
            return;
        }
        int otherBucketCountNow = Integer.parseInt(otherBucketCount);
        if (otherBucketCountNow <= 0) {
            showShort("杂牌桶数量不能为零");
            return;
        }
        String companyBucketCount = getTextString(etStepperRightNum);
        if (StringUtils.isEmpty(companyBucketCount)) {
            showShort("请输入公司桶数量");
            return;
        }
        if (!TextUtils.isDigitsOnly(companyBucketCount)) {
            showShort("公司桶数量请输入整数");
            return;
        }
        // No ratio between the two counts is enforced here, so any pair of positive counts is sent
        // as entered.
        int count = Integer.parseInt(companyBucketCount);
        if (count <= 0) {
            showShort("兑换公司桶数量不能为零");
            return;
        }

        CommonDialog.newInstance()
                .setTitle("确认提醒")
                .setMessage("确定提交数据吗？")
                .setPositive(dialog -> {
                    loadingView.startAnimation();
                    // Both counts and the remark are sent in one request, with the handed-in count
                    // first.
                    inventoryModel.otherTransform(otherBucketCountNow, count, getTextString(etMark), response -> {
                        loadingView.stopAnimation();
                        try {
                            if (!StringUtils.isEmpty(response)) {
                                CommonResult commonResult = JSON.parseObject(response, CommonResult.class);
                                if (commonResult.isSuccess()) {
                                    resetQuantity();
                                    // Posts type 2 for an exchange.
                                    postAddEvent(2);
                                    showShort("兑换成功，可到兑换记录查看");
                                } else {
                                    if (commonResult.isNoLogin()) {
                                        noLoginCheck();
                                    } else {
                                        showShort(commonResult.getMessage());
                                    }
                                }
                            } else {
                                showNetworkFail();
                            }
                        } catch (JSONException e) {
                            showNetworkFail();
                        }
                    });
                })
                .show(getParentFragmentManager(), "CommonDialog");

    }

    /**
     * Setting the left field to "0" also sets the right one in the write-off tab through the left
     * watcher. Price and customer fields are cleared even while hidden, so stale values cannot
     * reach a later sale.
     */
    private void resetQuantity() {
        etStepperRightNum.setText("0");
        etStepperLeftNum.setText("0");
        etPrice.setText("");
        etCustomName.setText("");
        etCustomMobile.setText("");
    }

    /**
     * The type shows what was recorded: 1 for a write-off, 2 for an exchange, 3 for a sale.
     */
    private void postAddEvent(int type) {
        EventBus.getDefault().post(new EmptyBucketDealEvent(type));
    }

}
