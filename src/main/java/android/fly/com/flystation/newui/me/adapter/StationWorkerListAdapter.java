/*
 * Lists a station's workers and, for each row, fetches that worker's attribute record and binds
 * two switches and two tappable rows to it. Binding in convert starts an async fetch; the reply
 * goes to displayAttribute, which fills the views and attaches listeners. Each listener holds that
 * bind's record or null. With a record, a toggle edits it in place and sends both flags through
 * changeAttribute. Without one, addAttribute creates a record and then rebinds the row, so later
 * toggles go down the edit path. Taps on the rate and bucket rows are passed to the optional
 * OnGoldServiceRateClickListener, which may be left null.
 */
package android.fly.com.flystation.newui.me.adapter;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.StationWorkerAttributeSettingDetail;
import android.fly.com.flystation.data.StationWorkerListItem;
import android.fly.com.flystation.data.base.BaseResult;
import android.fly.com.flystation.data.result.StationWorkerAttributeSettingResult;
import android.fly.com.flystation.model.StationModel;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peldevo.core.base.ToastAction;
import com.google.android.material.switchmaterial.SwitchMaterial;

import timber.log.Timber;

public class StationWorkerListAdapter extends BaseQuickAdapter<StationWorkerListItem, BaseViewHolder> implements CompoundButton.OnCheckedChangeListener, ToastAction {
    /**
     * Optional host callback for the two tappable rows; both click handlers check it for null, so
     * leaving it unset just makes those taps do nothing.
     */
    private OnGoldServiceRateClickListener onGoldServiceRateClickListener;

    public StationWorkerListAdapter() {
        super(R.layout.item_recycler_station_worker);
    }

    public void setOnGoldServiceRateClickListener(OnGoldServiceRateClickListener onGoldServiceRateClickListener) {
        this.onGoldServiceRateClickListener = onGoldServiceRateClickListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, StationWorkerListItem item) {
        // Name, mobile and card ID come straight from the list item; the attribute views are
        // filled later, when the fetch replies.
        helper.setText(R.id.CellName, item.getName())
                .setText(R.id.CellMobile, item.getMobile())
                .setText(R.id.CellCardID, item.getCardID());
        loadAttribute(helper, item);
    }

    private void loadAttribute(BaseViewHolder helper, StationWorkerListItem item) {
        // The request is issued on every bind. Each bind tags the holder with its worker, so a
        // reply that comes after the holder was recycled to another worker is dropped.
        helper.itemView.setTag(item);
        StationModel.getInstance().stationWorkerAttribute(item.getStationID(), item.getId(), returnText -> {
            if (helper.itemView.getTag() != item) {
                return;
            }
            // An empty reply is shown the same way as a worker with no record: defaults, and
            // toggles that create a record.
            if (StringUtils.isEmpty(returnText)) {
                displayAttribute(helper, null, item);
            } else {
                try {
                    StationWorkerAttributeSettingResult result =
                            JSON.parseObject(returnText, StationWorkerAttributeSettingResult.class);
                    // If the parsed result carries no data, the null branch of displayAttribute
                    // runs, as it does for a parse failure below.
                    displayAttribute(helper, result.getData(), item);
                } catch (JSONException e) {
                    e.printStackTrace();
                    displayAttribute(helper, null, item);
                }
            }

        });
    }

