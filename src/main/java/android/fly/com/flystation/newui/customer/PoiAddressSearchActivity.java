/*
 * Searches Baidu points of interest by keyword within a city and shows them as a paged list with
 * pull-to-refresh and load-more; tapping a result posts a PoiInfoEvent and closes the screen.
 * initViews reads mCity and mKeyword, so it relies on initData having filled them and created the
 * PoiSearch first. Keyword edits, the search icon, refresh and load-more all go through loadData,
 * and the results come back asynchronously in onGetPoiResult. mPage is the shared page cursor: new
 * searches reset it to 0, load-more advances it, and finishLoading steps it back when no request
 * is sent.
 */
package android.fly.com.flystation.newui.customer;

import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.baidu.AddressComponent;
import android.fly.com.flystation.data.baidu.PoiInfoBean;
import android.fly.com.flystation.map.LocationHelper;
import android.fly.com.flystation.newui.customer.adapter.PoiInfoAdapter;
import android.fly.com.flystation.newui.customer.event.PoiInfoEvent;
import android.text.Editable;
import android.text.TextWatcher;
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

public class PoiAddressSearchActivity extends BaseActivity implements OnGetPoiSearchResultListener {

    /**
     * Created in initData and destroyed in onDestroy; every search result it produces is delivered
     * to this activity's onGetPoiResult.
     */
    private PoiSearch mPoiSearch;

    private static final String ARG_KEY_WORD = "keyword";
    private static final String ARG_CITY = "city";

    /**
     * Read from the launch Intent. mCity only seeds the city TextView, and later searches read
     * that view rather than this field; mKeyword decides whether a search starts automatically.
     */
    private String mKeyword, mCity;

    /**
     * Both strings travel as Intent extras and are read back in initData; a null or empty keyword
     * means the screen opens without searching.
     */
    public static void start(Context context, String city,String keyword) {
        Intent intent = new Intent(context, PoiAddressSearchActivity.class);
        intent.putExtra(ARG_CITY, city);
        intent.putExtra(ARG_KEY_WORD, keyword);
        context.startActivity(intent);
    }

    private TextView tvCity;
    private EditText etKeyWord;
    private ImageView ivSearch;
    private SmartRefreshLayout srlContent;
    private RecyclerView rvContent;

    private PoiInfoAdapter poiInfoAdapter;
    private LocationHelper locationHelper;
    /**
     * Zero-based page index passed straight to pageNum of the city search.
     */
    private int mPage = 0;

