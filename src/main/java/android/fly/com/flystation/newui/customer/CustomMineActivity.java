/*
 * Shows the logged-in station's members as a paged, pull-to-refresh list, filtered by one of seven
 * category tiles and an optional search text, with per-category counts above the list. Tiles, the
 * search button and the keyboard action only change state and call srlContent.autoRefresh(). Its
 * refresh callback resets the page to 1 and calls loadList, and load-more asks for the following
 * page. loadList reads the current kind and search text when it sends each request. Page 1
 * replaces the rows and redraws the counts, and later pages are appended. Row buttons open order
 * search, dialing, or an address QR code, and a missing code can be created on the server and
 * written back into the row.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.disposables.Disposable;

import timber.log.Timber;

/**
 * 我的客户 - 展示该场站用户下所有会员信息
 */
public class CustomMineActivity extends BaseActivity {

    private static final String ARG_SHOW_NAV_BAR = "show_nav_bar";

    /**
     * Builds the intent from the fragment's host activity but starts the activity through the
     * fragment itself.
     */
    public static void start(Fragment context) {
        context.startActivity(new Intent(context.getActivity(), CustomMineActivity.class));
    }

    /**
     * Selected category, 1 to 7 as wired to the tiles in initViews, and sent with every
     * getStationMember request; initSelectKind turns any other value into 1.
     */
    private Integer kind = 1;
    private SmartRefreshLayout srlContent = null;
    private RecyclerView rvContent;

    private CustomAdapter adapter = null;
    private LinearLayout totalNumLay;
    private TextView totalNumTV;
    private TextView lastMonthAddNumTV;
    private LinearLayout lastMonthAddNumLay;
    private TextView lastMonthAddNumLab;
    private TextView activeNumLab;
    private LinearLayout activeNumLay;
    private TextView activeNumTV;
    private TextView wastageNumLab;
    private LinearLayout wastageNumLay;
    private TextView wastageNumTV;
    private LinearLayout latentNumLay;
    private TextView latentNumLab;
    private TextView latentNumTV;
    private TextView thisMonthAddNumLab;
    private TextView thisMonthAddNumTV;
    private LinearLayout thisMonthAddNumLay;
    private LinearLayout todayAddNumLay;
    private TextView todayAddNumTV;
    private EditText searchEditText=null;
    /**
     * Last page that loaded successfully: onRefresh resets it to 1, and a load-more result raises
     * it to the page that was asked for.
     */
    private int mPageIndex = 1;

    @Override
    protected int getContentViewId() {
        return R.layout.fg_custom_mine;
    }

    @Override
    protected String getNavTitle() {
        return "我的客户";
    }