    private void displayAttribute(BaseViewHolder helper, StationWorkerAttributeSettingDetail data, StationWorkerListItem item) {
        SwitchMaterial svStockControl = helper.getView(R.id.svStockControl);
        SwitchMaterial svSeaHide = helper.getView(R.id.svSeaHide);
        TextView tvGoldServiceRate = helper.getView(R.id.tvGoldServiceRate);
        LinearLayout llGoldServiceRate = helper.getView(R.id.llGoldServiceRate);
        TextView tvBucketPail = helper.getView(R.id.tvBucketPail);
        LinearLayout llBucketPail = helper.getView(R.id.llBucketPail);
        // Any listener left from an earlier bind of this holder is removed first, so these
        // setChecked calls fire no listener; the new ones are attached after them.
        svStockControl.setOnCheckedChangeListener(null);
        svSeaHide.setOnCheckedChangeListener(null);
        // Without a record, both switches show off, the rate shows "0" and the bucket row shows
        // the text for an unset lent limit.
        if (data == null) {
            svStockControl.setChecked(false);
            svSeaHide.setChecked(false);
            tvGoldServiceRate.setText("0");
            tvBucketPail.setText("未设置欠桶限额（可随意欠桶）");
        } else {
            // The server flags are ints, and only 1 counts as on; any other value shows the switch
            // off.
            svStockControl.setChecked(data.getIsStockControl() == 1);
            svSeaHide.setChecked(data.getIsOpenSeaHide() == 1);
            tvGoldServiceRate.setText("" + data.getGoldServiceRate());
            // When member bucket lending is 1, the limit is shown in brackets after the "on"
            // label: a limit of 5 gives "开启(5)". Any other value shows the "off" label.
            tvBucketPail.setText(data.getIsMemberBucketLent() == 1 ? ("开启" + "(" + data.getBucketLentLimit() + ")") : "关闭（不可欠桶）");
        }
        svStockControl.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            Timber.e("onCheckedChanged: " + isChecked);
            // The record is changed in place before sending, because changeAttribute reads both
            // flags from it. A later toggle of either switch therefore sends the latest value of
            // both.
            if (data != null) {
                data.setIsStockControl(isChecked ? 1 : 0);
                changeAttribute(svSeaHide, data);
            } else {
                // The other switch's current state is read here, so the new record is created with
                // both flags as they now appear.
                addAttribute(svStockControl, item, isChecked, svSeaHide.isChecked());
            }
        });
        svSeaHide.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (data != null) {
                data.setIsOpenSeaHide(isChecked ? 1 : 0);
                changeAttribute(svSeaHide, data);
            } else {
                addAttribute(svSeaHide, item, svStockControl.isChecked(), isChecked);
            }
        });
        llGoldServiceRate.setOnClickListener(v -> {
            if (onGoldServiceRateClickListener != null) {
                // Passes the rate as currently displayed, which is "0" when the worker has no
                // record.
                onGoldServiceRateClickListener.onGoldServiceRateClick(item,
                        tvGoldServiceRate.getText().toString());
            }
        });
        llBucketPail.setOnClickListener(v -> {
            if (onGoldServiceRateClickListener != null) {
                // data can be null here, when the worker had no record at bind time.
                onGoldServiceRateClickListener.onBucketPailClick(item, data);
            }
        });
    }

    private void changeAttribute(SwitchMaterial sv, StationWorkerAttributeSettingDetail data) {
        // Sends only the record id and the two 0/1 flags; the reply is only logged, so the switch
        // stays as toggled whatever the server answers.
        StationModel.getInstance()
                .changeStationWorkerAttribute(data.getId(), data.getIsStockControl(),
                        data.getIsOpenSeaHide(), s -> Timber.e("changeAttribute: " + s));
    }

    private void addAttribute(SwitchMaterial sv, StationWorkerListItem item, boolean isStockControl, boolean isOpenSeaHide) {
        // The listener is removed before the request, so the reverting setChecked calls in the
        // reply fire no listener. A second toggle of this switch also cannot start a duplicate add
        // while the first is pending.
        sv.setOnCheckedChangeListener(null);
        StationModel.getInstance()
                .addStationWorkerAttribute(item.getId(), item.getName(), isStockControl ? 1 : 0,
                        isOpenSeaHide ? 1 : 0, s -> {
                            Timber.e("addAttribute: " + s);
                            // An empty reply is treated as a failure: the switch is flipped back
                            // to its state before the toggle.
                            if (StringUtils.isEmpty(s)) {
                                sv.setChecked(!sv.isChecked());
                                sv.setOnCheckedChangeListener(this);
                            } else {
                                try {
                                    BaseResult baseResult = JSON.parseObject(s, BaseResult.class);
                                    // A parsed reply that is not a success also reverts the
                                    // switch, and shows the server's message.
                                    if (!baseResult.isSuccess()) {
                                        sv.setChecked(!sv.isChecked());
                                        showShort(baseResult.getMessage());
                                    } else {
                                        // The record now exists: rebinding the row loads it, so
                                        // both switches change it instead of adding another.
                                        notifyItemChanged(getItemPosition(item));
                                    }
                                } catch (JSONException e) {
                                    sv.setChecked(!sv.isChecked());
                                    e.printStackTrace();
                                } finally {
                                    // Runs on success and on failure, and replaces the per-row
                                    // listener from displayAttribute with this adapter, until a
                                    // rebound row attaches new ones.
                                    sv.setOnCheckedChangeListener(this);
                                }
                            }
                        });

    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

        switch (compoundButton.getId()){

        }

    }

    /**
     * Implemented by the host screen to handle taps on a row's rate and bucket areas.
     */
    public interface OnGoldServiceRateClickListener {
        /**
         * rate is the text shown in the rate view at tap time.
         */
        void onGoldServiceRateClick(StationWorkerListItem item, String rate);

        /**
         * data is the record bound to the row, or null if the worker had none.
         */
        void onBucketPailClick(StationWorkerListItem item, StationWorkerAttributeSettingDetail data);

    }
}
