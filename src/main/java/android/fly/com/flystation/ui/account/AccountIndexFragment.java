/*
 * Shows the station account screen: balances, ticket totals and bank details, plus a set of
 * entries that each open another fragment. Data arrives through refreshUserInfo, which asks
 * UserModel to refresh the user, parses the JSON reply and hands the RowUser returned by
 * changeRowUser to displayInfo. displayInfo fills the views and decides which entries are visible.
 * A reload runs directly on resume and on pull-to-refresh. The back-stack, login, recharge and
 * link hooks call autoRefresh on the refresh layout, whose listener runs refreshUserInfo.
 * initViews must bind every field before initListener or any reload runs, because both use the
 * fields without null checks.
 */
package android.fly.com.flystation.ui.account;

import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.RowStation;
import android.fly.com.flystation.data.RowUser;
import android.fly.com.flystation.model.UserModel;
import android.fly.com.flystation.ui.account.bucketmanage.StationBucketTransferFragment;
import android.fly.com.flystation.ui.account.invoice.InvoiceApplyFragment;
import android.fly.com.flystation.ui.account.ticket.StationTicketListFragment;
import android.fly.com.flystation.ui.station.StationStatisticsDailyFragment;
import android.fly.com.flystation.ui.station.StationTicketStatisticsDailyFragment;
import android.fly.com.flystation.widgets.myview.LoadingView;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.widgets.SettingBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountIndexFragment extends BaseFragment {
    private LoadingView loadingView;
    private SmartRefreshLayout srlAccountIndex;


    /**
     * Balance cells, filled from the station's money array in displayInfo.
     */
    private TextView CellTotalLeft;
    private Button CellMoneyDetailButton;
    private TextView CellAmount1Left;
    private TextView CellAmount2Left;

    /**
     * Ticket count and ticket amount cells; the button next to them opens the ticket list.
     */
    private TextView CellTicketCount;
    private TextView CellMoneyCount;
    private Button CellTicketCountButton;

    /**
     * Entry rows; each opens one fragment in initListener, and displayInfo shows or hides several
     * of them.
     */
    private SettingBar sbOnlineCharge;
    private SettingBar sbOnlineChargeLimit;
    private SettingBar sbTransfer2B;
    private SettingBar sbCrash2Bank;
    private SettingBar sbCrash2Weichat;
    private SettingBar sbTransfer;
    private SettingBar sbDaily;
    private SettingBar sbDailyTicket;
    private SettingBar sbBucketManage;
    private SettingBar sbInvoiceApply;
    private SettingBar sbBank;
    private SettingBar sbName;
    private SettingBar sbBankNum;
    private SettingBar sbBankNumSetting;

    /**
     * Creates the fragment with an empty arguments Bundle; nothing reads arguments here.
     */
    public static AccountIndexFragment newInstance() {
        Bundle args = new Bundle();
        AccountIndexFragment fragment = new AccountIndexFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        // Registers broadcast receiving; the receiveBroadcastUserLogin and
        // receiveBroadcastStationRecharge overrides below are the handlers this fragment supplies.
        registerBroadcast();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment resumes, so balances are fetched again when the user
        // comes back to this screen.
        refreshUserInfo();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_account_index;
    }

    @Override
    protected String getTitle() {
        return "账户";
    }

    @Override
    protected boolean showBackNav() {
        return false;
    }

    @Override
    protected void initViews(View view) {
        loadingView = findViewById(R.id.loadingView);
        srlAccountIndex = findViewById(R.id.srlAccountIndex);
        CellTotalLeft = findViewById(R.id.CellTotalLeft);
        CellMoneyDetailButton = findViewById(R.id.CellMoneyDetailButton);
        CellAmount1Left = findViewById(R.id.CellAmount1Left);
        CellAmount2Left = findViewById(R.id.CellAmount2Left);
        CellTicketCount = findViewById(R.id.CellTicketCount);
        CellMoneyCount = findViewById(R.id.CellMoneyCount);
        CellTicketCountButton = findViewById(R.id.CellTicketCountButton);
        sbOnlineCharge = findViewById(R.id.sbOnlineCharge);
        sbOnlineChargeLimit = findViewById(R.id.sbOnlineChargeLimit);
        sbTransfer2B = findViewById(R.id.sbTransfer2B);
        sbCrash2Bank = findViewById(R.id.sbCrash2Bank);
        sbCrash2Weichat = findViewById(R.id.sbCrash2Weichat);
        sbTransfer = findViewById(R.id.sbTransfer);
        sbDaily = findViewById(R.id.sbDaily);
        sbDailyTicket = findViewById(R.id.sbDailyTicket);
        sbBucketManage = findViewById(R.id.sbBucketManage);
        sbInvoiceApply = findViewById(R.id.sbInvoiceApply);
        sbBank = findViewById(R.id.sbBank);
        sbName = findViewById(R.id.sbName);
        sbBankNum = findViewById(R.id.sbBankNum);
        sbBankNumSetting = findViewById(R.id.sbBankNumSetting);
        // Pull-to-refresh reruns refreshUserInfo, and that method's callback calls finishRefresh
        // to end the spinner.
        srlAccountIndex.setOnRefreshListener(refreshLayout -> {
            refreshUserInfo();
        });
        // Load-more is turned off; the page only supports pull-to-refresh.
        srlAccountIndex.setEnableLoadMore(false);
        initListener();
    }

    @Override
    public void onFragmentManagerBackStackChanged() {
        super.onFragmentManagerBackStackChanged();
        // Any back-stack change, such as closing a pushed screen, starts a reload through
        // autoRefresh.
        srlAccountIndex.autoRefresh();
    }

    private void initListener() {
        sbOnlineCharge.setOnClickListener(v -> {
            // Picks the recharge screen from the station pay kind: 1 opens RechargeCebFragment, 2
            // and 5 share RechargeFragment, 3 opens RechargeWXAliPayFragment. Any other value, 0
            // or 4 for example, only shows a toast and opens nothing.
            int payKind = getRowUser().getStationPayKind();
            switch (payKind) {
                case 1:
                    startFragment(new RechargeCebFragment());
                    break;
                case 2:
                case 5:
                    startFragment(new RechargeFragment());
                    break;
                case 3:
                    startFragment(new RechargeWXAliPayFragment());
                    break;
                default:
                    showShort("支付方式异常，请联系管理员！");
            }
        });
        sbOnlineChargeLimit.setOnClickListener(v -> {
            startFragment(ChargeActivityLimitIndexFragment.newInstance());
        });
        sbTransfer2B.setOnClickListener(v -> {
            startFragment(new TransferAccountForCompanyFragment());
        });
        sbCrash2Bank.setOnClickListener(v -> {
            startFragment(new CashApplyFragment());
        });
        sbCrash2Weichat.setOnClickListener(v -> {
            RowUser rowUser = getRowUser();
            RowStation rowStation = getRowStation();
            // WeChatCashTwoFragment opens only when the user has a non-empty OpenID and the
            // station's WeChatCash is non-zero. If either check fails, WeChatCashFragment opens
            // instead.
            if (StringUtils.isEmpty(rowUser.getOpenID()) || rowStation.getWeChatCash() == 0) {
                startFragment(new WeChatCashFragment());
            } else {
                startFragment(new WeChatCashTwoFragment());
            }
        });
        sbTransfer.setOnClickListener(v -> {
            startFragment(new TransferAccountsFragment());
        });
        sbDaily.setOnClickListener(v -> {
            startFragment(new StationStatisticsDailyFragment());
        });
        sbDailyTicket.setOnClickListener(v -> {
            startFragment(new StationTicketStatisticsDailyFragment());
        });
        sbBucketManage.setOnClickListener(v -> {
            startFragment(new StationBucketTransferFragment());
        });
        sbBankNumSetting.setOnClickListener(v -> {
            startFragment(new BankSettingFragment());
        });
        sbInvoiceApply.setOnClickListener(v -> {
            startFragment(new InvoiceApplyFragment());
        });
        CellMoneyDetailButton.setOnClickListener(v -> {
            startFragment(new StationMoneyIndexFragment());
        });
        CellTicketCountButton.setOnClickListener(v -> {
            startFragment(new StationTicketListFragment());
        });
    }

    @Override
    protected void receiveBroadcastUserLogin(Context context, Intent intent) {
        srlAccountIndex.autoRefresh();
    }

    /**
     * 充值订单完成回调
     */
    @Override
    protected void receiveBroadcastStationRecharge(Context context, Intent intent) {
        srlAccountIndex.autoRefresh();
    }

    /**
     * 刷新用户
     */
    public void refreshUserInfo() {
        // When not logged in, returns before the loading view starts, so nothing is left spinning.
        if (!isLogin()) {
            return;
        }
        // Starts the animation only if it is not already running, so overlapping reloads do not
        // restart it.
        if (!loadingView.isStarting) {
            loadingView.startAnimation();
        }
        UserModel.getInstance().refresh(returnText -> {
            // Ends the pull spinner and the loading view on every reply, including empty and error
            // replies, before the reply is inspected.
            srlAccountIndex.finishRefresh();
            if (loadingView.isStarting) {
                loadingView.stopAnimation();
            }
            // An empty reply is treated as a network failure.
            if (StringUtils.isEmpty(returnText)) {
                showNetworkFail();
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(returnText);
                    // Result 1 updates and shows the user, -1 goes to noLoginCheck, and any other
                    // value shows the server Message. A reply with no Result key changes nothing.
                    // A JSONException is only printed to the log.
                    if (jsonObject.has("Result")) {
                        if (jsonObject.getInt("Result") == 1) {
                            displayInfo(changeRowUser(jsonObject));
                        } else if (jsonObject.getInt("Result") == -1) {
                            noLoginCheck();
                        } else {
                            showShort(jsonObject.getString("Message"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    private void displayInfo(RowUser rowUser) {
        // A null user leaves every view as it was.
        if (rowUser == null) {
            return;
        }
        // The charge-limit entry is shown only when IsRechargeEvent is exactly 1.
        if (rowUser.getIsRechargeEvent() == 1) {
            sbOnlineChargeLimit.setVisibility(View.VISIBLE);
        } else {
            sbOnlineChargeLimit.setVisibility(View.GONE);
        }
        //瓶保判断
        if (!isBottleStation()) {
            // Non-bottle stations get all five cash, statistics and bucket entries; bottle
            // stations get none of them.
            sbCrash2Bank.setVisibility(View.VISIBLE);
            sbCrash2Weichat.setVisibility(View.VISIBLE);
            sbDaily.setVisibility(View.VISIBLE);
            sbDailyTicket.setVisibility(View.VISIBLE);
            sbBucketManage.setVisibility(View.VISIBLE);
        } else {
            sbCrash2Bank.setVisibility(View.GONE);
            sbCrash2Weichat.setVisibility(View.GONE);
            sbDaily.setVisibility(View.GONE);
            sbDailyTicket.setVisibility(View.GONE);
            sbBucketManage.setVisibility(View.GONE);
        }


        RowStation rowStation = rowUser.getRowStation();
        if (rowStation != null) {
            // Without a money array, the three balance cells keep their previous text.
            // Concatenating with "" turns the numeric values into text.
            if (rowStation.getStationMoneyArr() != null) {
                CellTotalLeft.setText("" + rowStation.getStationMoneyArr().getTotalLeft());
                CellAmount1Left.setText(rowStation.getStationMoneyArr().getAmount1Left() + "");
                CellAmount2Left.setText(rowStation.getStationMoneyArr().getAmount2Left() + "");
            }
            // The count gets a 张 suffix and the amount is wrapped as "(…元)"; for example, a count
            // of 3 shows "3张".
            CellTicketCount.setText(rowStation.getStationTicketCount() + "张");
            CellMoneyCount.setText("(" + rowStation.getStationTicketAmount() + "元)");
        }
        RowUser.RowWalletDTO walletDTO = rowUser.getRowWallet();
        // A wallet with IsStationWallet 1 takes priority for name, bank and card number. Otherwise
        // the station's own bank fields are used. If there is neither, the rows keep their old
        // text.
        if (walletDTO != null && walletDTO.getIsStationWallet() == 1) {
            sbName.setRightText(walletDTO.getCustName());
            sbBank.setRightText(walletDTO.getBankName());
            sbBankNum.setRightText(walletDTO.getCardNum());
        } else if (rowStation != null) {
            sbName.setRightText(rowStation.getStationUserName());
            sbBank.setRightText(rowStation.getStationUserBankName());
            sbBankNum.setRightText(rowStation.getStationUserBankNum());
        }
    }

    @Override
    public void openByLinkUrl(JSONObject dic) {
        // Any link open triggers a full reload; the contents of dic are not read.
        srlAccountIndex.autoRefresh();
    }
}