    @Override
    protected void initViews() {
        kind = 1;
        searchEditText=findViewById(R.id.SearchET);
        // Clearing the field fires the text watcher below, which then hides this button again.
        findViewById(R.id.ClearImgBtn).setOnClickListener(v->searchEditText.setText(""));
        totalNumLay = findViewById(R.id.TotalNumLay);
        totalNumLay.setOnClickListener(v -> initSelectKind(1, true));
        todayAddNumLay = findViewById(R.id.TodayAddNumLay);
        todayAddNumLay.setOnClickListener(v -> initSelectKind(2, true));
        thisMonthAddNumLay = findViewById(R.id.ThisMonthAddNumLay);
        thisMonthAddNumLay.setOnClickListener(v -> initSelectKind(3, true));
        lastMonthAddNumLay = findViewById(R.id.LastMonthAddNumLay);
        lastMonthAddNumLay.setOnClickListener(v -> initSelectKind(4, true));
        activeNumLay = findViewById(R.id.ActiveNumLay);
        activeNumLay.setOnClickListener(v -> initSelectKind(5, true));
        wastageNumLay = findViewById(R.id.WastageNumLay);
        wastageNumLay.setOnClickListener(v -> initSelectKind(6, true));
        latentNumLay = findViewById(R.id.LatentNumLay);
        latentNumLay.setOnClickListener(v -> initSelectKind(7, true));

        totalNumTV = findViewById(R.id.TotalNumTV);
        todayAddNumTV = findViewById(R.id.TodayAddNumTV);
        thisMonthAddNumTV = findViewById(R.id.ThisMonthAddNumTV);
        thisMonthAddNumLab = findViewById(R.id.ThisMonthAddNumLab);
        lastMonthAddNumTV = findViewById(R.id.LastMonthAddNumTV);
        lastMonthAddNumLab = findViewById(R.id.LastMonthAddNumLab);
        activeNumTV = findViewById(R.id.ActiveNumTV);
        activeNumLab = findViewById(R.id.ActiveNumLab);
        wastageNumTV = findViewById(R.id.WastageNumTV);
        wastageNumLab = findViewById(R.id.WastageNumLab);
        latentNumTV = findViewById(R.id.LatentNumTV);
        latentNumLab = findViewById(R.id.LatentNumLab);


        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is visible only while the field holds text; typing "a" shows it
                // and deleting that character hides it again.
                String key=searchEditText.getText().toString();

                if(key.isEmpty())
                    findViewById(R.id.ClearImgBtn).setVisibility(View.GONE);
                else
                    findViewById(R.id.ClearImgBtn).setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchEditText.setOnEditorActionListener((v, i, event) -> {
            // Either the IME send action or a hardware Enter key starts a search; returning true
            // consumes the action so the editor does not handle it further.
            if (i == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                //发送请求
                srlContent.autoRefresh();
                return true;
            }
            return false;
        });

        // Highlights the default tile without loading. isLoad must be false here because
        // srlContent is only assigned below, and the first load comes from the autoRefresh at the
        // end of this method.
        initSelectKind(kind,false);
        findViewById(R.id.SearchBtn).setOnClickListener(v->srlContent.autoRefresh());

        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);
        rvContent.setLayoutManager(new LinearLayoutManager(getThis()));

