/*
 * Records one of four empty-bucket operations, chosen with a radio group: exchange, damage
 * write-off, sale of damaged buckets and sale of other-brand buckets. The radio listener sets
 * currentTab, shows or hides the left stepper, the price row and the customer rows, relabels the
 * counts and clears the inputs. The submit button uses currentTab to pick one of four methods.
 * Each method checks the stepper text, asks for confirmation in a CommonDialog, then calls
 * InventoryModel with a callback that parses a CommonResult. On success the form is cleared and an
 * EmptyBucketDealEvent carrying 1, 2 or 3 is posted, so screens that listen for it can reload.
 */
package android.fly.com.flystation.newui.inventory.fragment;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseNewFragment;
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

/**
 * 空桶兑换fragment
 *
 */

public class InventoryEmptyBucketDealFragment extends BaseNewFragment {

    /**
     * Selected operation: 0 exchange, 1 damage write-off, 2 damaged-bucket sale, 3 other-brand
     * sale. The radio listener writes it, and the submit dispatch and the left watcher read it. It
     * starts at 0, so submitting before any radio change runs otherTransform.
     */
    private int currentTab = 0;

    private Button btnStepperLeftAdd;
    private Button btnStepperLeftSub;
    private Button btnStepperRightAdd;
    private Button btnStepperRightSub;
    private Button btnSubmit;

    private EditText etStepperLeftNum;
    private EditText etStepperRightNum;

    private LinearLayout llLeft;
    private LinearLayout llMiddle;
    private LinearLayout llRight;

    private EditText etMark;
    private EditText etPrice;
    private EditText etCustomMobile;
    private EditText etCustomName;

    private LoadingView loadingView;

    private LinearLayout llPrice;
    private LinearLayout llCustomName;
    private LinearLayout llCustomMobile;

    private TextView tvLeftDesc;
    private TextView tvMiddleDesc;
    private TextView tvRightDesc;

    private RadioButton rbTransform;
    private RadioButton rbBad;
    private RadioButton rbBadSell;
    private RadioButton rbOtherSell;
    private RadioGroup rgType;

    private LinearLayout llStepperLeft;
    private LinearLayout llStepperRight;

    public static InventoryEmptyBucketDealFragment newInstance() {
        return new InventoryEmptyBucketDealFragment();
    }

    private InventoryModel inventoryModel;

    @Override
    protected void initData() {
        // The single model instance shared by all four submit methods.
        inventoryModel = new InventoryModel();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_inventory_empty_bucket_deal;
    }

    @Override
    protected void initViews(View v) {
        // Every view is bound here before the step and listener setup below, because those methods
        // attach watchers and click handlers to these fields.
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
        // initLeftStep's watcher writes to etStepperRightNum, which is already bound by this
        // point.
        initLeftStep();
        initRightStep();

        initListener();
    }

