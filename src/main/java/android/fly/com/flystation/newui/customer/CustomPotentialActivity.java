/*
 * Shows a paged list of a station's customers fetched through CustomModel, with a header count and
 * per-row actions for viewing orders, dialing and showing an ordering QR code. initViews wires the
 * adapter and the refresh layout, then autoRefresh starts the first load. loadList fetches one
 * page: page 1 replaces the list and rewrites the header, and later pages append and advance
 * mPageIndex. A row's QR button either opens the QR dialog directly or, when the row has no
 * address code yet, offers to create one through createAddressCode, which writes the new code back
 * into that row.
 */
package android.fly.com.flystation.newui.customer;

import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.CustomLost;
import android.fly.com.flystation.data.RowStation;
import android.fly.com.flystation.data.result.MemberAddressCodeAddResult;
import android.fly.com.flystation.data.result.StationMemberResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.CustomModel;
import android.fly.com.flystation.newui.customer.adapter.CustomAdapter;
import android.fly.com.flystation.newui.customer.dialog.StationOrderQRCodeDialog;
import android.fly.com.flystation.newui.order.OrderSearchActivity;
import android.fly.com.flystation.widgets.myview.MyColorString;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.StringUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.disposables.Disposable;

import timber.log.Timber;

public class CustomPotentialActivity extends BaseActivity {

    /**
     * Launches from a fragment, using the fragment's host activity as the Intent's context.
     */
    public static void start(Fragment context) {
        context.startActivity(new Intent(context.getActivity(), CustomPotentialActivity.class));
    }

    private LinearLayout llMain;
    private TextView tvResultCount;
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;

