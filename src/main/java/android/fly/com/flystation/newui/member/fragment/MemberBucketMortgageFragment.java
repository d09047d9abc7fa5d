/*
 * Lists bucket impawn refund records of one kind, loaded page by page into a pull-to-refresh list,
 * and lets the user complete or cancel a record after confirming. newInstance stores the kind and
 * an optional mobile number as arguments. initData copies them into fields, and initViews needs
 * those fields, because the adapter, the tip text and the first keyword all depend on them.
 * Refreshing and loading more both go through loadList and share mPageIndex. A successful complete
 * or cancel triggers a refresh, so the list reloads from page 1.
 */
package android.fly.com.flystation.newui.member.fragment;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseNewFragment;
import android.fly.com.flystation.data.BucketImpawnRefundItem;
import android.fly.com.flystation.data.base.BaseResult;
import android.fly.com.flystation.data.result.BucketImpawnRefundListResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.MemberModel;
import android.fly.com.flystation.newui.member.adapter.MemberBucketMortgageAdapter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.StringUtils;
import com.peldevo.core.widgets.ClearEditText;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.disposables.Disposable;

import java.util.regex.Pattern;

public class MemberBucketMortgageFragment extends BaseNewFragment {


    /**
     * Argument keys written by newInstance and read back in initData.
     */
    private static final String ARG_KIND = "Kind";
    private static final String ARG_MEMBER_MOBILE = "MemberMobile";


    private String mMemberMobile;
    /**
     * One-based page counter: onRefresh resets it to 1 and onLoadMore increments it before each
     * request.
     */
    private int mPageIndex = 1;
    /**
     * List kind, passed to the server, to the adapter and to the tip selection; stays 0 when no
     * arguments are set.
     */
    private int mKind = 0;
    private ClearEditText etKeyWord;
    private ImageView ivSearch;
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private TextView tvTips;
    /**
     * Created on the first showCheckLoading call and reused by later submits.
     */
    private LoadingPopupView checkingPopupView;
    private MemberBucketMortgageAdapter memberBucketMortgageAdapter;

    /**
     * Packs the kind and mobile into arguments so they are restored when the fragment is
     * recreated, and are then read in initData.
     */
    public static MemberBucketMortgageFragment newInstance(int kind,String memberMobile) {
        Bundle arguments = new Bundle();
        arguments.putInt(ARG_KIND, kind);
        arguments.putString(ARG_MEMBER_MOBILE, memberMobile);
        MemberBucketMortgageFragment fragment = new MemberBucketMortgageFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_member_bucket_mortgage;
    }


    @Override
    protected void initData() {
        // Without arguments, the fields keep their defaults: kind 0 and a null mobile, so no
        // keyword is prefilled.
        if(getArguments() != null) {
            mKind = getArguments().getInt(ARG_KIND);
            mMemberMobile = getArguments().getString(ARG_MEMBER_MOBILE);
        }
    }

    @Override
    protected void initViews(View view) {
        etKeyWord = findViewById(R.id.etKeyWord);
        ivSearch = findViewById(R.id.ivSearch);
        tvTips = findViewById(R.id.tvTips);
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);


        // The search icon starts a refresh, which reloads page 1 with whatever keyword is typed at
        // that moment.
        ivSearch.setOnClickListener(view1 -> srlContent.autoRefresh());

        // A prefilled mobile becomes the keyword of the first automatic load started below.
        if(!StringUtils.isEmpty(mMemberMobile)) {
            etKeyWord.setText(mMemberMobile);
        }