    private void initLeftStep() {
        // The watcher turns an empty text or a lone "-" back into "0", so the add and subtract
        // buttons do not parse empty text. Calling setText inside afterTextChanged runs the
        // watcher once more with "0", which passes unchanged.
        etStepperLeftNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence num, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable num) {
                // Example: the user deletes the only digit of "5", the text becomes "" and is
                // replaced with "0".
                if (num == null || num.toString().isEmpty() || num.toString().equals("-")) {
                    etStepperLeftNum.setText("0");
                }
                // In damage mode the right count mirrors the left one
                if (currentTab == 1) {
                    // In damage mode the right stepper and its buttons are disabled by the radio
                    // listener, so this copy is the only way the right value changes there; the
                    // right watcher still normalizes what arrives.
                    etStepperRightNum.setText(num);
                }
            }
        });
        // The starting value is set after the watcher is attached, so it passes through the
        // watcher; with currentTab at 0 nothing is mirrored.
        etStepperLeftNum.setText("0");
        btnStepperLeftAdd.setOnClickListener(view -> {
            // The add button parses the trimmed text and writes it back plus one, e.g. "3" becomes
            // "4".
            int value = Integer.parseInt(etStepperLeftNum.getText().toString().trim());
            etStepperLeftNum.setText(String.valueOf(value + 1));
        });

        btnStepperLeftSub.setOnClickListener(view -> {
            int value = Integer.parseInt(etStepperLeftNum.getText().toString().trim());
            // The count never goes below zero: "0" stays "0", and "2" becomes "1".
            if (value <= 0) {
                etStepperLeftNum.setText("0");
            } else {
                etStepperLeftNum.setText(String.valueOf(value - 1));
            }
        });
    }

    /**
     * Same stepper behaviour as the left side, with empty or "-" reset to "0", but without any
     * mirroring.
     */
    private void initRightStep() {
        etStepperRightNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence num, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable num) {
                if (num == null || num.toString().isEmpty() || num.toString().equals("-")) {
                    etStepperRightNum.setText("0");
                }
            }
        });
        etStepperRightNum.setText("0");
        btnStepperRightAdd.setOnClickListener(view -> {
            int value = Integer.parseInt(etStepperRightNum.getText().toString().trim());
            etStepperRightNum.setText(String.valueOf(value + 1));
        });

        btnStepperRightSub.setOnClickListener(view -> {
            int value = Integer.parseInt(etStepperRightNum.getText().toString().trim());
            if (value <= 0) {
                etStepperRightNum.setText("0");
            } else {
                etStepperRightNum.setText(String.valueOf(value - 1));
            }
        });
    }

    private void initListener() {
        rgType.setOnCheckedChangeListener((radioGroup, id) -> {
            // Only damage mode locks the right stepper, because its value follows the left one;
            // choosing any other option enables it again.
            etStepperRightNum.setEnabled(id != R.id.rbBad);
            btnStepperRightAdd.setEnabled(id != R.id.rbBad);
            btnStepperRightSub.setEnabled(id != R.id.rbBad);
            // Each case sets currentTab, the row visibility and the labels, then calls
            // resetQuantity so counts and price from the previous mode are not carried over.
            switch (id) {
                case R.id.rbTransform:
                    currentTab = 0;
                    llLeft.setVisibility(View.VISIBLE);
                    llMiddle.setVisibility(View.VISIBLE);
                    llPrice.setVisibility(View.GONE);
                    llCustomName.setVisibility(View.GONE);
                    llCustomMobile.setVisibility(View.GONE);
                    // In exchange mode the left count is sent as the old count and the right count
                    // as the new count by otherTransform.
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
                    // Both sale modes hide the left stepper and the middle label and show price
                    // and customer rows, so only the right stepper supplies the count.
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
                default:
                    break;
            }
        });
        // A currentTab outside 0 to 3 matches no branch, and nothing is submitted.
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
        // Damage write-off takes its count from the left stepper; in this mode the right stepper
        // only mirrors it.
        String num = getTextString(etStepperLeftNum);
        if (StringUtils.isEmpty(num)) {
            showShort("请输入公司桶数量");
            return;
        }
        // isDigitsOnly rejects signs and decimal points, so input such as "-1" or "1.5" stops
        // here.
        if (!TextUtils.isDigitsOnly(num)) {
            showShort("公司桶数量请输入整数");
            return;
        }
        // Nothing is sent until the user confirms; the positive callback starts the request.
        CommonDialog.newInstance()
                .setTitle("确认提醒")
                .setMessage("确定提交数据吗？")
                .setPositive(dialog -> {
                    // The loading animation starts here and is stopped first thing in the
                    // callback, whatever the outcome.
                    loadingView.startAnimation();
                    // The count is the string checked before the dialog opened, but the remark is
                    // read only when the user confirms.
                    inventoryModel.bucketDamage(Integer.parseInt(num), getTextString(etMark), response -> {
                        loadingView.stopAnimation();
                        try {
                            // The raw response is logged at error level through Timber before it
                            // is parsed.
                            Timber.e(response);
                            if (!StringUtils.isEmpty(response)) {
                                // A fastjson JSONException from a malformed body is caught below
                                // and reported the same way as an empty response.
                                CommonResult result = JSON.parseObject(response, CommonResult.class);
                                // A response that is not a success shows its message or asks for login.
                                if (result.isSuccess()) {
                                    // Clearing the form and posting event type 1 makes any history
                                    // screen that listens for type 1 refresh.
                                    resetQuantity();
                                    postAddEvent(1);
                                    showShort("公司桶报损成功，可到兑换记录查看");
                                } else {
                                    if (result.isNoLogin()) {
                                        noLoginCheck();
                                    } else {
                                        showShort(result.getMessage());
                                    }
                                }
                            } else {
                                // A null or empty response is reported as a network failure.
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
     * 破损桶出售
     */
    private void badBucketSell() {
        // The count comes from the right stepper, since the left one is hidden in sale modes.
        String num = getTextString(etStepperRightNum);
        if (StringUtils.isEmpty(num)) {
            showShort("请输入破损桶数量");
            return;
        }
        if (!TextUtils.isDigitsOnly(num)) {
            showShort("破损桶数量请输入整数");
            return;
        }
        // Despite its name, type holds the sale count and is passed to sellBad as the first
        // argument.
        int type = Integer.parseInt(num);
        if (type <= 0) {
            showShort("破损桶数量不能为零");
            return;
        }
        // The price is only checked for emptiness and is passed on as text, unparsed.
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

                    // Customer name, mobile and remark are read when the user confirms, and any of
                    // them may be empty.
                    inventoryModel.sellBad(type, price, getTextString(etCustomName), getTextString(etCustomMobile), getTextString(etMark), response -> {
                        loadingView.stopAnimation();

                        try {
                            if (!StringUtils.isEmpty(response)) {
                                CommonResult result = JSON.parseObject(response, CommonResult.class);
                                if (result.isSuccess()) {
                                    // Type 3 is also posted by the other-brand sale, so a listener
                                    // cannot tell the two sales apart by type.
                                    postAddEvent(3);
                                    resetQuantity();
                                    showShort("破损桶售卖成功，可到售卖记录查看");
                                } else {
                                    if (result.isNoLogin()) {
                                        noLoginCheck();
                                    } else {
                                        showShort(result.getMessage());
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
     * 杂牌桶售卖
     */
    private void otherBucketSell() {
        // Same checks as badBucketSell, also on the right stepper, but the request goes to
        // sellOther.
        String num = getTextString(etStepperRightNum);
        if (StringUtils.isEmpty(num)) {
            showShort("请输入杂牌桶数量");
            return;
        }
        if (!TextUtils.isDigitsOnly(num)) {
            showShort("杂牌桶数量请输入整数");
            return;
        }
        int sell_num = Integer.parseInt(num);
        if (sell_num <= 0) {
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
                    // The count was checked to be positive before the dialog opened; the price was
                    // checked only for emptiness.
                    inventoryModel.sellOther(sell_num, price, getTextString(etCustomName), getTextString(etCustomMobile), getTextString(etMark), response -> {
                        loadingView.stopAnimation();
                        try {
                            if (!StringUtils.isEmpty(response)) {
                                CommonResult result = JSON.parseObject(response, CommonResult.class);
                                if (result.isSuccess()) {
                                    resetQuantity();
                                    // Posts type 3, the same event as the damaged-bucket sale.
                                    postAddEvent(3);
                                    showShort("破损桶售卖成功，可到售卖记录查看");
                                } else {
                                    if (result.isNoLogin()) {
                                        noLoginCheck();
                                    } else {
                                        showShort(result.getMessage());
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
     * Exchange reads the left stepper as the old count and the right stepper as the new count, and
     * each must be a positive integer; for example left "5" and right "3" sends 5 and 3 to
     * otherTransform.
     */
    private void otherTransform() {
        String num = getTextString(etStepperLeftNum);
        if (StringUtils.isEmpty(num)) {
            showShort("请输入杂牌桶数量");
            return;
        }
        if (!TextUtils.isDigitsOnly(num)) {
            showShort("杂牌桶数量请输入整数");
            return;
        }
        int old_num = Integer.parseInt(num);
        if (old_num <= 0) {
            showShort("杂牌桶数量不能为零");
            return;
        }
        // The right stepper is checked with the same empty, digit and zero rules as the left one.
        String new_num_str = getTextString(etStepperRightNum);
        if (StringUtils.isEmpty(new_num_str)) {
            showShort("请输入公司桶数量");
            return;
        }
        if (!TextUtils.isDigitsOnly(new_num_str)) {
            showShort("公司桶数量请输入整数");
            return;
        }
        int new_num = Integer.parseInt(new_num_str);
        if (new_num <= 0) {
            showShort("兑换公司桶数量不能为零");
            return;
        }
        CommonDialog.newInstance()
                .setTitle("确认提醒")
                .setMessage("确定提交数据吗？")
                .setPositive(dialog -> {
                    loadingView.startAnimation();
                    // Both counts are captured before the dialog opens; only the remark is read at
                    // confirm time.
                    inventoryModel.otherTransform(old_num, new_num, getTextString(etMark), response -> {
                        loadingView.stopAnimation();
                        try {
                            if (!StringUtils.isEmpty(response)) {
                                CommonResult result = JSON.parseObject(response, CommonResult.class);
                                if (result.isSuccess()) {
                                    resetQuantity();
                                    // Exchange success posts type 2.
                                    postAddEvent(2);
                                    showShort("兑换成功，可到兑换记录查看");
                                } else {
                                    if (result.isNoLogin()) {
                                        noLoginCheck();
                                    } else {
                                        showShort(result.getMessage());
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
     * The right count is cleared before the left; in damage mode clearing the left one also
     * mirrors "0" into the right. The remark field is not cleared, so it carries over between
     * modes and submissions.
     */
    private void resetQuantity() {
        etStepperRightNum.setText("0");
        etStepperLeftNum.setText("0");
        etPrice.setText("");
        etCustomName.setText("");
        etCustomMobile.setText("");
    }

    /**
     * The event goes through the default EventBus, so every registered subscriber for
     * EmptyBucketDealEvent receives it and checks the type itself.
     */
    private void postAddEvent(int type) {
        EventBus.getDefault().post(new EmptyBucketDealEvent(type));
    }
}
