/*
 * Runs a water-dispenser wash job for one order: it takes three watermarked photos for the three
 * cleaning steps plus a remark, then saves them and marks the order complete. The order data
 * arrives as a sticky RemarkEvent and the edit flag as an Intent extra; both are read before
 * initViews wires the screen. Photos come back from the camera screen as WaterCameraResultEvent
 * bitmaps, not through the activity result. Saving is chained: addOrderMark runs first, and only
 * on success does completeOrder run, with a retry dialog that repeats just the completion step.
 * Any remark and pictures already on the server are loaded and shown read-only.
 */
package android.fly.com.flystation.newui.order;

import android.app.Activity;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.Order;
import android.fly.com.flystation.data.OrderRemark;
import android.fly.com.flystation.data.WaterCameraItem;
import android.fly.com.flystation.data.event.WaterCameraEvent;
import android.fly.com.flystation.data.event.WaterCameraResultEvent;
import android.fly.com.flystation.data.result.CommonResult;
import android.fly.com.flystation.data.result.MemberOrderRemarksResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.OrderModel;
import android.fly.com.flystation.newui.activity.PhotoViewActivity;
import android.fly.com.flystation.newui.order.event.RemarkEvent;
import android.fly.com.flystation.ui.WaterCameraActivity;
import android.fly.com.flystation.util.ImageLoader;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class OrderWashActivity extends BaseActivity {

    /**
     * Intent extra key shared by start() and initData(); a missing extra reads as false, so the
     * screen opens read-only by default.
     */
    private static final String ARG_CAN_EDIT = "_ARG_CAN_EDIT_";

    private TextView etMark;
    private ImageView ivImage1;
    private ImageView ivImage2;
    private ImageView ivImage3;
    private ImageView ivImage1Delete;
    private ImageView ivImage2Delete;
    private ImageView ivImage3Delete;
    private TextView tvOutsideWarning;
    private TextView tvInsideWarning1;
    private TextView tvInsideWarning2;
    private Button btnSubmit;
    /**
     * Order details delivered by the sticky subscriber; it stays null if no RemarkEvent was posted
     * before this activity registered.
     */
    private RemarkEvent mRemarkEvent;

    /**
     * Slot numbers passed to the camera screen as its type and compared with the tag of each
     * returned WaterCameraResultEvent to pick the photo slot.
     */
    private final int IMAGE_TYPE_ONE = 1;
    private final int IMAGE_TYPE_TWO = 2;
    private final int IMAGE_TYPE_THREE = 3;
    /**
     * Bitmaps taken in this session; submit requires all three to be non-null, and pictures loaded
     * from the server never fill these.
     */
    private Bitmap imgFile1;
    private Bitmap imgFile2;
    private Bitmap imgFile3;

    private int memberOrderID = 0;//订单ID
    private boolean canEdit = false;//是否可以编辑


    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected String getNavTitle() {
        return "洗机服务";
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_order_wash;
    }

    public static void start(Fragment context, boolean canEdit) {
        Intent intent = new Intent(context.getActivity(), OrderWashActivity.class);
        intent.putExtra(ARG_CAN_EDIT, canEdit);
        context.startActivity(intent);
    }

    /**
     * Sticky delivery hands over the last posted RemarkEvent as soon as this activity registers,
     * so the order is available before initData() reads it.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void initData(RemarkEvent data) {
        mRemarkEvent = data;
        // Removing the sticky copy stops a later subscriber from getting this stale order again.
        EventBus.getDefault().removeStickyEvent(data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWaterCameraResultEvent(WaterCameraResultEvent event) {
        Timber.e("onWaterCameraResultEvent: " + event.getTag());
        Bitmap bitmap = event.getBitmap();
        int tag = event.getTag();
        // A tag other than 1, 2 or 3 is ignored. Each branch stores the bitmap and shows its
        // delete icon so the slot can be cleared.
        if (tag == IMAGE_TYPE_ONE) {
            imgFile1 = bitmap;
            ivImage1Delete.setVisibility(View.VISIBLE);
            showImage(ivImage1, bitmap);
        } else if (tag == IMAGE_TYPE_TWO) {
            ivImage2Delete.setVisibility(View.VISIBLE);
            imgFile2 = bitmap;
            showImage(ivImage2, bitmap);
        } else if (tag == IMAGE_TYPE_THREE) {
            ivImage3Delete.setVisibility(View.VISIBLE);
            imgFile3 = bitmap;
            showImage(ivImage3, bitmap);
        }
    }

    /**
     * Shows a captured bitmap in its slot; the int overload below puts back the placeholder
     * drawable after a delete.
     */
    private void showImage(ImageView iv, Bitmap bitmap) {
        ImageLoader.with(this)
                .load(bitmap)
                .into(iv);
    }

    private void showImage(ImageView iv, int imgId) {
        ImageLoader.with(this)
                .load(imgId)
                .into(iv);
    }

    //region 变量

    private String image1;//图片1地址
    private String image2;//图片2地址
    private String image3;//图片3地址


    //endregion

    @Override
    protected void initViews() {
        // Relies on initData() having already set canEdit and memberOrderID, since both are read
        // at the end of this method.
        etMark = findViewById(R.id.etMark);
        ivImage1 = findViewById(R.id.ivImage1);
        ivImage2 = findViewById(R.id.ivImage2);
        ivImage3 = findViewById(R.id.ivImage3);
        ivImage1Delete = findViewById(R.id.ivImage1Delete);
        ivImage2Delete = findViewById(R.id.ivImage2Delete);
        ivImage3Delete = findViewById(R.id.ivImage3Delete);
        tvOutsideWarning = findViewById(R.id.tvOutsideWarning);
        tvInsideWarning1 = findViewById(R.id.tvInsideWarning1);
        tvInsideWarning2 = findViewById(R.id.tvInsideWarning2);
        btnSubmit = findViewById(R.id.btnSubmit);
        // With no stored path, a tap opens the camera, but only in edit mode; once a server path
        // is set, the tap opens the full-size picture instead, even in edit mode.
        ivImage1.setOnClickListener(view -> {
            if (StringUtils.isEmpty(image1)) {
                if (canEdit) {
                    startWaterCameraActivity(IMAGE_TYPE_ONE);
                }
            } else {
                // image1 holds a path relative to the server, so the fixed host prefix is added
                // before viewing.
                PhotoViewActivity.start(getThis(), "https://api.water-station.example/" + image1);
            }
        });
        ivImage2.setOnClickListener(view -> {
            if (StringUtils.isEmpty(image2)) {
                if (canEdit) {
                    startWaterCameraActivity(IMAGE_TYPE_TWO);
                }
            } else {
                PhotoViewActivity.start(getThis(), "https://api.water-station.example/" + image2);
            }
        });
        ivImage3.setOnClickListener(view -> {
            if (StringUtils.isEmpty(image3)) {
                if (canEdit) {
                    startWaterCameraActivity(IMAGE_TYPE_THREE);
                }
            } else {
                PhotoViewActivity.start(getThis(), "https://api.water-station.example/" + image3);
            }
        });

        // Clearing both the path and the bitmap makes the slot behave as empty again: the next tap
        // reopens the camera and submit asks for this photo.
        ivImage1Delete.setOnClickListener(view -> {
            image1 = "";
            imgFile1 = null;
            ivImage1Delete.setVisibility(View.GONE);
            showImage(ivImage1, R.drawable.ic_add_pic);
        });

        ivImage2Delete.setOnClickListener(view -> {
            image2 = "";
            imgFile2 = null;
            ivImage2Delete.setVisibility(View.GONE);
            showImage(ivImage2, R.drawable.ic_add_pic);
        });

        ivImage3Delete.setOnClickListener(view -> {
            image3 = "";
            imgFile3 = null;
            ivImage3Delete.setVisibility(View.GONE);
            showImage(ivImage3, R.drawable.ic_add_pic);
        });

        // Each warning label opens a dialog with the cleaning instructions for one step, matching
        // the photo slot of the same step.
        tvOutsideWarning.setOnClickListener(view ->
                showNoteMessage("机身清洁", "使用蒸汽清洁机的喷头对饮水机的机身进行全面喷雾。从顶部开始，依次清洁侧面和底部。要求喷头与机身保持10-15厘米左右距离，避免因距离过近而损坏机身表面。在蒸汽的作用下，机身表面的灰尘和污渍会被软化，此时用干净的抹布轻轻擦拭，即可将污渍去除。（该环节完成后拍摄并上传水印照片）"));

        tvInsideWarning1.setOnClickListener(view ->
                showNoteMessage("水箱和内胆", "将蒸汽喷头插入饮水机的进水口，向水箱和内胆中喷射蒸汽。持续喷射几分钟，让蒸汽充分接触内部各个角落，使水垢和污渍松动。如果水垢比较严重，可以在水箱中加入适量的饮水机清洗剂，与蒸汽配合清洁。饮水机清洗剂能够有效溶解水垢，一般每升水可加入10-20ml清洗剂。（该环节完成后拍摄并上传水印照片）"));

        tvInsideWarning2.setOnClickListener(view ->
                showNoteMessage("排水和排污", "在蒸汽清洗后，打开饮水机的排水口，将含有污垢和水垢的水排干净。排水过程中可以观察排水的颜色和杂质情况，如有必要可重复冲洗几次，直到排出的水变得清澈为止。（该环节完成后拍摄并上传水印照片）"));

        btnSubmit.setOnClickListener(view -> {
            KeyboardUtils.hideSoftInput(view);
            submitButtonOnClick();
        });
        // In read-only mode the submit button is hidden and the remark field is disabled.
        btnSubmit.setVisibility(canEdit ? View.VISIBLE : View.GONE);
        etMark.setEnabled(canEdit);

        // Zero means no RemarkEvent was received, so no existing remark is fetched.
        if (memberOrderID != 0) {
            getRemark(memberOrderID);
        }
    }

    @Override
    protected void initData() {
        // The order ID comes only from the sticky event, so a non-zero memberOrderID also means
        // mRemarkEvent is non-null.
        if (mRemarkEvent != null) {
            memberOrderID = mRemarkEvent.getMemberOrderID();
        }
        if (getIntent() != null) {
            canEdit = getIntent().getBooleanExtra(ARG_CAN_EDIT, false);
        }
    }

    /**
     * Registered as a field initializer so it exists before the activity starts. The callback only
     * logs, because the captured photo is delivered through WaterCameraResultEvent.
     */
    private final ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Timber.i("imgFile: " + (Bitmap) result.getData().getParcelableExtra("imgFile"));
                }
            });

    /**
     * The zero check guards createWaterCameraEvent, which reads mRemarkEvent; without an order it
     * shows a retry message and does not open the camera.
     */
    private void startWaterCameraActivity(int type) {
        if (memberOrderID == 0) {
            showShort("获取信息失败请重试");
            return;
        }
        // Posted sticky before launch so the camera screen can receive the watermark lines when it
        // registers.
        EventBus.getDefault().postSticky(createWaterCameraEvent(mRemarkEvent));
        activityResultLauncher.launch(WaterCameraActivity.createIntent(getThis(), type));
    }

    /**
     * Builds the watermark text lines in order: the order ID, the worker name and phone, then one
     * line per good, e.g. a good named Bucket with quantity 2 gives "BucketX2".
     */
    private WaterCameraEvent createWaterCameraEvent(RemarkEvent event) {
        List<WaterCameraItem> list = new ArrayList<>();
        list.add(new WaterCameraItem(event.getMemberOrderID() + ""));
        list.add(new WaterCameraItem("送水员", event.getStationWorkerName()));
        list.add(new WaterCameraItem("送水员电话", event.getStationWorkerMobile()));
        for (Order.Good bean : event.getGoods()) {
            list.add(new WaterCameraItem(bean.getGoodsName() + "X" + bean.getQuantity()));
        }
        return new WaterCameraEvent(list);
    }

    @Override
    public void onDestroy() {
        // Hides the keyboard opened for the remark field before the window goes away.
        KeyboardUtils.hideSoftInput(getThis());
        super.onDestroy();
    }

    /**
     * 提交按钮的点击
     */
    private void submitButtonOnClick() {
        // The checks run in order (photo 1, 2, 3, then remark), so only the first missing item is
        // reported.
        if (imgFile1 == null) {
            showShort("请上传机身清洁图片");
            return;
        }
        if (imgFile2 == null) {
            showShort("请上传水箱和内胆清洁图片");
            return;
        }
        if (imgFile3 == null) {
            showShort("请上传排水和排污清洁图片");
            return;
        }
        String remarkStr = getTextString(etMark);
        if (StringUtils.isEmpty(remarkStr)) {
            showShort("请填写备注信息");
            return;
        }
        // The stored remark gets a fixed service-name prefix, e.g. input "ok" is saved as
        // "洗机服务:ok".
        String remark = "洗机服务:" + remarkStr;

        // Nothing is sent until the user confirms; the loading popup is shown only after the
        // positive button is pressed.
        CommonDialog.newInstance()
                .setTitle("操作提示")
                .setMessage("确认保存？")
                .setPositive(dialog -> {
                    showConfirmLoading();
                    // Uploads the three bitmaps with the remark; the subscription is added through
                    // addDisposable, and the loader is hidden in onFinish.
                    OrderModel.getInstance()
                            .addOrderMark(memberOrderID, remark, imgFile1, imgFile2, imgFile3)
                            .subscribe(new ToastObserver<String>() {
                                @Override
                                public void onSubscribe(Disposable disposable) {
                                    addDisposable(disposable);
                                }

                                @Override
                                public void onFinish() {
                                    hideConfirmLoading();
                                }

                                @Override
                                public void onNext(String returnText) {
                                    submitDataCall(returnText);
                                }
                            });
                })
                .show(getSupportFragmentManager(), "CommonDialog");
    }

    /**
     * 提交数据返回
     *
     * @param returnText 返回消息
     */
    private void submitDataCall(final String returnText) {
        // A server reply that fails to parse shows a parse error and skips completion; a success
        // reply goes on to completeOrder().
        try {
            CommonResult bean = JSON.parseObject(returnText, CommonResult.class);
            if (bean.isSuccess()) {
                showShort(bean.getMessage());
                completeOrder();
            } else if (bean.isNoLogin()) {
                noLoginCheck();
            } else {
                showShort(bean.getMessage());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showParseFail();
        }
    }

    /**
     * 完成订单
     */
    private void completeOrder() {
        // Runs as a second request after the remark upload. On success the activity finishes; on a
        // business failure or a parse failure it offers a retry.
        showConfirmLoading();
        OrderModel.getInstance()
                .orderComplete(memberOrderID)
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    public void onFinish() {
                        hideConfirmLoading();
                    }

                    @Override
                    public void onNext(String returnText) {
                        try {
                            CommonResult bean = JSON.parseObject(returnText, CommonResult.class);
                            if (bean.isSuccess()) {
                                showShort(bean.getMessage());
                                finish();
                            } else if (bean.isNoLogin()) {
                                noLoginCheck();
                            } else {
                                // Both a dialog and a toast are shown with the server message for
                                // this failure.
                                showRetryDialog(bean.getMessage());
                                showShort(bean.getMessage());
                            }
                        } catch (JSONException e) {
                            showRetryDialog("完成订单失败");
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 显示重试对话框
     *
     * @param message 错误消息
     */
    private void showRetryDialog(String message) {
        // Retry calls only completeOrder(), so the photos and remark already saved are not
        // uploaded a second time.
        CommonDialog.newInstance()
                .setTitle("操作提示")
                .setMessage(message + "，请重试")
                .setPositive(dialog -> completeOrder())
                .show(getSupportFragmentManager(), "CommonDialog");
    }

    /**
     * 获取备注信息
     *
     * @param memberOrderID 订单ID
     */
    private void getRemark(final int memberOrderID) {
        // Loads any remark already stored for the order; a failure reply that is not a login error
        // is left without a message.
        OrderModel.getInstance()
                .getMemberOrderRemarks(memberOrderID)
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    public void onNext(String returnText) {
                        try {
                            // A reply that fails to parse is reported as a network failure.
                            MemberOrderRemarksResult bean = JSON.parseObject(returnText, MemberOrderRemarksResult.class);
                            if (bean.isSuccess()) {
                                displayRemark(bean.getData());
                            } else if (bean.isNoLogin()) {
                                noLoginCheck();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showNoNetworkFail();
                        }
                    }
                });
    }

    /**
     * 显示备注信息
     */
    private void displayRemark(OrderRemark remark) {
        // Disables the remark field even in edit mode once stored data is shown.
        etMark.setEnabled(false);
        etMark.setText(remark.getMark());
        String picUrl = remark.getPicUrl();
        if (!StringUtils.isEmpty(picUrl)) {
            // picUrl is a comma-separated list of relative paths, e.g. "a.jpg,b.jpg" fills slots 1
            // and 2 and leaves slot 3 as it was; entries past the third are ignored.
            List<String> pic = Arrays.asList(picUrl.split(","));
            this.showPic(pic.get(0), ivImage1);
            image1 = pic.get(0);
            if (pic.size() > 1) {
                image2 = pic.get(1);
                this.showPic(pic.get(1), ivImage2);
            }
            if (pic.size() > 2) {
                image3 = pic.get(2);
                this.showPic(pic.get(2), ivImage3);
            }
        }
    }

    /**
     * Adds the fixed host prefix to a stored relative path before loading it into the slot.
     */
    private void showPic(String url, ImageView iv) {
        ImageLoader.with(this)
                .load("https://api.water-station.example/" + url)
                .into(iv);
    }

    //region   ................Loading................

    private LoadingPopupView loadingConfirmPopupView;

    /**
     * The popup is built once on first use and then reused; back-press dismissal is off, so it can
     * only be closed by hideConfirmLoading().
     */
    protected void showConfirmLoading() {
        if (loadingConfirmPopupView == null) {
            loadingConfirmPopupView = (LoadingPopupView) new XPopup.Builder(getThis())
                    .dismissOnBackPressed(false)
                    .isLightNavigationBar(true)
                    .asLoading("数据提交中", LoadingPopupView.Style.ProgressBar)
                    .show();
        }
        loadingConfirmPopupView.setStyle(LoadingPopupView.Style.ProgressBar);
        loadingConfirmPopupView.show();
    }

    /**
     * Does nothing if no loading popup has been built yet, so onFinish can call it safely.
     */
    protected void hideConfirmLoading() {
        if (loadingConfirmPopupView != null) {
            loadingConfirmPopupView.dismiss();
        }
    }

    //endregion  ................Loading................
}