        memberBucketMortgageAdapter = new MemberBucketMortgageAdapter(mKind);
        memberBucketMortgageAdapter.setEmptyView(getEmptyView());
        // Only taps on these three child views reach the listener below.
        memberBucketMortgageAdapter.addChildClickViewIds(R.id.CellButtonFulfil, R.id.CellButtonFulfil0, R.id.CellMemberMobile);
        memberBucketMortgageAdapter.setOnItemChildClickListener((baseQuickAdapter, view12, i) -> {
            // Position i comes from the adapter, so the item matches the tapped row in the current
            // data.
            BucketImpawnRefundItem item = memberBucketMortgageAdapter.getItem(i);
            switch (view12.getId()) {
                case R.id.CellButtonFulfil:
                    completeOrder(item.getId());
                    break;
                case R.id.CellButtonFulfil0:
                    cancelOrder(item.getId());
                    break;
                case R.id.CellMemberMobile:
                    openByDialRecord(item.getInUserMobile(),4,"");
                    break;
                default:
                    break;
            }
        });
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(memberBucketMortgageAdapter);
        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The incremented value is passed as pageIndex, which makes the response append
                // rows instead of replacing them.
                mPageIndex++;
                loadList(mPageIndex);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPageIndex = 1;
                loadList(mPageIndex);
            }
        });
        // Triggers onRefresh, so the first page loads once the views are set up.
        srlContent.autoRefresh();

        // Kind 0 and kind 1 each show their own two-line tip; any other kind hides the tip area.
        if(mKind == 0) {
            tvTips.setVisibility(View.VISIBLE);
            tvTips.setText("温馨提示：蓝溪公司已收到客户支付的押金，请勿重复向客户收押金！\n司机收桶时，将少收供水站借出去的空桶。");
        }else if(mKind == 1) {
            tvTips.setVisibility(View.VISIBLE);
            tvTips.setText("温馨提示：请您按空桶回收标准验收客户归还的空桶。\n如不符合回收标准，请您拒收。\n验收完毕后蓝溪公司将在24小时内向客户退还押金。\n司机收桶时，将多收供水站收到的空桶。\n如果客户要求上门退桶，可向客户收取5元服务费");
        }else {
            tvTips.setVisibility(View.GONE);
        }

    }

    /**
     * Validates the keyword, requests one page for mKind and fills the adapter, finishing the
     * refresh or load-more indicator when the request ends.
     */
    public void loadList(int pageIndex) {
        String keyWord = getTextString(etKeyWord);
        // A purely numeric keyword must be a 4-digit phone suffix or a full 11-digit number
        if(!StringUtils.isEmpty(keyWord) && Pattern.compile("[0-9]*").matcher(keyWord).matches()) {
            // Example: "1234" (length 4) or an 11-digit number passes. "12345" (length 5) shows a
            // hint, stops the refresh and sends nothing. "abc12" is not all digits, and an empty
            // keyword skips the check, so both are sent unchanged.
            int length = StringUtils.length(keyWord);
            if(length != 4 && length != 11) {
                showShort("请填写4位手机尾号，或手机全部号码！");
                srlContent.finishRefresh();
                return;
            }
        }

        // The response arrives as raw text and is parsed in onNext; the subscription is registered
        // through addDisposable.
        MemberModel.getInstance().getBucketImpawnRefundList(mKind,pageIndex, keyWord)
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onFinish() {
                        // Uses the pageIndex parameter, not the field, so the indicator for the
                        // request that actually ran is closed.
                        if(pageIndex == 1) {
                            srlContent.finishRefresh();
                        }else {
                            srlContent.finishLoadMore();
                        }
                    }

                    @Override
                    public void onNext(String returnText) {
                        try {
                            // Any JSONException from parsing is caught below and reported as a
                            // parse failure.
                            BucketImpawnRefundListResult bucketImpawnRefundListResult = JSON.parseObject(returnText, BucketImpawnRefundListResult.class);
                            if(bucketImpawnRefundListResult.isSuccess()) {
                                if(pageIndex == 1) {
                                    // Page 1 replaces the adapter data; later pages append to it.
                                    memberBucketMortgageAdapter.setNewInstance(bucketImpawnRefundListResult.getData());
                                    // On the last page the layout is told there is no more data,
                                    // which stops further load-more calls.
                                    if(bucketImpawnRefundListResult.isLastPage()) {
                                        srlContent.finishRefreshWithNoMoreData();
                                    }
                                }else {
                                    memberBucketMortgageAdapter.addData(bucketImpawnRefundListResult.getData());
                                    if(bucketImpawnRefundListResult.isLastPage()) {
                                        srlContent.finishLoadMoreWithNoMoreData();
                                    }
                                }
                            }else {
                                // A not-logged-in result goes to noLoginCheck instead of a toast.
                                if(bucketImpawnRefundListResult.isNoLogin()) {
                                    noLoginCheck();
                                }else {
                                    // Other failures show a message chosen by the numeric result
                                    // code.
                                    showShort(bucketImpawnRefundListResult.getResult().intValue());
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showParseFail();
                        }
                    }
                });
    }

    /**
     * Asks for confirmation and, only on the positive button, shows the loading popup and sends
     * the record id with flag 1.
     */
    public void completeOrder(int bucketImpawnRefundId) {
        CommonDialog.newInstance().setTitle("操作提示").setMessage("确定完成订单？").setPositive(dialog1 -> {
            showCheckLoading();
            MemberModel.getInstance().bucketImpawnRefundFinish(bucketImpawnRefundId,1)
                    .subscribe(new ToastObserver<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable(d);
                        }

                        @Override
                        public void onFinish() {
                            // Hides the loading popup when the request ends.
                            hideCheckLoading();
                        }

                        @Override
                        public void onNext(String returnText) {
                            submitDataCall(returnText,"完成订单成功！");
                        }
                    });
        }).show(getParentFragmentManager(), "CommonDialog");
    }

    /**
     * Same flow as completeOrder, but sends flag 0 and a different success message.
     */
    private void cancelOrder(int bucketImpawnRefundId) {
        CommonDialog.newInstance().setTitle("操作提示").setMessage("确定取消订单？").setPositive(dialog1 -> {
            showCheckLoading();
            MemberModel.getInstance().bucketImpawnRefundFinish(bucketImpawnRefundId,0)
                    .subscribe(new ToastObserver<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable(d);
                        }

                        @Override
                        public void onFinish() {
                            hideCheckLoading();
                        }

                        @Override
                        public void onNext(String returnText) {
                            submitDataCall(returnText,"取消订单成功！");
                        }
                    });
        }).show(getParentFragmentManager(), "CommonDialog");

    }

    /**
     * Handles the reply to a complete or cancel request. Null or empty text counts as a network
     * failure. On success it shows sucMessage and refreshes from page 1 so the changed record is
     * reloaded. A not-logged-in result goes to noLoginCheck, and any other failure shows the
     * server message.
     */
    private void submitDataCall(final String returnText,String sucMessage) {
        if(!StringUtils.isEmpty(returnText)) {
            try {
                BaseResult baseResult = JSON.parseObject(returnText, BaseResult.class);
                if(baseResult.isSuccess()) {
                    showShort(sucMessage);
                    srlContent.autoRefresh();
                }else {
                    if(baseResult.isNoLogin()) {
                        noLoginCheck();
                    }else {
                        showShort(baseResult.getMessage());
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON is reported as a parse failure, with no refresh.
                showParseFail();
            }
        }else {
            showNetworkFail();
        }
    }

    /**
     * Builds a modal loading popup once, which cannot be dismissed by back or by touching outside,
     * then shows it with the progress-bar style.
     */
    protected void showCheckLoading() {
        if(checkingPopupView == null) {
            checkingPopupView = new XPopup.Builder(getContext())
                    .dismissOnBackPressed(false)
                    .isLightNavigationBar(true)
                    .dismissOnTouchOutside(false)
                    .asLoading("提交中...", LoadingPopupView.Style.ProgressBar);
            checkingPopupView.show();
        }
        // Sets the style again on every call, because the popup instance is reused.
        checkingPopupView.setStyle(LoadingPopupView.Style.ProgressBar);
        checkingPopupView.show();
    }

    /**
     * Does nothing if showCheckLoading has never created the popup.
     */
    protected void hideCheckLoading() {
        if(checkingPopupView != null) {
            checkingPopupView.dismiss();
        }
    }

}
