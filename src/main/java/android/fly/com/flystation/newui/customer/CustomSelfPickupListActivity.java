/*
 * Lists the station's self-pickup customers, loaded in one request through StationModel, and lets
 * the user narrow them by typing part of a mobile number; tapping a row dials that number.
 * loadData keeps the full reply in allData, and search filters that cached list in memory, so
 * typing never sends a request. A pull-down refresh first clears the search box, which shows the
 * cached list again, and then reloads allData from the server.
 */
package android.fly.com.flystation.newui.customer;

import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.MemberSelfPickupItem;
import android.fly.com.flystation.data.result.MemberSelfPickupResult;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.StationModel;
import android.fly.com.flystation.newui.proxy.adapter.ProxyCustomSelectAdapter;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class CustomSelfPickupListActivity extends BaseActivity {

    public static void start(Fragment context) {
        context.startActivity(new Intent(context.getActivity(), CustomSelfPickupListActivity.class));
    }

    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private AppCompatEditText etMobile;
    private TextView tvNext;

    @Override
    protected void initViews() {
        srlContent = (SmartRefreshLayout) findViewById(R.id.srlContent);
        rvContent = (RecyclerView) findViewById(R.id.rvContent);
        etMobile = (AppCompatEditText) findViewById(R.id.etMobile);
        tvNext = (TextView) findViewById(R.id.tvNext);

        // Filtering runs on every edit, not only when tvNext is tapped.
        etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box restores the full cached list rather than an empty filter
                // result.
                if (!TextUtils.isEmpty(s)) {
                    search(s.toString());
                } else {
                    proxyCustomSelectAdapter.setNewInstance(allData);
                }
            }
        });

        srlContent.setOnRefreshListener(refreshLayout -> {
            // Clearing the text fires afterTextChanged, which shows the previous allData until
            // loadData's reply replaces it, so no leftover filter hides freshly loaded rows.
            etMobile.setText("");
            loadData();
        });
        // loadData has no paging, so only pull-down refresh is offered.
        srlContent.setEnableLoadMore(false);

        proxyCustomSelectAdapter = new ProxyCustomSelectAdapter();
        proxyCustomSelectAdapter.setEmptyView(getEmptyView());
        proxyCustomSelectAdapter.setOnItemClickListener(((adapter, view, position) -> {
            // The item is read from the adapter's current, possibly filtered, list, so the
            // position matches the row on screen.
            MemberSelfPickupItem item = (MemberSelfPickupItem) adapter.getItem(position);
            call(item.getMemberMobile(), view);
        }));

        rvContent.setLayoutManager(new LinearLayoutManager(getThis()));
        rvContent.setAdapter(proxyCustomSelectAdapter);

        tvNext.setOnClickListener(v -> {
            search(getTextString(etMobile));
        });

        srlContent.autoRefresh();

    }

    private void loadData() {
        StationModel.getInstance().getMemberSelfPickup().subscribe(new ToastObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onFinish() {
                // Stops the refresh spinner that autoRefresh or a pull-down started; no separate
                // loading overlay is used on this screen.
                srlContent.finishRefresh();
            }

            @Override
            public void onNext(String returnText) {
                try {
                    MemberSelfPickupResult result = JSON.parseObject(returnText, MemberSelfPickupResult.class);
                    if (result.isSuccess()) {
                        allData = result.getData();
                        // The adapter gets a copy, so allData stays as the full source for search;
                        // an empty or null reply clears the list.
                        if (CollectionUtils.isNotEmpty(allData)) {
                            proxyCustomSelectAdapter.setNewInstance(new ArrayList<>(allData));
                        } else {
                            proxyCustomSelectAdapter.setNewInstance(null);
                        }
                    } else {
                        // On a not-logged-in reply the list is left as it was; any other failure
                        // empties it and shows the server message.
                        if (result.isNoLogin()) {
                            noLoginCheck();
                        } else {
                            proxyCustomSelectAdapter.setNewInstance(null);
                            showShort(result.getMessage());
                        }
                    }
                } catch (JSONException e) {
                    // A reply that cannot be parsed leaves both the list and allData as they were.
                    showNetworkFail();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Keeps rows whose mobile contains the input anywhere, e.g. "138" matches both 13800001111 and
     * 15913800000. Empty input shows allData again, and before any successful load a non-empty
     * input yields an empty list.
     */
    public void search(String mobile) {
        if (StringUtils.isEmpty(mobile)) {
            proxyCustomSelectAdapter.setNewInstance(allData);
        } else {
            List<MemberSelfPickupItem> result = new ArrayList<>();

            if (CollectionUtils.isNotEmpty(allData)) {
                for (MemberSelfPickupItem pickupItem : allData) {
                    if (pickupItem.getMemberMobile().contains(mobile)) {
                        result.add(pickupItem);
                    }
                }
            }

            proxyCustomSelectAdapter.setNewInstance(result);
        }
    }

    private ProxyCustomSelectAdapter proxyCustomSelectAdapter;
    /**
     * Full list from the last successful load, null until then; search reads it as its only
     * source.
     */
    private List<MemberSelfPickupItem> allData;

    @Override
    protected int getContentViewId() {
        return R.layout.fg_custom_self_pickup_list;
    }

    @Override
    protected String getNavTitle() {
        return "自提客户";
    }
}
