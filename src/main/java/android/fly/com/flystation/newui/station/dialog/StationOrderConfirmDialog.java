/*
 * Confirms a station order and, for type 0 with more than 10 cart goods, may require picking a
 * tied-sale item first. newInstance stores the type and goods count in the fragment arguments, and
 * initView reads them back before building the tied-goods adapter. On that path initView requests
 * the tied-sale policy; a successful response with status 1 and a non-empty content list shows the
 * tied section, fills the adapter and sets hasNoTiedGoods to false. While that flag is false,
 * confirm needs a selection; otherwise it reports the type with the selected item or null. The
 * request's subscription is kept in a CompositeDisposable that onDestroyView clears.
 */
package android.fly.com.flystation.newui.station.dialog;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.StationOrderIndexTiedGoods;
import android.fly.com.flystation.data.result.PurchaseGoodsListResult;
import android.fly.com.flystation.data.result.StationTiedSalePolicyDetailResult;
import android.fly.com.flystation.dialog.BaseDialogFragment;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.StationOrderModel;
import android.fly.com.flystation.newui.station.adapter.StationOrderIndexTiedGoodsAdapter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.MapUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class StationOrderConfirmDialog extends BaseDialogFragment {
    public static final String TAG = "StationOrderConfirmDialog";

    private static final String ARGS_TYPE = "_ARGS_TYPE_";
    private static final String ARGS_GOODS_COUNT = "_ARGS_GOODS_COUNT_";

    private LinearLayout llTied;
    private RecyclerView rvContent;
    private Button btnConfirm;
    private Button btnCancel;

    private StationOrderIndexTiedGoodsAdapter stationOrderIndexTiedGoodsAdapter;

    private OnConfirmClickListener onConfirmClickListener;
    private CompositeDisposable mCompositeDisposable;

    /**
     * Stays -1 when no arguments were supplied, which skips the tied-sale path because that path
     * needs type 0.
     */
    private int mType = -1;
    /**
     * Starts true, so confirm is not held back for a selection until a policy response with usable
     * content sets it to false.
     */
    private boolean hasNoTiedGoods = true;
    //购物车商品数量
    private int mGoodsCount = 0;

    private List<PurchaseGoodsListResult.ListDTO> goodsSelect;

    @Override
    protected void initData() {
        mCompositeDisposable = new CompositeDisposable();
    }

    public static StationOrderConfirmDialog newInstance(int type, int goodsCount) {
        Bundle bundle = new Bundle();
        bundle.putInt(ARGS_TYPE, type);
        bundle.putInt(ARGS_GOODS_COUNT, goodsCount);
        StationOrderConfirmDialog dialog = new StationOrderConfirmDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_station_order_confirm;
    }

    public StationOrderConfirmDialog setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
        return this;
    }

    public StationOrderConfirmDialog setGoods(List<PurchaseGoodsListResult.ListDTO> goods) {
        goodsSelect = goods;
        return this;
    }

    @Override
    protected void initView(View view) {
        if (null != getArguments()) {
            mType = getArguments().getInt(ARGS_TYPE, -1);
            // Defaults to 0 when missing, which also keeps the tied-sale path off.
            mGoodsCount = getArguments().getInt(ARGS_GOODS_COUNT, 0);
        }
        llTied = (LinearLayout) findViewById(R.id.llTied);
        rvContent = (RecyclerView) findViewById(R.id.rvContent);
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        btnCancel = (Button) findViewById(R.id.btnCancel);

        stationOrderIndexTiedGoodsAdapter = new StationOrderIndexTiedGoodsAdapter(mGoodsCount);
        // Each tap toggles that row in the adapter's selection map, which the confirm handler
        // reads through getSelectData.
        stationOrderIndexTiedGoodsAdapter.setOnItemClickListener((adapter, itemView, position) -> {
            stationOrderIndexTiedGoodsAdapter.toggleSelect(position);
        });
        stationOrderIndexTiedGoodsAdapter.setSingleSelect();
        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContent.setAdapter(stationOrderIndexTiedGoodsAdapter);

        // Example: type 0 with 12 goods fetches the policy; type 0 with 10 goods, or type 1 with
        // 30, does not, and confirm then passes null.
        if (mType == 0 && mGoodsCount > 10) {
            //有替品则进行替品搭售
            hasNoTiedGoods = true;
            StationOrderModel.getInstance()
                    .getStationTiedSalePolicyDetail()
                    .subscribe(new ToastObserver<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Registered so that the request is disposed when the view is torn
                            // down.
                            mCompositeDisposable.add(d);
                        }

                        @Override
                        public void onNext(String s) {
                            try {
                                StationTiedSalePolicyDetailResult stationTiedSalePolicyDetailResult = JSON.parseObject(s, StationTiedSalePolicyDetailResult.class);
                                // A failure flag, missing data, a status other than 1 or empty
                                // content all leave hasNoTiedGoods true, so the order is not held
                                // back.
                                if (stationTiedSalePolicyDetailResult.isSuccess() && stationTiedSalePolicyDetailResult.getData() != null) {
                                    if (1 == stationTiedSalePolicyDetailResult.getData().getStatus() && CollectionUtils.isNotEmpty(stationTiedSalePolicyDetailResult.getData().getContentArr())) {
                                        llTied.setVisibility(View.VISIBLE);
                                        hasNoTiedGoods = false;
                                        stationOrderIndexTiedGoodsAdapter.setNewInstance(stationTiedSalePolicyDetailResult.getData().getContentArr());
                                    } else {
                                        hasNoTiedGoods = true;
                                    }
                                } else {
                                    hasNoTiedGoods = true;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                hasNoTiedGoods = true;
                            }
                        }
                    });
        }

        btnConfirm.setOnClickListener(view1 -> {
            if (null != onConfirmClickListener) {
                // Same test as the one that fetches the policy, so only those orders can be held
                // back here.
                if (mType == 0 && mGoodsCount > 10) {
                    StationOrderIndexTiedGoods indexTiedGoods = null;
                    // Passes when there are no tied goods or at least one row is selected; with
                    // content shown and nothing selected, the prompt below appears and the dialog
                    // stays open.
                    if ((hasNoTiedGoods) || MapUtils.isNotEmpty(stationOrderIndexTiedGoodsAdapter.getSelectData())) {
                        // Keeps the last value the map yields; with nothing selected the loop does
                        // not run and null is passed.
                        for (StationOrderIndexTiedGoods tiedGoods : stationOrderIndexTiedGoodsAdapter.getSelectData().values()) {
                            indexTiedGoods = tiedGoods;
                        }
                        onConfirmClickListener.onConfirm(mType, indexTiedGoods);
                        dismiss();
                    } else {
                        showShort("请选择搭售商品");
                    }
                } else {
                    onConfirmClickListener.onConfirm(mType, null);
                    dismiss();
                }
            }
        });

        // Cancel always closes the dialog, notifying the listener first when one is set.
        btnCancel.setOnClickListener(view1 -> {
            if (null != onConfirmClickListener) {
                onConfirmClickListener.onCancel();
            }
            dismiss();
        });
    }

    @Override
    public void onDestroyView() {
        // Cleared before the view is destroyed so a late policy response cannot reach views that
        // no longer exist.
        mCompositeDisposable.clear();
        super.onDestroyView();
    }

    public interface OnConfirmClickListener {
        /**
         * goods is null when no tied-sale item applies or none was selected.
         */
        void onConfirm(int type, StationOrderIndexTiedGoods goods);

        void onCancel();
    }
}
