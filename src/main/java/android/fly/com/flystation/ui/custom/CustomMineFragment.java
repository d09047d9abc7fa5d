/*
 * Shows the station's customer list with seven filter tiles, a mobile/keyword search box, and
 * per-row actions. A tile click, the search button, the keyboard's send key and the initial load
 * all call srlContent.autoRefresh(), which reaches onRefresh. onRefresh resets mPageIndex and
 * calls loadList(1). loadList sends the current kind, the search text and a page number to
 * CustomModel.getStationMember. Page 1 replaces the statistics and the adapter's rows, while later
 * pages are appended and advance mPageIndex. Row buttons open order history, dial the member, or
 * show a QR dialog, first creating the address code and patching the row in place when it is
 * missing.
 */
package android.fly.com.flystation.ui.custom;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.CustomLost;
import android.fly.com.flystation.data.RowStation;
import android.fly.com.flystation.data.result.MemberAddressCodeAddResult;
import android.fly.com.flystation.data.result.StationMemberResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.model.CustomModel;
import android.fly.com.flystation.newui.customer.adapter.CustomAdapter;
import android.fly.com.flystation.newui.customer.dialog.StationOrderQRCodeDialog;
import android.fly.com.flystation.ui.order.OrderFragmentOld;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import timber.log.Timber;

/**
 * 客户查询
 */
public class CustomMineFragment extends BaseFragment {

    /**
     * Bundle key that newInstance writes and initData reads back.
     */
    private static final String ARG_SHOW_NAV_BAR = "show_nav_bar";

    private TextView totalNumTV, todayAddNumTV, thisMonthAddNumTV, lastMonthAddNumTV, activeNumTV, wastageNumTV, latentNumTV;

    private LinearLayout totalNumLay, todayAddNumLay, thisMonthAddNumLay, lastMonthAddNumLay, activeNumLay, wastageNumLay, latentNumLay;

    private TextView thisMonthAddNumLab, lastMonthAddNumLab, activeNumLab, wastageNumLab, latentNumLab;

    /**
     * Selected filter sent as the kind argument of getStationMember: 1 total, 2 today, 3 this
     * month, 4 last month, 5 active, 6 wastage, 7 latent, matching the tiles wired in initViews;
     * initSelectKind turns any other value into 1.
     */
    private Integer kind = 1;

    private SmartRefreshLayout srlContent = null;

    private RecyclerView rvContent;
    private CustomAdapter adapter = null;

    private EditText searchEditText = null;

    /**
     * Page last loaded from the server. A pull-to-refresh resets it to 1, and each load-more
     * raises it by one once its page has loaded.
     */
    private int mPageIndex = 1;

    /**
     * Stays true when the fragment was created without arguments.
     */
    private boolean mShowNavBar = true;

