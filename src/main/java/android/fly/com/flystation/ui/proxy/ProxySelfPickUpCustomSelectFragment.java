/*
 * Lists the station's self-pickup members and lets staff pick one customer for proxy payment,
 * filtering by mobile number. A refresh clears the search box and reloads the full list from
 * StationModel into allData, and search() filters that cached list without a new request. Tapping
 * a row posts a CustomSelectEvent carrying that member on the default EventBus and closes the
 * fragment, so the choice goes only to subscribers of that event.
 */
package android.fly.com.flystation.ui.proxy;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.MemberSelfPickupItem;
import android.fly.com.flystation.data.result.MemberSelfPickupResult;
import android.fly.com.flystation.model.StationModel;
import android.fly.com.flystation.newui.proxy.adapter.ProxyCustomSelectAdapter;
import android.fly.com.flystation.newui.proxy.event.CustomSelectEvent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 代客支付 选择客户
 */
public class ProxySelfPickUpCustomSelectFragment extends BaseFragment {

    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private AppCompatEditText etMobile;
    private TextView tvNext;

    /**
     * Full member list from the last successful load; search() always filters this list, not what
     * the adapter currently shows.
     */
    private List<MemberSelfPickupItem> allData;

    private ProxyCustomSelectAdapter proxyCustomSelectAdapter;

    public static ProxySelfPickUpCustomSelectFragment newInstance() {
        Bundle args = new Bundle();
        ProxySelfPickUpCustomSelectFragment fragment = new ProxySelfPickUpCustomSelectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_proxy_self_pick_up_custom_select;
    }

    @Override
    protected String getTitle() {
        return "选择客户";
    }

    @Override
    protected void initViews(View view) {
        srlContent = (SmartRefreshLayout) findViewById(R.id.srlContent);
        rvContent = (RecyclerView) findViewById(R.id.rvContent);
        etMobile = (AppCompatEditText) findViewById(R.id.etMobile);
        tvNext = (TextView) findViewById(R.id.tvNext);








        // Filters as the user types. Empty text is skipped here, so clearing the box leaves the
        // last filtered list until a refresh or a tap on tvNext.
        etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    search(s.toString());
                }
            }
        });
        // Clearing the box first is ignored by the watcher, because the text is empty; loadData
        // then replaces the list with the full server result.
        srlContent.setOnRefreshListener(layout -> {
            etMobile.setText("");
            loadData();
        });
        // Load-more is turned off because loadData fetches the whole list in one call.
        srlContent.setEnableLoadMore(false);

        proxyCustomSelectAdapter = new ProxyCustomSelectAdapter();
        // Posts the tapped member as the result and leaves the screen at once.
        proxyCustomSelectAdapter.setOnItemClickListener((adapter, v, position) -> {
            MemberSelfPickupItem item = proxyCustomSelectAdapter.getItem(position);
            EventBus.getDefault().post(new CustomSelectEvent(item));
            closeFragment();
        });

        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(proxyCustomSelectAdapter);


        // Runs the same filter as typing, but also with empty text, which restores the full list.
        tvNext.setOnClickListener(v -> {
            String name = getTextString(etMobile);
            search(name);
        });
        // autoRefresh starts the refresh listener above, so the first load takes the same path as
        // pull-to-refresh.
        srlContent.autoRefresh();
    }

    /**
     * Ends the refresh spinner first so it stops on every outcome. An empty response shows a
     * network failure and the empty view. Success shows the list, or the empty view for no
     * members; failure goes to noLoginCheck or shows the server message.
     */
    private void loadData() {
        StationModel.getInstance().getMemberSelfPickup(returnText -> {
            srlContent.finishRefresh();
            if (StringUtils.isEmpty(returnText)) {
                showNetworkFail();
                proxyCustomSelectAdapter.setEmptyView(getEmptyView());
                return;
            }
            try {
                MemberSelfPickupResult pickupResult = JSON.parseObject(returnText, MemberSelfPickupResult.class);
                if (pickupResult.isSuccess()) {
                    allData = pickupResult.getData();
                    if (CollectionUtils.isNotEmpty(allData)) {
                        proxyCustomSelectAdapter.setNewInstance(allData);
                    } else {
                        proxyCustomSelectAdapter.setNewInstance(new ArrayList<>());
                        proxyCustomSelectAdapter.setEmptyView(getEmptyView());
                    }
                } else {
                    if (pickupResult.isNoLogin()) {
                        noLoginCheck();
                    } else {
                        proxyCustomSelectAdapter.setEmptyView(getEmptyView());
                        showShort(pickupResult.getMessage());
                    }
                }
            } catch (JSONException e) {
                showNetworkFail();
                e.printStackTrace();
            }
        });
    }

    /**
     * An empty query restores the cached full list. Otherwise it keeps members whose mobile
     * contains the query anywhere; for example "138" matches any number containing 138, not only
     * numbers that start with it.
     */
    public void search(String name) {
        if (StringUtils.isEmpty(name)) {
            proxyCustomSelectAdapter.setNewInstance(allData);
            return;
        }
        List<MemberSelfPickupItem> filteredData = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(allData)) {
            for (MemberSelfPickupItem item : allData) {
                if (item.getMemberMobile().contains(name)) {
                    filteredData.add(item);
                }
            }
        }
        proxyCustomSelectAdapter.setNewInstance(filteredData);
    }
}