        adapter = new CustomAdapter();
        adapter.setEmptyView(getEmptyView());
        // Only the views registered here reach the child-click listener below.
        adapter.addChildClickViewIds(R.id.TicketTV, R.id.CouponTV, R.id.OutIB, R.id.OrderIB, R.id.TelIB,R.id.ibQrCode);
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            // The position is also passed on to showQrCode so that this row can be redrawn once a
            // code is created for it.
            CustomLost customLost = adapter.getItem(position);
            switch (view.getId()) {
                case R.id.OutIB:
                    startMemberTransStation(customLost);
                    break;
                case R.id.OrderIB:
                    OrderSearchActivity.start(getThis(),customLost.getMobile());
                    break;
                case R.id.TelIB:
                    openByDialRecord(view,customLost.getMobile(), 4, "");
                    break;
                case R.id.ibQrCode:
                    showQrCode(customLost,position);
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
                // Resetting before the call makes loadList take its page-1 path: it replaces the
                // data, redraws the counts and finishes the refresh rather than a load-more.
                mPageIndex = 1;
                loadList(mPageIndex);
            }
        });
        // Goes through onRefresh, so the first page and the counts load as soon as the views are
        // set up.
        srlContent.autoRefresh();
    }

    private void showQrCode(CustomLost customLost,int position) {
        //显示快捷地址码，未创建时提示创建
        Timber.i("showQrCode:%s",JSON.toJSONString(customLost));
        // A station is needed both for the dialog's contact line and for creating a code; without
        // one the user is sent through noLoginCheck.
        RowStation station=getRowStation();
        if(station!=null){
            //需要站点才能显示

            String addressCode=customLost.getAddressCode();
            String addressCodeId=customLost.getAddressCodeId();

            // An empty code or the string "0" counts as not created, so the user is offered to
            // create one instead of seeing the QR dialog.
            if(StringUtils.isEmpty(addressCode)||StringUtils.equals(addressCode,"0")){
                //没有创建
                CommonDialog.newInstance() .setTitle("创建地址码") .setMessage("当前地址还未创建快捷订水码")
                        .setAutoDismiss(true) .setPositive("创建快捷订水码", v -> {
                    createAddressCode(customLost,position);

                })
                        .show(getSupportFragmentManager(), "CommonDialog");
                return;
            }else{
                // The last argument joins the row's station name and the logged-in station's
                // mobile with one space, so name "A" and mobile "B" give "A B".
                StationOrderQRCodeDialog dlg=StationOrderQRCodeDialog.newInstance(addressCodeId,addressCode,customLost.getAddress(),customLost.getStationName()+" "+station.getStationUserMobile());
                dlg.show(getSupportFragmentManager(),"StationOrderQRCodeDialog");
            }
        }else{
            noLoginCheck();
        }
    }

    private void createAddressCode(CustomLost customLost,int position) {
        String memberAddressID=customLost.getMemberAddressID();
        // Same rule as for the address code: an empty ID or "0" is not sent to the server, and a
        // toast is shown instead.
        if(StringUtils.isEmpty(memberAddressID) || StringUtils.equals("0",memberAddressID)){
            showShort("当前地址ID不可创建");
            return;
        }

        RowStation station=getRowStation();
        if(station==null){
            noLoginCheck();
            return;
        }

        // The loading indicator shown here is hidden again in onFinish.
        showLoading();
        CustomModel.getInstance().addMemberAddressCode(memberAddressID).subscribe(new ToastObserver<String>() {
            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String returnText) {
                try{
                    MemberAddressCodeAddResult rs=JSON.parseObject(returnText,MemberAddressCodeAddResult.class);
                    if(rs.isSuccess()){
                        String memberAddressCode=rs.getCode().getMemberAddressCode();
                        String memberAddressCodeId=rs.getCode().getMemberAddressCodeId();

                        StationOrderQRCodeDialog dlg=StationOrderQRCodeDialog.newInstance(memberAddressCodeId,memberAddressCode,customLost.getAddress(),customLost.getStationName()+" "+station.getStationUserMobile());
                        dlg.show(getSupportFragmentManager(),"StationOrderQRCodeDialog");

                        // Storing the new code in the row object means a later tap on this row's
                        // QR button takes the display branch of showQrCode; notifyItemChanged
                        // redraws only that row.
                        customLost.setAddressCode(memberAddressCode);
                        customLost.setAddressCodeId(memberAddressCodeId);
                        adapter.notifyItemChanged(position);
                    }else{
                        // A failure without a server message falls back to a fixed toast.
                        if(StringUtils.isEmpty(rs.getMessage())){
                            showShort("创建地址码失败");
                        }else{
                            showShort(rs.getMessage());
                        }
                    }
                }catch (JSONException e){
                    // A body that does not parse into the result type is reported as a network
                    // failure here, whereas loadList reports a parse failure.
                    e.printStackTrace();
                    showNetworkFail();
                }
            }
        });
    }

    /**
     * 选中内容变化
     *
     * @param order
     */
    public void initSelectKind(Integer order,boolean isLoad) {
        // The tile number is stored first; the switch below may overwrite it.
        kind = order;
        // Every tile's background is reset first so that only the selected tile ends up
        // highlighted.
        totalNumLay.setBackgroundColor(android.R.color.transparent);
        todayAddNumLay.setBackgroundColor(android.R.color.transparent);
        thisMonthAddNumLay.setBackgroundColor(android.R.color.transparent);
        lastMonthAddNumLay.setBackgroundColor(android.R.color.transparent);
        activeNumLay.setBackgroundColor(android.R.color.transparent);
        wastageNumLay.setBackgroundColor(android.R.color.transparent);
        latentNumLay.setBackgroundColor(android.R.color.transparent);
        //未选中的恢复默认的灰色
        int grayCorlor = getCompatColor(R.color.grayColor);

        // Only five of the seven tiles have their number and label greyed here; the total and
        // today tiles change by background alone.
        thisMonthAddNumTV.setTextColor(grayCorlor);
        thisMonthAddNumLab.setTextColor(grayCorlor);
        lastMonthAddNumTV.setTextColor(grayCorlor);
        lastMonthAddNumLab.setTextColor(grayCorlor);
        activeNumTV.setTextColor(grayCorlor);
        activeNumLab.setTextColor(grayCorlor);
        wastageNumTV.setTextColor(grayCorlor);
        wastageNumLab.setTextColor(grayCorlor);
        latentNumTV.setTextColor(grayCorlor);
        latentNumLab.setTextColor(grayCorlor);

        //选中的颜色设置为蓝色字体
        int blueColor = getCompatColor(R.color.blueColor);
        switch (kind) {
            // default shares case 1, so an unknown value such as 9 highlights the total tile, and
            // kind becomes 1 before any request uses it.
            default:
            case 1:
                totalNumLay.setBackgroundResource(R.drawable.shape_lightblue_r6);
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
            case 7:
                latentNumLay.setBackgroundResource(R.drawable.shape_lightblue_r6);
                latentNumTV.setTextColor(blueColor);
                latentNumLab.setTextColor(blueColor);
                break;
        }
        // autoRefresh goes through onRefresh, which resets the page to 1 before loading with the
        // new kind.
        if(isLoad){
            srlContent.autoRefresh();
        }
    }

    public void startMemberTransStation(CustomLost customLost) {
        showShort("功能尚未开放！敬请期待！");
    }

    /**
     * A page of 1 is treated as a refresh and any other value as a load-more; onFinish and onNext
     * both branch on it.
     */
    public void loadList(int page) {
        showLoading();
        // Hides the keyboard so that a search sent from the edit field leaves the list visible.
        KeyboardUtils.hideSoftInput(getThis());
        // kind and the search text are read at this moment, so the request uses the latest tile
        // and text.
        CustomModel.getInstance().getStationMember(page,kind,getTextString(searchEditText)).subscribe(new ToastObserver<String>() {
            @Override
            public void onFinish() {
                hideLoading();
                // Stops whichever indicator started this request: the refresh for page 1, the
                // load-more otherwise.
                if (page == 1) {
                    srlContent.finishRefresh();
                } else {
                    srlContent.finishLoadMore();
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String returnText) {
                try {
                    StationMemberResult rs = JSON.parseObject(returnText, StationMemberResult.class);
                    if (rs.isSuccess()) {
                        if (page == 1) {
                            // Counts are redrawn only with page 1; appended pages leave the tiles
                            // as they are.
                            StationMemberResult.Statistics statistics=rs.getStatistics();
                            displayStatistic(statistics);

                            // On the last page the layout is told there is no more data, so the
                            // footer stops offering further load-more.
                            if (rs.isLastPage()) {
                                srlContent.finishRefreshWithNoMoreData();
                            }
                            // setNewInstance replaces the whole list, so switching tiles or
                            // searching never mixes old rows with new ones.
                            adapter.setNewInstance(rs.getData());
                        } else {
                            if (rs.isLastPage()) {
                                srlContent.finishRefreshWithNoMoreData();
                            }
                            adapter.addData(rs.getData());
                            // The page counter moves on only after the rows were added: a
                            // successful load of page 3 sets it to 3, so the next load-more asks
                            // for 4.
                            mPageIndex = page;
                        }
                    } else {
                        // A rejected login goes through noLoginCheck; any other failure shows the
                        // server's message.
                        if (rs.isNoLogin()) {
                            noLoginCheck();
                        } else {
                            showShort(rs.getMessage());
                        }
                    }
                } catch (Exception e) {
                    // Any exception thrown while parsing or applying the result ends in a
                    // parse-failure toast, and the list keeps its current rows.
                    showParseFail();
                    e.printStackTrace();
                }
            }
        });
    }

    private void displayStatistic(StationMemberResult.Statistics statistics){
        // Concatenating with an empty string turns each count into text for its matching tile.
        totalNumTV.setText(""+statistics.getTotalNum());
        todayAddNumTV.setText(""+statistics.getTodayAddNum());
        thisMonthAddNumTV.setText(""+statistics.getThisMonthAddNum());
        lastMonthAddNumTV.setText(""+statistics.getLastMonthAddNum());
        activeNumTV.setText(""+statistics.getActiveNum());
        wastageNumTV.setText(""+statistics.getWastageNum());
        latentNumTV.setText(""+statistics.getLatentNum());
    }
}