    public static CustomMineFragment newInstance(boolean showNavBar) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(ARG_SHOW_NAV_BAR, showNavBar);
        CustomMineFragment fragment = new CustomMineFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        // Without arguments, mShowNavBar keeps its default of true.
        if(getArguments() != null) {
            mShowNavBar = getArguments().getBoolean(ARG_SHOW_NAV_BAR);
        }
    }

    @Override
    protected boolean showNavBar() {
        return mShowNavBar;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_custom_mine;
    }

    @Override
    protected String getTitle() {
        return "我的客户";
    }

    @Override
    protected void initViews(View rootView) {
        findViewById(R.id.llMain).setOnClickListener(view -> {

        });
        kind = 1;
        searchEditText = (EditText) findViewById(R.id.SearchET);
        // Only empties the field; the TextWatcher then hides this button, and the list is not
        // reloaded until the next search or refresh.
        findViewById(R.id.ClearImgBtn).setOnClickListener(view -> {
            searchEditText.setText("");
        });
        totalNumLay = (LinearLayout) findViewById(R.id.TotalNumLay);
        totalNumLay.setOnClickListener(view -> {
            initSelectKind(1, true);
        });
        todayAddNumLay = (LinearLayout) findViewById(R.id.TodayAddNumLay);
        todayAddNumLay.setOnClickListener(view -> {
            initSelectKind(2, true);
        });
        thisMonthAddNumLay = (LinearLayout) findViewById(R.id.ThisMonthAddNumLay);
        thisMonthAddNumLay.setOnClickListener(view -> {
            initSelectKind(3, true);
        });
        lastMonthAddNumLay = (LinearLayout) findViewById(R.id.LastMonthAddNumLay);
        lastMonthAddNumLay.setOnClickListener(view -> {
            initSelectKind(4, true);
        });
        activeNumLay = (LinearLayout) findViewById(R.id.ActiveNumLay);
        activeNumLay.setOnClickListener(view -> {
            initSelectKind(5, true);
        });
        wastageNumLay = (LinearLayout) findViewById(R.id.WastageNumLay);
        wastageNumLay.setOnClickListener(view -> {
            initSelectKind(6, true);
        });
        latentNumLay = (LinearLayout) findViewById(R.id.LatentNumLay);
        latentNumLay.setOnClickListener(view -> {
            initSelectKind(7, true);
        });

        totalNumTV = (TextView) findViewById(R.id.TotalNumTV);
        todayAddNumTV = (TextView) findViewById(R.id.TodayAddNumTV);
        thisMonthAddNumTV = (TextView) findViewById(R.id.ThisMonthAddNumTV);
        thisMonthAddNumLab = (TextView) findViewById(R.id.ThisMonthAddNumLab);
        lastMonthAddNumTV = (TextView) findViewById(R.id.LastMonthAddNumTV);
        lastMonthAddNumLab = (TextView) findViewById(R.id.LastMonthAddNumLab);
        activeNumTV = (TextView) findViewById(R.id.ActiveNumTV);
        activeNumLab = (TextView) findViewById(R.id.ActiveNumLab);
        wastageNumTV = (TextView) findViewById(R.id.WastageNumTV);
        wastageNumLab = (TextView) findViewById(R.id.WastageNumLab);
        latentNumTV = (TextView) findViewById(R.id.LatentNumTV);
        latentNumLab = (TextView) findViewById(R.id.LatentNumLab);

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is visible only while the field holds text.
                if(searchEditText.getText().toString().isEmpty()){
                    findViewById(R.id.ClearImgBtn).setVisibility(View.GONE);
                }else{
                    findViewById(R.id.ClearImgBtn).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });


        searchEditText.setOnEditorActionListener((v, actionId, event) -> {
            boolean result = false;
            // IME actions may deliver a null event, so the Enter-key test is guarded; returning
            // true consumes the action once a refresh has been started.
            if(actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                srlContent.autoRefresh();
                result = true;
            }
            return result;
        });

        // Must pass load=false here: srlContent is still null until it is assigned below, so a
        // refresh request at this point would throw.
        initSelectKind(kind, false);

        findViewById(R.id.SearchBtn).setOnClickListener(view -> srlContent.autoRefresh());
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);
        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CustomAdapter();

        adapter.addChildClickViewIds(R.id.TicketTV, R.id.CouponTV, R.id.OutIB, R.id.OrderIB, R.id.TelIB, R.id.ibQrCode);
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            // The row at the tapped position; the branches below act on the OutIB, OrderIB, TelIB
            // and ibQrCode ids.
            CustomLost customLost = adapter.getItem(position);
            switch (view.getId()) {
                case R.id.OutIB:
                    startMemberTransStation(customLost);
                    break;
                case R.id.OrderIB:
                    startMemberOrderIndex(customLost.getMobile());
                    break;
                case R.id.TelIB:
                    openByDialRecord(customLost.getMobile(), 4, "");
                    break;
                case R.id.ibQrCode:
                    showQrCode(customLost, position);
                    break;
                default:
                    break;
            }
        });
        rvContent.setAdapter(adapter);
        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The next page is asked for; mPageIndex moves on only once that page has loaded, so
                // a failed load-more asks for the same page again.
                loadList(mPageIndex + 1);

            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh always restarts from page 1, so loadList takes the page-1 branch and
                // replaces both the statistics and the rows.
                mPageIndex = 1;
                loadList(mPageIndex);
            }
        });

        // Initial load: this goes through onRefresh, so the first fetch uses page 1 and kind 1.
        srlContent.autoRefresh();
    }

    /**
     * Needs a logged-in station (getRowStation non-null), otherwise noLoginCheck runs. With a code
     * present, the QR dialog opens directly. Without one, the user is offered creation, which goes
     * through createAddressCode. The dialog's last argument is the row's station name plus the
     * station user's mobile.
     */
    private void showQrCode(CustomLost customLost, int position) {
        Timber.i("showQrCode:%s", JSON.toJSONString(customLost));
        RowStation rowStation = getRowStation();
        if(rowStation != null) {
            String addressCode = customLost.getAddressCode();
            String addressCodeId = customLost.getAddressCodeId();
            // A code of "0" counts the same as no code at all.
            if (StringUtils.isEmpty(addressCode) || StringUtils.equals(addressCode, "0")) {
                CommonDialog.newInstance()
                        .setTitle("创建地址码")
                        .setMessage("当前地址还未创建快捷订水码")
                        .setAutoDismiss(true)
                        .setPositive("创建快捷订水码",dialog -> createAddressCode(customLost, position))
                        .show(getParentFragmentManager(), "CommonDialog");
                return;
            }
            StationOrderQRCodeDialog.newInstance(addressCodeId, addressCode, customLost.getAddress(), customLost.getStationName() + " " + rowStation.getStationUserMobile()).show(getParentFragmentManager(), "StationOrderQRCodeDialog");

        } else {
            noLoginCheck();
        }
    }

    /**
     * Rejects rows whose member address ID is empty or "0", and requires a logged-in station. It
     * then asks the server for a new code. On success, it shows the QR dialog and writes the code
     * into the row object. A later tap on the same row therefore skips creation in showQrCode.
     * notifyItemChanged(position) redraws that row.
     */
    private void createAddressCode(CustomLost customLost, int position) {
        String memberAddressId = customLost.getMemberAddressID();
        if (StringUtils.isEmpty(memberAddressId) || StringUtils.equals("0", memberAddressId)) {
            showShort("当前地址ID不可创建");
            return;
        }
        RowStation rowStation = getRowStation();
        if(rowStation == null) {
            noLoginCheck();
            return;
        }
        showLoading();
        CustomModel.getInstance().addMemberAddressCode(memberAddressId, json -> {
            hideLoading();

            // An empty response is treated as a network failure rather than a server refusal.
            if (StringUtils.isEmpty(json)) {
                showNetworkFail();
            } else {

                try {
                    MemberAddressCodeAddResult result = JSON.parseObject(json, MemberAddressCodeAddResult.class);
                    if(result.isSuccess()) {
                        MemberAddressCodeAddResult.Data code = result.getCode();
                        String memberAddressCode = code.getMemberAddressCode();
                        String memberAddressCodeId = code.getMemberAddressCodeId();
                        StationOrderQRCodeDialog.newInstance(memberAddressCodeId, memberAddressCode, customLost.getAddress(), customLost.getStationName() + " " + rowStation.getStationUserMobile()).show(getParentFragmentManager(), "StationOrderQRCodeDialog");
                        // Stored on the row so showQrCode finds a non-empty code next time.
                        customLost.setAddressCode(memberAddressCode);
                        customLost.setAddressCodeId(memberAddressCodeId);
                        adapter.notifyItemChanged(position);
                    } else {
                        // Falls back to a fixed message when the server gives none.
                        if (StringUtils.isEmpty(result.getMessage())) {
                            showShort("创建地址码失败");
                        } else {
                            showShort(result.getMessage());
                        }
                    }
                    
                } catch (JSONException e) {
                    // Malformed JSON is reported like a network failure.
                    e.printStackTrace();
                    showNetworkFail();
                }
            }
        });
    }

    /**
     * Clears the backgrounds of all seven tiles and greys the text of tiles 3–7. It then
     * highlights the chosen tile; tiles 3–7 also get blue text, while tiles 1 and 2 only get the
     * background. Example: initSelectKind(9, true) highlights the total tile, sets kind to 1 and
     * refreshes the total list. A null order throws when the switch unboxes kind.
     */
    public void initSelectKind(Integer order, boolean load) {
        kind = order;
        totalNumLay.setBackgroundColor(Color.TRANSPARENT);
        todayAddNumLay.setBackgroundColor(Color.TRANSPARENT);
        thisMonthAddNumLay.setBackgroundColor(Color.TRANSPARENT);
        lastMonthAddNumLay.setBackgroundColor(Color.TRANSPARENT);
        activeNumLay.setBackgroundColor(Color.TRANSPARENT);
        wastageNumLay.setBackgroundColor(Color.TRANSPARENT);
        latentNumLay.setBackgroundColor(Color.TRANSPARENT);

        int grayColor = getCompatColor(R.color.grayColor);
        thisMonthAddNumTV.setTextColor(grayColor);
        thisMonthAddNumLab.setTextColor(grayColor);
        lastMonthAddNumTV.setTextColor(grayColor);
        lastMonthAddNumLab.setTextColor(grayColor);
        activeNumTV.setTextColor(grayColor);
        activeNumLab.setTextColor(grayColor);
        wastageNumTV.setTextColor(grayColor);
        wastageNumLab.setTextColor(grayColor);
        latentNumTV.setTextColor(grayColor);
        latentNumLab.setTextColor(grayColor);
        int blueColor = getCompatColor(R.color.blueColor);
        switch (kind) {
            default:
                // unknown kinds fall back to the total list
                totalNumLay.setBackgroundResource(R.drawable.shape_lightblue_r6);
                // Normalises kind so the request below sends 1, not the out-of-range value.
                kind = 1;
                break;
            case 2:
                todayAddNumLay.setBackgroundResource(R.drawable.shape_lightblue_r6);
                break;
            case 3:
                thisMonthAddNumLay.setBackgroundResource(R.drawable.shape_lightblue_r6);
                thisMonthAddNumTV.setTextColor(blueColor);
                thisMonthAddNumLab.setTextColor(blueColor);
                break;
            case 4:
                lastMonthAddNumLay.setBackgroundResource(R.drawable.shape_lightblue_r6);
                lastMonthAddNumTV.setTextColor(blueColor);
                lastMonthAddNumLab.setTextColor(blueColor);
                break;
            case 5:
                activeNumLay.setBackgroundResource(R.drawable.shape_lightblue_r6);
                activeNumTV.setTextColor(blueColor);
                activeNumLab.setTextColor(blueColor);
                break;
            case 6:
                wastageNumLay.setBackgroundResource(R.drawable.shape_lightblue_r6);
                wastageNumTV.setTextColor(blueColor);
                wastageNumLab.setTextColor(blueColor);
                break;
            case 7://潜在客户
                latentNumLay.setBackgroundResource(R.drawable.shape_lightblue_r6);
                latentNumTV.setTextColor(blueColor);
                latentNumLab.setTextColor(blueColor);
                break;
        }
        // A refresh re-queries page 1 with the new kind; the current search text is kept.
        if (load) {
            srlContent.autoRefresh();
        }
    }

    public void startMemberTransStation(CustomLost customLost) {
        showShort("功能尚未开放！敬请期待！");
    }

    /**
     * Opens OrderFragmentOld for this member's mobile number.
     */
    private void startMemberOrderIndex(String mobile) {
        startFragment(OrderFragmentOld.newInstance(mobile));
    }

    /**
     * Shows loading and hides the keyboard before the request. The response branches on page: 1
     * comes from refresh, anything higher from load-more. Every failure path finishes both the
     * refresh and the load-more with false, because either gesture may be the one waiting.
     */
    public void loadList(int page) {
        showLoading();
        KeyboardUtils.hideSoftInput(getActivity());
        CustomModel.getInstance().getStationMember(page, kind, getTextString(searchEditText), json -> {
            hideLoading();
            Timber.i(json);
            List<CustomLost> datalist;
            try {
                if (!TextUtils.isEmpty(json)) {
                    StationMemberResult result = JSON.parseObject(json, StationMemberResult.class);
                    if (result.isSuccess()) {
                        if (page == 1) {
                            StationMemberResult.Statistics statistics = result.getStatistics();
                            // If statistics is null, displayStatistic throws; the catch below
                            // reports a parse failure and ends both gestures.
                            displayStatistic(statistics);
                            datalist = result.getData();
                            // The empty view is set only on page 1; an empty later page just
                            // appends nothing.
                            if(CollectionUtils.isEmpty(datalist)){
                                adapter.setEmptyView(R.layout.include_no_data);
                            }

                            // Marks that no more data exists, so load-more stops after a
                            // single-page result.
                            if (result.isLastPage()) {
                                srlContent.finishRefreshWithNoMoreData();
                            }
                            // Ends the pull-to-refresh animation before the new rows replace the
                            // old ones.
                            srlContent.finishRefresh();
                            adapter.setNewInstance(datalist);

                        } else {
                            datalist = result.getData();
                            if (result.isLastPage()) {
                                // The last-page flag is applied the same way after a load-more.
                                srlContent.finishRefreshWithNoMoreData();
                            }
                            srlContent.finishLoadMore();
                            adapter.addData(datalist);
                            // Advanced only here, after a later page has loaded, so a failed
                            // load-more retries the same page. Page 1 needs no update because
                            // onRefresh already set it.
                            mPageIndex = page;
                        }
                    } else {
                        // The server refused the request: a login problem goes to noLoginCheck,
                        // any other refusal shows the server's message.
                        srlContent.finishRefresh(false);
                        srlContent.finishLoadMore(false);
                        if (result.isNoLogin()) {
                            noLoginCheck();
                        } else {
                            showShort(result.getMessage());
                        }
                    }
                } else {
                    srlContent.finishRefresh(false);
                    srlContent.finishLoadMore(false);
                    showNetworkFail();
                }
            } catch (Exception e) {
                // Catches any exception from parsing or from the UI updates above and shows a
                // parse-failure message.
                srlContent.finishRefresh(false);
                srlContent.finishLoadMore(false);
                showParseFail();
                e.printStackTrace();
            }
        });
    }

    /**
     * Fills the seven counters from the page-1 statistics; the counters are left unchanged by
     * later pages.
     */
    private void displayStatistic(StationMemberResult.Statistics statistics) {
        totalNumTV.setText(statistics.getTotalNum() + "");
        todayAddNumTV.setText(statistics.getTodayAddNum() + "");
        thisMonthAddNumTV.setText(statistics.getThisMonthAddNum() + "");
        lastMonthAddNumTV.setText(statistics.getLastMonthAddNum() + "");
        activeNumTV.setText(statistics.getActiveNum() + "");
        wastageNumTV.setText(statistics.getWastageNum() + "");
        latentNumTV.setText(statistics.getLatentNum() + "");
    }


    private void loadTicket(String MemberID) {
        KeyboardUtils.hideSoftInput(getActivity());
        showLoading();
        CustomModel.getInstance().searchMember(MemberID, json -> {
            hideLoading();
        });
    }
}
