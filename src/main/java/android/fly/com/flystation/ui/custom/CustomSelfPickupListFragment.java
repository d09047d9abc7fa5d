/*
 * Shows the station's self-pickup customers with a local search by mobile number. Each refresh
 * clears the search field and loads the whole list from StationModel.getMemberSelfPickup into
 * allData; there is no paging. Typing in the field or tapping tvNext filters allData in memory
 * through search. Tapping a row calls that member's mobile.
 */
package android.fly.com.flystation.ui.custom;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.MemberSelfPickupItem;
import android.fly.com.flystation.data.result.MemberSelfPickupResult;
import android.fly.com.flystation.model.StationModel;
import android.fly.com.flystation.newui.proxy.adapter.ProxyCustomSelectAdapter;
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

public class CustomSelfPickupListFragment extends BaseFragment {

    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;
    private AppCompatEditText etMobile;
    private TextView tvNext;

    private ProxyCustomSelectAdapter proxyCustomSelectAdapter;
    /**
     * Last successfully loaded full list, which search filters. It is null before the first
     * successful load and is replaced only when a load succeeds.
     */
    private List<MemberSelfPickupItem> allData;

    public static CustomSelfPickupListFragment newInstance() {
        Bundle bundle = new Bundle();
        CustomSelfPickupListFragment fragment = new CustomSelfPickupListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_custom_self_pickup_list;
    }

    @Override
    protected String getTitle() {
        return "自提客户";
    }

    @Override
    protected void initViews(View rootView) {
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);
        etMobile = findViewById(R.id.etMobile);
        tvNext = findViewById(R.id.tvNext);
        etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filters on every edit; clearing the field restores the full list.
                if(!TextUtils.isEmpty(s)) {
                    search(s.toString());
                } else {
                    proxyCustomSelectAdapter.setNewInstance(allData);
                }
            }
        });
        srlContent.setOnRefreshListener(refreshLayout -> {
            // Clearing the text first makes the watcher reset the adapter to the old allData;
            // loadData then replaces both allData and the adapter's rows.
            etMobile.setText("");
            loadData();
        });
        // The whole list arrives in one response, so only pull-to-refresh is enabled.
        srlContent.setEnableLoadMore(false);

        proxyCustomSelectAdapter = new ProxyCustomSelectAdapter();
        proxyCustomSelectAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The row's member mobile is passed to call.
            call(proxyCustomSelectAdapter.getItem(position).getMemberMobile());
        });
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(proxyCustomSelectAdapter);

        tvNext.setOnClickListener(view -> {
            search(getTextString(etMobile));
        });
        srlContent.autoRefresh();
    }

    private void loadData() {
        StationModel.getInstance().getMemberSelfPickup(json -> {
            // The refresh animation is ended first, whatever the outcome.
            srlContent.finishRefresh();
            if(StringUtils.isEmpty(json)) {
                showNetworkFail();
                proxyCustomSelectAdapter.setEmptyView(getEmptyView());
            } else {
                try {
                    MemberSelfPickupResult result = JSON.parseObject(json, MemberSelfPickupResult.class);
                    if (result.isSuccess()) {
                         allData = result.getData();

                        if(CollectionUtils.isNotEmpty(allData)) {
                            // The adapter gets its own copy, so its list is a separate object from
                            // allData, which search filters.
                            proxyCustomSelectAdapter.setNewInstance(new ArrayList<>(allData));
                        } else {
                            proxyCustomSelectAdapter.setNewInstance(new ArrayList<>());
                            proxyCustomSelectAdapter.setEmptyView(getEmptyView());
                        }
                    } else {
                        // A login problem goes to noLoginCheck; any other refusal shows the empty
                        // view and the server's message.
                        if(result.isNoLogin()) {
                            noLoginCheck();
                        } else {
                            proxyCustomSelectAdapter.setEmptyView(getEmptyView());
                            showShort(result.getMessage());
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON is reported as a network failure; allData and the adapter
                    // keep their previous contents.
                    showNetworkFail();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Linear scan keeping items whose member mobile contains the text anywhere. For example,
     * "5678" keeps both 13812345678 and 15678000000. An empty query shows allData itself. A null
     * or empty allData yields an empty list.
     */
    public void search(String substring) {
        if (StringUtils.isEmpty(substring)) {
            proxyCustomSelectAdapter.setNewInstance(allData);
            return;
        }
        List<MemberSelfPickupItem> data = new ArrayList<>();
        if(CollectionUtils.isNotEmpty(allData)) {
            for (MemberSelfPickupItem item : allData) {
                if (item.getMemberMobile().contains(substring)) {
                    data.add(item);
                }
            }
        }
        proxyCustomSelectAdapter.setNewInstance(data);
    }
}