    @Override
    protected void initViews() {
        llMain = (LinearLayout) findViewById(R.id.llMain);
        tvResultCount = (TextView) findViewById(R.id.tvResultCount);
        srlContent = (SmartRefreshLayout) findViewById(R.id.srlContent);
        rvContent = (RecyclerView) findViewById(R.id.rvContent);

        llMain.setOnClickListener(v -> {

        });


        customLostAdapter = new CustomAdapter();
        customLostAdapter.setEmptyView(getEmptyView());
        // Only views with these ids are routed to the child-click listener below.
        customLostAdapter.addChildClickViewIds(R.id.TicketTV,R.id.CouponTV,R.id.OutIB,R.id.OrderIB,
                R.id.TelIB,R.id.ibQrCode);

        customLostAdapter.setOnItemChildClickListener((adapter, view, i) -> {
            // The position i indexes the adapter's current list and is passed on to showQrCode, so
            // a newly created code can later refresh that same row.
            CustomLost item = customLostAdapter.getItem(i);
            int id = view.getId();
            switch (id) {
                case R.id.OrderIB:// 查看订单
                    OrderSearchActivity.start(getThis(), item.getMobile());
                    break;
                case R.id.OutIB:// 转移客户
                    startMemberTransStation(item);
                    break;
                case R.id.TelIB:// 拨打电话
                    openByDialRecord(view, item.getMobile(), 4, "");
                    break;
                case R.id.ibQrCode:// 显示二维码
                    showQrCode(item, i);
                    break;
            }
        });

        rvContent.setLayoutManager(new LinearLayoutManager(getThis()));
        rvContent.setAdapter(customLostAdapter);

        // A pull-down refresh always restarts at page 1, and a load-more asks for the page after
        // the last one loaded. Each request is tagged with its own page, so its result goes to
        // the right branch even if the counter moves on.
        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The next page is asked for; mPageIndex moves on only once that page has loaded, so
                // a failed load-more asks for the same page again.
                loadList(mPageIndex + 1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting before the request means the next load-more asks for page 2 again,
                // whatever had been loaded before the refresh.
                mPageIndex = 1;
                loadList(mPageIndex);
            }
        });
        // Triggers onRefresh programmatically, so the first page loads as soon as the screen
        // opens.
        srlContent.autoRefresh();
    }

    private CustomAdapter customLostAdapter;
    /**
     * Holds the last page appended by a load-more, and is reset to 1 on each refresh. Example:
     * after pages 1 and 2 have loaded it holds 2, and the next load-more requests page 3.
     */
    private int mPageIndex = 1;

    /**
     * page decides both how the reply is applied and which finish call ends the spinner, so the
     * callbacks read this parameter, not mPageIndex.
     */
    private void loadList(final int page) {
        showLoading();

        // Requests the given page; the other two arguments stay the same for every request on this
        // screen.
        CustomModel.getInstance().getStationMember(page, 7, "").subscribe(new ToastObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(String returnText) {
                try {
                    StationMemberResult result = JSON.parseObject(returnText, StationMemberResult.class);
                    if (result.isSuccess()) {

                        // A first page replaces the whole list and is the only place the header
                        // count is rewritten; the number comes from pageData's total count, not
                        // from the size of this page.
                        if (page == 1) {
                            MyColorString string = new MyColorString();
                            string.append("流失用户 ");
                            string.append("" + result.getPageData().getTotalCount(),
                                    getResources().getColor(R.color.blueColor));
                            string.append(" 个");
                            tvResultCount.setText(string.getString());

                            // When everything fits on page 1, load-more is shut off here; onFinish
                            // still calls finishRefresh afterwards.
                            if (result.isLastPage()) {
                                srlContent.finishRefreshWithNoMoreData();
                            }
                            customLostAdapter.setNewInstance(result.getData());
                        } else {
                            if (result.isLastPage()) {
                                srlContent.finishLoadMoreWithNoMoreData();
                            }
                            // Appends below the rows already shown, then records the page so the
                            // next load-more asks for the one after it. Example: page 3 arrives,
                            // its rows are added, and mPageIndex becomes 3.
                            customLostAdapter.addData(result.getData());
                            mPageIndex = page;
                        }
                    } else {
                        // A not-logged-in reply goes to the base class's login check instead of a
                        // toast.
                        if (result.isNoLogin()) {
                            noLoginCheck();
                        } else {
                            showShort(result.getMessage());
                        }
                    }
                } catch (JSONException e) {
                    // Only a reply that fails to parse lands here; the list keeps what it showed
                    // before.
                    e.printStackTrace();
                    showNetworkFail();
                }
            }

            @Override
            public void onFinish() {
                // Ends the loading overlay started in loadList and closes whichever spinner this
                // request's page belongs to.
                hideLoading();
                if (page == 1) {
                    srlContent.finishRefresh();
                } else {
                    srlContent.finishLoadMore();
                }
            }
        });
    }

    /**
     * Needs the logged-in station's record for the dialog's contact line; without it the user is
     * sent to the login check and nothing is shown.
     */
    private void showQrCode(CustomLost custom, int position) {
        Timber.i("showQrCode:%s", JSON.toJSONString(custom));
        RowStation rowStation = getRowStation();
        if (rowStation == null) {
            noLoginCheck();
            return;
        }

        String addressCode = custom.getAddressCode();
        String addressCodeId = custom.getAddressCodeId();

        // An empty code and the text "0" both count as no code yet. In that case a confirm dialog
        // is shown whose positive button calls createAddressCode with the same row and position;
        // otherwise the existing code and its id open the QR dialog at once.
        if (StringUtils.isEmpty(addressCode) || StringUtils.equals(addressCode, "0")) {
            CommonDialog.newInstance()
                    .setTitle("创建地址码")
                    .setMessage("当前地址还未创建快捷订水码")
                    .setAutoDismiss(true)
                    .setPositive("创建快捷订水码", dialog -> {
                        createAddressCode(custom, position);
                    })
                    .show(getSupportFragmentManager(), "CommonDialog");
            return;
        }
        // The dialog's last line joins the row's station name and the station user's mobile with a
        // single space.
        StationOrderQRCodeDialog.newInstance(addressCodeId, addressCode,
                custom.getAddress(), custom.getStationName() + " " + rowStation.getStationUserMobile())
                .show(getSupportFragmentManager(),"StationOrderQRCodeDialog");
    }

    /**
     * Creates a code for the row's member address, shows it in the QR dialog and stores it on the
     * row; it reads the station record again and sends the user to the login check if it is
     * missing.
     */
    private void createAddressCode(CustomLost custom, int position) {
        RowStation rowStation = getRowStation();
        if (rowStation == null) {
            noLoginCheck();
            return;
        }

        String memberAddressID = custom.getMemberAddressID();

        // An address id that is empty or "0" is not sent, so the request is skipped with a toast
        // and no loading overlay is shown.
        if (StringUtils.isEmpty(memberAddressID) || StringUtils.equals("0", memberAddressID)) {
            showShort("当前地址ID不可创建");
            return;
        }

        showLoading();
        CustomModel.getInstance().addMemberAddressCode(memberAddressID).subscribe(new ToastObserver<String>() {
            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onSubscribe(Disposable d) {
                // Hands the subscription to the base activity's addDisposable.
                addDisposable(d);
            }

            @Override
            public void onNext(String returnText) {
                try {
                    MemberAddressCodeAddResult result = JSON.parseObject(returnText, MemberAddressCodeAddResult.class);
                    // On success the new code and its id come from result.getCode(), and the QR
                    // dialog is opened with them straight away.
                    if (result.isSuccess()) {
                        String memberAddressCode = result.getCode().getMemberAddressCode();
                        String memberAddressCodeId = result.getCode().getMemberAddressCodeId();
                        StationOrderQRCodeDialog.newInstance(memberAddressCodeId, memberAddressCode,
                                custom.getAddress(), custom.getStationName() + " " + rowStation.getStationUserMobile())
                                .show(getSupportFragmentManager(),"StationOrderQRCodeDialog");

                        // Writing the code back into the row object means the next tap on this
                        // row's QR button finds a non-empty code and opens the dialog directly
                        // instead of offering creation again; notifyItemChanged then rebinds just
                        // that row.
                        custom.setAddressCode(memberAddressCode);
                        custom.setAddressCodeId(memberAddressCodeId);

                        customLostAdapter.notifyItemChanged(position);
                    } else {

                        // Falls back to a fixed failure message when the server sends none.
                        if (StringUtils.isEmpty(result.getMessage())) {
                            showShort("创建地址码失败");
                        } else {
                            showShort(result.getMessage());
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showNetworkFail();
                }
            }
        });
    }

    public void startMemberTransStation(CustomLost customLost) {
        showShort("功能尚未开放！敬请期待！");
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_custom_potential_custom;
    }

    @Override
    protected String getNavTitle() {
        return "潜在客户";
    }
}
