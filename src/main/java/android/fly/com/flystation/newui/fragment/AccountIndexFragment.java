/*
 * Shows the station's account page: balances, ticket count and amount, payout account details, and
 * rows that open the account screens. refreshUserInfo reloads the user on every onResume and on
 * pull-to-refresh, and autoRefresh, which runs that same refresh, is triggered by a reselect of
 * tab type 2, link-open events, openByLinkUrl, and login and recharge broadcasts. A successful
 * reply becomes a RowUser through changeRowUser and is drawn by displayInfo, which sets row
 * visibility and text. Click handlers read getRowUser and getRowStation when tapped, so the screen
 * they choose follows the latest stored data.
 */
package android.fly.com.flystation.newui.fragment;

import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseNewFragment;
import android.fly.com.flystation.data.RowStation;
import android.fly.com.flystation.data.RowUser;
import android.fly.com.flystation.data.event.HomeTabReselectEvent;
import android.fly.com.flystation.data.event.OpenByLinkUrlEvent;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.UserModel;
import android.fly.com.flystation.newui.account.AccountBankSettingActivity;
import android.fly.com.flystation.newui.account.AccountCashApply2BankActivity;
import android.fly.com.flystation.newui.account.AccountCashApply2WechatActivity;
import android.fly.com.flystation.newui.account.AccountChargeActivityLimitActivity;
import android.fly.com.flystation.newui.account.AccountInvoiceApplyActivity;
import android.fly.com.flystation.newui.account.AccountRechargeActivity;
import android.fly.com.flystation.newui.account.AccountRechargeCebActivity;
import android.fly.com.flystation.newui.account.AccountRechargeWXAliPayActivity;
import android.fly.com.flystation.newui.account.AccountStationBucketTransferActivity;
import android.fly.com.flystation.newui.account.AccountStationMoneyActivity;
import android.fly.com.flystation.newui.account.AccountStationStatisticsDailyActivity;
import android.fly.com.flystation.newui.account.AccountStationTicketActivity;
import android.fly.com.flystation.newui.account.AccountStationTicketStatisticsDailyActivity;
import android.fly.com.flystation.newui.account.AccountTransferActivity;
import android.fly.com.flystation.newui.account.AccountWeChatCashActivity;
import android.fly.com.flystation.newui.webview.BrowserActivity;
import android.fly.com.flystation.util.StationUtils;
import android.fly.com.flystation.widgets.myview.LoadingView;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.widgets.SettingBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountIndexFragment extends BaseNewFragment {

    //页面
    private LoadingView loadingView;
    private SmartRefreshLayout srlAccountIndex;
    private TextView CellTotalLeft;
    private Button CellMoneyDetailButton;
    private TextView CellAmount1Left;
    private TextView CellAmount2Left;
    private TextView CellTicketCount;
    private TextView CellMoneyCount;
    private Button CellTicketCountButton;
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
     * 创建实例，通过传参的方式
     */
    public static AccountIndexFragment newInstance() {
        // An empty bundle is still set, so getArguments returns a bundle rather than null for this
        // fragment.
        Bundle bundle = new Bundle();
        AccountIndexFragment fragment = new AccountIndexFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeTabReselectEvent(HomeTabReselectEvent event) {
        //账户标签被再次选中时刷新
        if (event.getType() == 2) {
            // srlAccountIndex is null until initViews runs, so a reselect event before that is
            // ignored.
            if (srlAccountIndex != null) {
                srlAccountIndex.autoRefresh();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenByLinkUrlEvent(OpenByLinkUrlEvent event) {
        // Requires initViews to have run, since srlAccountIndex is assigned there.
        srlAccountIndex.autoRefresh();
    }

    @Override
    protected boolean showBackNav() {
        return false;
    }

    @Override
    protected boolean useEventBus() {
        return true;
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
    protected void initData() {
        registerBroadcast();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the page comes back to the foreground, so balances changed on a screen
        // opened from here show on return.
        refreshUserInfo();
    }

    @Override
    protected void initViews(View rootView) {
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        srlAccountIndex = (SmartRefreshLayout) findViewById(R.id.srlAccountIndex);
        CellTotalLeft = (TextView) findViewById(R.id.CellTotalLeft);
        CellMoneyDetailButton = (Button) findViewById(R.id.CellMoneyDetailButton);
        CellAmount1Left = (TextView) findViewById(R.id.CellAmount1Left);
        CellAmount2Left = (TextView) findViewById(R.id.CellAmount2Left);
        CellTicketCount = (TextView) findViewById(R.id.CellTicketCount);
        CellMoneyCount = (TextView) findViewById(R.id.CellMoneyCount);
        CellTicketCountButton = (Button) findViewById(R.id.CellTicketCountButton);
        sbOnlineCharge = (SettingBar) findViewById(R.id.sbOnlineCharge);
        sbOnlineChargeLimit = (SettingBar) findViewById(R.id.sbOnlineChargeLimit);
        sbTransfer2B = (SettingBar) findViewById(R.id.sbTransfer2B);
        sbCrash2Bank = (SettingBar) findViewById(R.id.sbCrash2Bank);
        sbCrash2Weichat = (SettingBar) findViewById(R.id.sbCrash2Weichat);
        sbTransfer = (SettingBar) findViewById(R.id.sbTransfer);
        sbDaily = (SettingBar) findViewById(R.id.sbDaily);
        sbDailyTicket = (SettingBar) findViewById(R.id.sbDailyTicket);
        sbBucketManage = (SettingBar) findViewById(R.id.sbBucketManage);
        sbInvoiceApply = (SettingBar) findViewById(R.id.sbInvoiceApply);
        sbBank = (SettingBar) findViewById(R.id.sbBank);
        sbName = (SettingBar) findViewById(R.id.sbName);
        sbBankNum = (SettingBar) findViewById(R.id.sbBankNum);
        sbBankNumSetting = (SettingBar) findViewById(R.id.sbBankNumSetting);

        // autoRefresh from events and broadcasts ends up here too, so all refresh paths share
        // refreshUserInfo; finishRefresh in its onFinish closes the indicator.
        srlAccountIndex.setOnRefreshListener(refreshLayout -> {
            refreshUserInfo();
        });
        // The page is a single record, so only pull-down is enabled.
        srlAccountIndex.setEnableLoadMore(false);

        initListener();
    }

    private void initListener() {
        sbOnlineCharge.setOnClickListener(v -> {
            RowUser rowUser = getRowUser();
            // The pay kind picks the recharge screen: 1 opens one screen, 2 and 5 share another, 3
            // a third, and 4, 6 or any other value only shows an error toast.
            int SPayKind = rowUser.getStationPayKind();
            //根据站点支付方式进入对应的充值页面
            switch (SPayKind) {
                case 1:
                    AccountRechargeCebActivity.start(getThis());
                    break;
                case 2:
                case 5:
                    AccountRechargeActivity.start(getThis());
                    break;
                case 3:
                    AccountRechargeWXAliPayActivity.start(getThis());
                    break;
                case 4:
                case 6:
                default:
                    showShort("支付方式异常，请联系管理员！");
                    break;
            }
        });

        sbOnlineChargeLimit.setOnClickListener(v -> AccountChargeActivityLimitActivity.start(getThis()));
        sbTransfer2B.setOnClickListener(v -> {
            // The web session token is appended to the query string, and the page opens in the
            // in-app browser with the transfer title.
            String url = "https://api.station-pay.example/api/web/StationTransferMoney.php?SessionToken=" + StationUtils.getSessionToken4Web();
            BrowserActivity.start(getThis(), "对公转账充值", url);
        });
        sbCrash2Bank.setOnClickListener(v -> AccountCashApply2BankActivity.start(getThis()));
        sbCrash2Weichat.setOnClickListener(v -> {
            //微信提现 需要绑定对方的微信号
            RowUser rowUser = getRowUser();
            RowStation rowStation = getRowStation();
            // The binding screen opens when the user has no OpenID or the station's WeChatCash
            // flag is 0; only with both present does the cash application screen open.
            if (StringUtils.isEmpty(rowUser.getOpenID()) || rowStation.getWeChatCash() == 0) {
                AccountWeChatCashActivity.start(getThis());
            } else {
                AccountCashApply2WechatActivity.start(getThis());
            }
        });
        sbTransfer.setOnClickListener(v -> AccountTransferActivity.start(getThis()));
        sbDaily.setOnClickListener(v -> AccountStationStatisticsDailyActivity.start(getThis()));
        sbDailyTicket.setOnClickListener(v -> AccountStationTicketStatisticsDailyActivity.start(getThis()));
        sbBucketManage.setOnClickListener(v -> AccountStationBucketTransferActivity.start(getThis()));
        sbBankNumSetting.setOnClickListener(v -> AccountBankSettingActivity.start(getThis()));
        sbInvoiceApply.setOnClickListener(v -> AccountInvoiceApplyActivity.start(getThis()));
        CellMoneyDetailButton.setOnClickListener(v -> AccountStationMoneyActivity.start(getThis()));
        CellTicketCountButton.setOnClickListener(v -> AccountStationTicketActivity.start(getThis()));
    }

    @Override
    protected void receiveBroadcastUserLogin(Context context, Intent intent) {
        // Reloads the account after a login broadcast so the figures belong to the new session.
        srlAccountIndex.autoRefresh();
    }

    @Override
    protected void receiveBroadcastStationRecharge(Context context, Intent intent) {
        // Reloads after a recharge broadcast so the new balance shows.
        srlAccountIndex.autoRefresh();
    }


    /**
     * 刷新用户数据
     */
    public void refreshUserInfo() {
        // Returns at once when not logged in, leaving the screen unchanged and sending no request.
        if (!isLogin()) return;
        // The isStarting check keeps overlapping refreshes from restarting the animation; onFinish
        // stops it under the same check.
        if (!loadingView.isStarting) loadingView.startAnimation();
        UserModel.getInstance()
                .refresh()
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onFinish() {
                        if (loadingView.isStarting) loadingView.stopAnimation();
                        srlAccountIndex.finishRefresh();
                    }

                    @Override
                    public void onNext(String returnText) {
                        try {
                            // Result 1 means success, -1 means not logged in, and any other value
                            // shows Message; a reply without Result changes nothing, and a JSON
                            // error is only printed.
                            JSONObject object = new JSONObject(returnText);
                            if (object.has("Result")) {
                                if (object.getInt("Result") == 1) {
                                    // changeRowUser's result goes straight to displayInfo, which
                                    // ignores null.
                                    RowUser rowUser = changeRowUser(object);
                                    displayInfo(rowUser);
                                } else if (object.getInt("Result") == -1) {
                                    noLoginCheck();
                                } else {
                                    showShort(object.getString("Message"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void displayInfo(RowUser rowUser) {
        // On null the previous values stay on screen.
        if (null == rowUser) return;
        // The charge-limit row shows only when IsRechargeEvent is exactly 1 and is hidden for any
        // other value.
        if (rowUser.getIsRechargeEvent() == 1) {
            sbOnlineChargeLimit.setVisibility(View.VISIBLE);
        } else {
            sbOnlineChargeLimit.setVisibility(View.GONE);
        }
        //瓶站隐藏按钮控制
        if (!isBottleStation()) {
            // The same five rows are shown together for other stations and hidden together for
            // bottle stations, so both branches must stay in step.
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

        // Without a station record the balance and ticket cells keep their previous text.
        RowStation rowStation = rowUser.getRowStation();
        if (null != rowStation) {
            // A missing money record skips the three balances, but the ticket count and amount
            // below still update.
            if (null != rowStation.getStationMoneyArr()) {
                // Prefixing an empty string makes the argument a String whatever the getter
                // returns, so setText never treats a number as a resource id.
                CellTotalLeft.setText("" + rowStation.getStationMoneyArr().getTotalLeft());
                CellAmount1Left.setText("" + rowStation.getStationMoneyArr().getAmount1Left());
                CellAmount2Left.setText("" + rowStation.getStationMoneyArr().getAmount2Left());
            }
            CellTicketCount.setText(rowStation.getStationTicketCount() + "张");
            CellMoneyCount.setText("(" + rowStation.getStationTicketAmount() + "元)");
        }
        //优先使用钱包信息
        RowUser.RowWalletDTO rowWalletDTO = rowUser.getRowWallet();
        // Wallet details win only when a wallet exists and IsStationWallet is 1; for example a
        // wallet with flag 0 falls back to the station's user name, bank and card number, and with
        // neither the three rows keep their old text.
        if (null != rowWalletDTO && rowWalletDTO.getIsStationWallet() == 1) {
            sbName.setRightText(rowWalletDTO.getCustName());
            sbBank.setRightText(rowWalletDTO.getBankName());
            sbBankNum.setRightText(rowWalletDTO.getCardNum());
        } else if (null != rowStation) {
            sbName.setRightText(rowStation.getStationUserName());
            sbBank.setRightText(rowStation.getStationUserBankName());
            sbBankNum.setRightText(rowStation.getStationUserBankNum());
        }
    }

    @Override
    public void openByLinkUrl(JSONObject linkDic) {
        srlAccountIndex.autoRefresh();
    }


}
