/*
 * Runs a paged keyword search for points of interest inside one city and shows the hits in a
 * pull-to-refresh list. Tapping a hit posts a PoiInfoEvent on the default EventBus and closes the
 * fragment. Arguments seed the city label and the keyword box, and initData creates the PoiSearch
 * with this fragment as its result listener. Every trigger (typing, the search icon,
 * pull-to-refresh and load-more) goes through loadData with a page number held in mPage. Results
 * arrive in onGetPoiResult, where page 0 replaces the list and later pages are appended to it.
 */
package android.fly.com.flystation.ui.custom;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.baidu.AddressComponent;
import android.fly.com.flystation.data.baidu.PoiInfoBean;
import android.fly.com.flystation.map.LocationHelper;
import android.fly.com.flystation.newui.customer.adapter.PoiInfoAdapter;
import android.fly.com.flystation.newui.customer.event.PoiInfoEvent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class PoiAddressSearchFragment extends BaseFragment implements OnGetPoiSearchResultListener {

    private static final String ARG_CITY = "city";
    private static final String ARG_KEY_WORD = "keyword";

    private TextView tvCity;
    private RecyclerView rvContent;
    private SmartRefreshLayout srlContent;
    private EditText etKeyWord;
    private ImageView ivSearch;
    private PoiInfoAdapter poiInfoAdapter;
    private LocationHelper locationHelper;
    private PoiSearch mPoiSearch;
    /**
     * Zero-based index of the latest requested page, as passed to pageNum. Each fresh search
     * resets it to 0, load-more raises it, and finishLoading steps it back when a load-more is
     * abandoned.
     */
    private int mPage = 0;

    /**
     * Read only during setup: mCity fills the city label, and a non-empty mKeyword triggers the
     * first automatic refresh. Later searches read the label and the edit box instead.
     */
    private String mCity;
    private String mKeyword;

    public PoiAddressSearchFragment() {
        // Required empty public constructor
    }

    /**
     * Puts city and keyword in the arguments bundle so they survive re-creation of the fragment;
     * initData reads them back. Either may be null, which leaves the label or the box empty.
     */
    public static PoiAddressSearchFragment newInstance(String city, String keyword) {
        Bundle args = new Bundle();
        args.putString(ARG_CITY, city);
        args.putString(ARG_KEY_WORD, keyword);
        PoiAddressSearchFragment fragment = new PoiAddressSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            mKeyword = getArguments().getString(ARG_KEY_WORD);
            mCity = getArguments().getString(ARG_CITY);
        }
        // The search object must exist before any loadData call, because loadData uses it without
        // a null check. onDestroyView releases it.
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
    }

    @Override
    protected void initViews(View rootView) {
        tvCity = (TextView) findViewById(R.id.tvCity);
        etKeyWord = (EditText) findViewById(R.id.etKeyWord);
        ivSearch = (ImageView) findViewById(R.id.ivSearch);
        srlContent = (SmartRefreshLayout) findViewById(R.id.srlContent);
        rvContent = (RecyclerView) findViewById(R.id.rvContent);
        tvCity.setText(mCity);
        etKeyWord.setText(mKeyword);
        poiInfoAdapter = new PoiInfoAdapter();
        // The posted event carries null as its address component, whereas the map picker passes
        // the adapter's component.
        poiInfoAdapter.setOnItemClickListener((adapter, view, position) -> {
            PoiInfoBean poiInfo = (PoiInfoBean) adapter.getItem(position);
            if (poiInfo != null) {
                EventBus.getDefault().post(new PoiInfoEvent(poiInfo, null));
                closeFragment();
            }
        });
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(poiInfoAdapter);
        etKeyWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every non-empty edit starts a fresh page-0 search and resets mPage.
                // Clearing the text starts no search and leaves the old list in place.
                if (s != null && !s.toString().isEmpty()) {
                    mPage = 0;
                    loadData(mPage, s.toString());
                }
            }
        });
        // The icon re-runs page 0 with the current box text, even when the text has not changed
        // since the last search.
        ivSearch.setOnClickListener(view -> {
            String keyWord = getTextString(etKeyWord);
            mPage = 0;
            loadData(mPage, keyWord);
        });
        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before the request. If loadData aborts, finishLoading steps
                // it back so the next load-more asks for the same page. Example: mPage goes from 2
                // to 3, the city is empty, and finishLoading(3) sets mPage back to 2.
                mPage += 1;
                loadData(mPage, getTextString(etKeyWord));
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPage = 0;
                loadData(mPage, getTextString(etKeyWord));
            }
        });
        // autoRefresh shows the refresh header and fires onRefresh, which searches page 0 through
        // loadData with the initial keyword.
        if (!StringUtils.isEmpty(mKeyword)) {
            srlContent.autoRefresh();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_poi_address_search;
    }

    @Override
    public void onDestroyView() {
        // Only initLocation creates locationHelper, so it can still be null here.
        if (locationHelper != null) {
            locationHelper.stop();
        }
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
        }
        super.onDestroyView();
    }

    /**
     * Builds the single-shot locator once, with POI results requested and a scan span of 0. Each
     * call then starts it with a new listener.
     */
    private void initLocation() {
        if (locationHelper == null) {
            locationHelper = LocationHelper.getInstance()
                    .setNeedPoi(true)//可选，设置是否需要POI结果，可以在BDLocation.getPoiList()中获取
                    .setAutoNotify(false)//可选，是否当GPS有效时按照1S/1次频率输出GPS结果
                    .setScanSpan(0)
                    .setOnceLocation(true);
            locationHelper.init();
        }
        locationHelper.start(new MyLocationListener());
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        Timber.e("onGetPoiResult");
        Timber.i(JSON.toJSONString(poiResult));
        if (poiResult != null) {
            // On the last page, for example page 0 of an empty result with 0 pages, the list is
            // marked as fully loaded.
            if (poiResult.getCurrentPageNum() >= poiResult.getTotalPageNum() - 1) {
                srlContent.finishLoadMoreWithNoMoreData();
            }
            // Page 0 answers a fresh search from typing, the icon or a refresh, so it replaces the
            // list and ends the refresh animation. Any other page is appended and ends the
            // load-more animation. Example: with 3 total pages, page 1 keeps paging open and page
            // 2 ends it.
            if (poiResult.getCurrentPageNum() == 0) {
                if (CollectionUtils.isEmpty(poiResult.getAllPoi())) {
                    // An empty first page clears the list and shows the empty view instead of
                    // keeping hits from the previous search.
                    poiInfoAdapter.setNewInstance(null);
                    poiInfoAdapter.setEmptyView(getEmptyView());
                } else {
                    // The province, city and area of the first hit become the adapter's address
                    // component for the whole result. The fourth part is left empty.
                    PoiInfo first = poiResult.getAllPoi().get(0);
                    poiInfoAdapter.setAddressComponent(new AddressComponent(
                            first.getProvince(),
                            first.getCity(),
                            first.getArea(),
                            ""
                    ));
                    poiInfoAdapter.setNewInstance(createPoiInforList(poiResult.getAllPoi()));
                }
                srlContent.finishRefresh();
            } else {
                srlContent.finishLoadMore();
                poiInfoAdapter.addData(createPoiInforList(poiResult.getAllPoi()));
            }
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    @Override
    public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    // 将检索结果转换为列表数据，有坐标时一并带上经纬度
    private List<PoiInfoBean> createPoiInforList(List<PoiInfo> poiDetailInfoList) {
        // Null entries are skipped. A null or empty input gives a new empty list, never null, so
        // addData on a later page can take the result directly. The fourth field after area is
        // always passed as empty.
        if (CollectionUtils.isNotEmpty(poiDetailInfoList)) {
            List<PoiInfoBean> list = new ArrayList<>();
            for (PoiInfo poiInfo : poiDetailInfoList) {
                Timber.i(JSON.toJSONString(poiInfo));
                if (poiInfo != null) {
                    if (poiInfo.getLocation() == null) {
                        list.add(new PoiInfoBean(poiInfo.getProvince(), poiInfo.getCity(), poiInfo.getArea(), "", poiInfo.getName(), poiInfo.getAddress(), poiInfo.getDistance()));
                    } else {
                        list.add(new PoiInfoBean(poiInfo.getProvince(), poiInfo.getCity(), poiInfo.getArea(), "", poiInfo.getName(), poiInfo.getAddress(), poiInfo.getDistance(), poiInfo.getLocation().latitude, poiInfo.getLocation().longitude));
                    }
                }
            }
            return list;
        }
        return new ArrayList<>(0);
    }

    /**
     * Receives the one-shot fix started by initLocation and hands all of its work to post(...)
     * before it touches any view.
     */
    private class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            post(() -> {
                Timber.e("onReceiveLocation:" + JSON.toJSONString(bdLocation));
                if (bdLocation == null) {
                    return;
                }
                // 定位类型：
                // 61；GPS定位结果
                // 66；离线定位结果
                // 161；网络定位结果
                if (bdLocation.getLocType() == 61
                        || bdLocation.getLocType() == 66
                        || bdLocation.getLocType() == 161) {
                    // A usable fix replaces the city label, which loadData searches in. It then
                    // re-runs the initial keyword search, if one was given.
                    tvCity.setText(bdLocation.getCity());
                    if (!StringUtils.isEmpty(mKeyword)) {
                        srlContent.autoRefresh();
                    }
                }
            });
        }
    }

    /**
     * Reads the city from the label, not from mCity, so a location fix changes the city of later
     * searches. An empty city shows a prompt, and an empty keyword stops without a message. In
     * both cases finishLoading ends the animations so the list does not stay stuck refreshing or
     * loading. Otherwise a city search for the given page is sent, and the reply arrives in
     * onGetPoiResult.
     */
    private void loadData(int page, String keyWord) {
        String city = getTextString(tvCity);
        if (StringUtils.isEmpty(city)) {
            showShort("请先选择城市");
            finishLoading(page);
            return;
        }
        if (StringUtils.isEmpty(keyWord)) {
            finishLoading(page);
            return;
        }
        mPoiSearch.searchInCity(new PoiCitySearchOption()
                .city(city)
                .keyword(keyWord)
                .pageNum(page));
    }

    /**
     * Undoes the load-more increment for an abandoned request: page 0 leaves mPage unchanged, and
     * page n sets it to n-1. Both animations are finished because the caller may be either a
     * refresh or a load-more.
     */
    private void finishLoading(int page) {
        if (page > 0) {
            mPage = page - 1;
        }
        srlContent.finishRefresh();
        srlContent.finishLoadMore();
    }

}