    @Override
    protected void initViews() {
        tvCity = findViewById(R.id.tvCity);
        etKeyWord = findViewById(R.id.etKeyWord);
        ivSearch = findViewById(R.id.ivSearch);
        srlContent = findViewById(R.id.srlContent);
        rvContent = findViewById(R.id.rvContent);
        tvCity.setText(mCity);
        etKeyWord.setText(mKeyword);
        poiInfoAdapter = new PoiInfoAdapter();
        poiInfoAdapter.setEmptyView(getEmptyView());
        // Posts the chosen bean with a null address component and closes this screen; a null item
        // does nothing.
        poiInfoAdapter.setOnItemClickListener((adapter, view, position) -> {
            PoiInfoBean item = (PoiInfoBean) adapter.getItem(position);
            if (item != null) {
                EventBus.getDefault().post(new PoiInfoEvent(item, null));
                finish();
            }
        });
        rvContent.setLayoutManager(new LinearLayoutManager(getThis()));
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
                // Every non-empty edit starts a fresh page-0 search, so typing issues one request
                // per keystroke; clearing the field neither searches nor empties the list.
                if (s != null && !s.toString().isEmpty()) {
                    mPage = 0;
                    loadData(mPage, s.toString());
                }
            }
        });
        ivSearch.setOnClickListener(view -> {
            // This path resets mPage, so a later load-more continues from the first page of the
            // new search.
            mPage = 0;
            loadData(mPage, getTextString(etKeyWord));
        });
        srlContent.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before the request; if loadData refuses to send it,
                // finishLoading steps it back, e.g. 2 becomes 1 again.
                mPage += 1;
                loadData(mPage, getTextString(etKeyWord));
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPage = 0;
                loadData(mPage, getTextString(etKeyWord));
            }
        });
        // autoRefresh fires onRefresh, which loads page 0 with the prefilled keyword.
        if (!StringUtils.isEmpty(mKeyword)) {
            srlContent.autoRefresh();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_poi_address_search;
    }

    @Override
    protected void initData() {
        if (getIntent() != null) {
            mKeyword = getIntent().getStringExtra(ARG_KEY_WORD);
            mCity = getIntent().getStringExtra(ARG_CITY);
        }
        // Must exist before any loadData call, which uses it unconditionally; results are routed
        // back to this activity.
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
    }

    @Override
    protected void onDestroy() {
        // Only non-null if initLocation has run.
        if (locationHelper != null) {
            locationHelper.stop();
        }
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
        }
        super.onDestroy();
    }

    /**
     * Configures the shared helper once for a single fix with POI data, then starts it with a
     * fresh listener on every call.
     */
    private void initLocation() {
        if (locationHelper == null) {
            locationHelper = LocationHelper.getInstance()
                    .setNeedPoi(true).setAutoNotify(false)
                    .setScanSpan(0).setOnceLocation(true);
            locationHelper.init();
        }
        locationHelper.start(new MyLocationListener());
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        Timber.e("onGetPoiResult");
        Timber.i(JSON.toJSONString(poiResult));
        if (poiResult != null) {
            // When the current page index is the last page, load-more is switched off, e.g.
            // total 0 pages on page 0 for an empty result.
            if (poiResult.getCurrentPageNum() >= poiResult.getTotalPageNum() - 1) {
                srlContent.finishLoadMoreWithNoMoreData();
            }
            // Page 0 replaces the list, and the first POI's province, city and area become the
            // adapter's address component, with an empty fourth field. Last-page example: 3 total
            // pages with current page 2 gives 2 >= 2, so load-more is switched off.
            if (poiResult.getCurrentPageNum() == 0) {
                if (CollectionUtils.isNotEmpty(poiResult.getAllPoi())) {
                    PoiInfo poiInfo = poiResult.getAllPoi().get(0);
                    poiInfoAdapter.setAddressComponent(new AddressComponent(poiInfo.getProvince(), poiInfo.getCity(), poiInfo.getArea(), ""));
                    poiInfoAdapter.setNewInstance(createPoiInforList(poiResult.getAllPoi()));
                } else {
                    // A page-0 result with no POIs clears the list, which lets the empty view set
                    // in initViews appear.
                    poiInfoAdapter.setNewInstance(null);
                }
                srlContent.finishRefresh();
            } else {
                // Any later page is appended to the rows already shown.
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

    /**
     * 将系统返回的poi对象转换为自定义的PoiInfoBean
     */
    private List<PoiInfoBean> createPoiInforList(List<PoiInfo> poiDetailInfoList) {
        if (CollectionUtils.isNotEmpty(poiDetailInfoList)) {
            List<PoiInfoBean> list = new ArrayList<>();
            for (PoiInfo poi : poiDetailInfoList) {
                Timber.i(JSON.toJSONString(poi));
                if (poi != null) {
                    if (poi.getLocation() == null) {
                        list.add(new PoiInfoBean(poi.getProvince(), poi.getCity(), poi.getArea(), "", poi.getName(), poi.getAddress(),
                                poi.getDistance()));
                    } else {
                        list.add(new PoiInfoBean(poi.getProvince(), poi.getCity(), poi.getArea(), "", poi.getName(), poi.getAddress(),
                                poi.getDistance(), poi.getLocation().latitude, poi.getLocation().longitude));
                    }
                }
            }
            return list;
        }
        return new ArrayList<>(0);
    }

    /**
     * The city comes from the TextView text, which the location listener can overwrite. An empty
     * city shows a hint, an empty keyword is ignored silently, and both cases stop the indicators
     * and roll back the page.
     */
    private void loadData(int page, String keyword) {
        String city = getTextString(tvCity);
        if (StringUtils.isEmpty(city)) {
            showShort("请先选择城市");
            finishLoading(page);
            return;
        }
        if (StringUtils.isEmpty(keyword)) {
            finishLoading(page);
            return;
        }
        mPoiSearch.searchInCity(new PoiCitySearchOption().city(city).keyword(keyword).pageNum(page));
    }

    /**
     * For pages above 0 it restores mPage to the previous page, so the next load-more retries the
     * same page; both refresh and load-more indicators are stopped either way.
     */
    private void finishLoading(int page) {
        if (page > 0) {
            mPage = page - 1;
        }
        srlContent.finishRefresh();
        srlContent.finishLoadMore();
    }

    /**
     * Handling is posted through post. Only GPS, offline and network fixes are used: the fix
     * replaces the city text, and if a keyword was passed in, a search is refreshed for that city.
     */
    private class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            post(() -> {
                Timber.e("onReceiveLocation:" + JSON.toJSONString(location));
                if (location == null) {
                    return;
                }
                if (location.getLocType() == BDLocation.TypeGpsLocation
                        || location.getLocType() == BDLocation.TypeOffLineLocation
                        || location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    tvCity.setText(location.getCity());
                    if (!StringUtils.isEmpty(mKeyword)) {
                        srlContent.autoRefresh();
                    }
                }
            });
        }
    }
}
