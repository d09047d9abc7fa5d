/*
 * Lets the worker pick a self-pickup customer from a list that StationModel fetches, and filter
 * that list by mobile number. loadData parses the JSON response into MemberSelfPickupResult and
 * caches the full list in allData. search then filters that cached copy locally instead of
 * fetching again. Tapping a row posts a CustomSelectEvent with the item on the default EventBus
 * and finishes the screen, so the caller gets the choice through an EventBus subscriber. Pulling
 * to refresh clears the filter text and fetches the list again.
 */
package android.fly.com.flystation.newui.proxy;

import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.MemberSelfPickupItem;
import android.fly.com.flystation.data.result.MemberSelfPickupResult;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.StationModel;
import android.fly.com.flystation.newui.proxy.adapter.ProxyCustomSelectAdapter;
import android.fly.com.flystation.newui.proxy.event.CustomSelectEvent;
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

import org.greenrobot.eventbus.EventBus;

public class ProxySelfPickUpCustomSelectActivity extends BaseActivity {

    private SmartRefreshLayout        srlContent;
    private RecyclerView              rvContent;
    private AppCompatEditText         etMobile;
    private TextView                  tvNext;
    private ProxyCustomSelectAdapter  proxyCustomSelectAdapter;
    /**
     * Full, unfiltered list from the last successful load, and the source for every search. It is
     * null until a load succeeds and is left unchanged when a load fails.
     */
    private List<MemberSelfPickupItem> allData;

    public static void start(Fragment context){
        context.startActivity(new Intent(context.getActivity(),ProxySelfPickUpCustomSelectActivity.class) );
    }


    @Override
    protected void initViews() {
        srlContent             = findViewById(R.id.srlContent);
        rvContent              = findViewById(R.id.rvContent);
        etMobile               = findViewById(R.id.etMobile);
        tvNext                 = findViewById(R.id.tvNext);

        etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                 // Only non-empty text triggers filtering here; the Next button passes empty text
                 // on to search, which puts allData back in the list.
                 if (!TextUtils.isEmpty(s)){
                     search(s.toString());
                 }
            }
        });

        srlContent.setOnRefreshListener(refreshLayout -> {
            // The filter box is cleared before the fetch so it matches the unfiltered list that
            // loadData will show; the resulting empty-text callback does nothing.
            etMobile.setText("");
            loadData();
        });
        // loadData fetches without a page argument, so load-more is turned off and only
        // pull-to-refresh is available.
        srlContent.setEnableLoadMore(false);



        proxyCustomSelectAdapter = new ProxyCustomSelectAdapter();
        // The adapter shows this empty view whenever setNewInstance receives null or an empty
        // list, as after a failed load or a search with no matches.
        proxyCustomSelectAdapter.setEmptyView(getEmptyView());
        proxyCustomSelectAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The screen closes right after posting the event, so the screen that launched it must
            // be registered on EventBus to receive the choice.
            MemberSelfPickupItem memberSelfPickupItem = (MemberSelfPickupItem) adapter.getItem(position);
            EventBus.getDefault().post(new CustomSelectEvent(memberSelfPickupItem));
            finish();
        });

        rvContent.setLayoutManager(new LinearLayoutManager(getThis()));
        rvContent.setAdapter(proxyCustomSelectAdapter);


        tvNext.setOnClickListener(v -> search(getTextString(etMobile)));
        srlContent.autoRefresh();
    }

    private void loadData() {
       StationModel.getInstance().getMemberSelfPickup().subscribe(new ToastObserver<String>() {
           @Override
           public void onSubscribe(Disposable d) {
               // Passes the subscription to the activity through addDisposable.
               addDisposable(d);
           }

           @Override
           public void onFinish() {
               // Stops the refresh indicator that autoRefresh or a pull started.
               srlContent.finishRefresh();
           }

           @Override
           public void onNext(String returnTextr) {
               try {
                   MemberSelfPickupResult memberSelfPickupResult = JSON.parseObject(returnTextr, MemberSelfPickupResult.class);

                   // There are three outcomes. On success, allData and the list are both replaced.
                   // If the user is not logged in, noLoginCheck runs and the list is left alone.
                   // Any other result clears the list to its empty view and shows the server
                   // message, but the earlier allData stays cached for later searches.
                   if (memberSelfPickupResult.isSuccess()){
                       allData = memberSelfPickupResult.getData();
                       proxyCustomSelectAdapter.setNewInstance(allData);
                   }else  if (memberSelfPickupResult.isNoLogin()){
                       noLoginCheck();
                   }else{
                       proxyCustomSelectAdapter.setNewInstance(null);
                       showShort(memberSelfPickupResult.getMessage());
                   }
               }catch (JSONException e){
                   // A body that fastjson cannot parse is reported as a network failure and
                   // empties the list; allData keeps its earlier value.
                   showNetworkFail();
                   proxyCustomSelectAdapter.setNewInstance(null);
                   e.printStackTrace();
               }

           }
       });
    }

    /**
     * Called by the text watcher and by the Next button. An empty key shows allData unchanged, and
     * a null allData gives the empty view. Otherwise it keeps the items whose member mobile
     * contains the key as a substring; for example, "138" matches "13812345678". A null allData
     * gives an empty result.
     */
    public void search(String query){
        String searchKey = query;
        if (StringUtils.isEmpty(searchKey)){
            proxyCustomSelectAdapter.setNewInstance(allData);
        }else{
            List<MemberSelfPickupItem> searchData = new ArrayList<>();
            if (CollectionUtils.isNotEmpty(allData)){
                for (MemberSelfPickupItem item : allData) {
                    if (item.getMemberMobile().contains(searchKey)){
                        searchData.add(item);
                    }
                }
            }
            proxyCustomSelectAdapter.setNewInstance(searchData);
        }
    }



    @Override
    protected int getContentViewId() {
        return R.layout.fg_proxy_self_pick_up_custom_select;
    }


    @Override
    protected String getNavTitle() {
        return "选择客户";
    }
}
