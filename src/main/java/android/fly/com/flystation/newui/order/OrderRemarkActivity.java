/*
 * Edits the remark for one member order: a text note plus up to three photos. The order details
 * arrive as a sticky RemarkEvent, which supplies memberOrderID; the saved remark is then fetched
 * and fills the text field and photo slots. Tapping an empty slot posts a sticky WaterCameraEvent
 * describing the order and opens the camera screen with the slot number. The photo comes back as a
 * WaterCameraResultEvent whose tag picks the slot. Saving uploads the note and any captured
 * bitmaps, then closes the screen on success.
 */
package android.fly.com.flystation.newui.order;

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

public class OrderRemarkActivity extends BaseActivity {
    private TextView etMark;
    private ImageView ivImage1, ivImage2, ivImage3;
    /**
     * Slot numbers 1, 2 and 3. Each is passed to the camera screen as its type and matched against
     * the tag of the returned event.
     */
    private final int IMAGE_TYPE_ONE = 1;
    private final int IMAGE_TYPE_TWO = IMAGE_TYPE_ONE + 1;
    private final int IMAGE_TYPE_THREE = IMAGE_TYPE_TWO + 1;
    /**
     * Relative paths of photos already on the server; a non-empty path makes a tap open the photo
     * viewer instead of the camera.
     */
    private String image1, image2, image3;
    /**
     * Bitmaps captured on this screen, sent with the next save; a slot that was never captured
     * stays null.
     */
    private Bitmap imgFile1, imgFile2, imgFile3;
    /**
     * Stays 0 until a RemarkEvent supplies the id; while it is 0 the camera cannot be opened.
     */
    private int memberOrderID = 0;
    private RemarkEvent mRemarkEvent;

    /**
     * The bitmap in the result is only logged here; the slot images come from
     * onWaterCameraResultEvent.
     */
    private final ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), (result) -> {
                if (result.getResultCode() == RESULT_OK) {
                    Intent data = result.getData();
                    Bitmap imgFile = data.getParcelableExtra("imgFile");
                    Timber.i("imgFile: " + imgFile);
                }
            });

    public static void start(Fragment context) {
        Intent starter = new Intent(context.getActivity(), OrderRemarkActivity.class);
        context.startActivity(starter);
    }

    public static OrderRemarkActivity newInstance() {
        return new OrderRemarkActivity();
    }

    /**
     * Receives the sticky RemarkEvent on the main thread and removes it at once, so a later
     * instance of this screen does not pick up the same order.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void initData(RemarkEvent event) {
        mRemarkEvent = event;
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWaterCameraResultEvent(WaterCameraResultEvent event) {
        Timber.e("onWaterCameraResultEvent: " + event.getTag());
        Bitmap bitmap = event.getBitmap();
        int tag = event.getTag();
        // A tag outside 1 to 3 is ignored, and no slot changes.
        if (tag == IMAGE_TYPE_ONE) {
            // Only the bitmap is stored and image1 is left as it was, so a slot with no server
            // path reopens the camera on the next tap.
            imgFile1 = bitmap;
            showImage(ivImage1, bitmap);
        } else if (tag == IMAGE_TYPE_TWO) {
            imgFile2 = bitmap;
            showImage(ivImage2, bitmap);
        } else if (tag == IMAGE_TYPE_THREE) {
            imgFile3 = bitmap;
            showImage(ivImage3, bitmap);
        }
    }

    private void showImage(ImageView iv, Bitmap bitmap) {
        ImageLoader.with(this).load(bitmap).into(iv);
    }

    @Override
    protected void initViews() {
        etMark = findViewById(R.id.etMark);
        ivImage1 = findViewById(R.id.ivImage1);
        ivImage2 = findViewById(R.id.ivImage2);
        ivImage3 = findViewById(R.id.ivImage3);
        ivImage1.setOnClickListener(v -> {
            if (StringUtils.isEmpty(image1)) {
                startWaterCameraActivity(IMAGE_TYPE_ONE);
            } else {
                PhotoViewActivity.start(getThis(), "https://api.water-station.example/" + image1);
            }
        });
        ivImage2.setOnClickListener(v -> {
            if (StringUtils.isEmpty(image2)) {
                startWaterCameraActivity(IMAGE_TYPE_TWO);
            } else {
                PhotoViewActivity.start(getThis(), "https://api.water-station.example/" + image2);
            }
        });
        ivImage3.setOnClickListener(v -> {
            if (StringUtils.isEmpty(image3)) {
                startWaterCameraActivity(IMAGE_TYPE_THREE);
            } else {
                PhotoViewActivity.start(getThis(), "https://api.water-station.example/" + image3);
            }
        });
        findViewById(R.id.btnSubmit).setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            submitButtonOnClick();
        });
        // Loads the saved remark using whatever value memberOrderID holds at this point.
        getRemark(memberOrderID);
    }

    @Override
    protected void initData() {
        if (mRemarkEvent != null) {
            memberOrderID = mRemarkEvent.getMemberOrderID();
        }
    }

    private void startWaterCameraActivity(int type) {
        // A zero id stops here with a retry message, before mRemarkEvent is read to build the
        // overlay.
        if (memberOrderID == 0) {
            showShort("获取信息失败请重试");
            return;
        }
        // Posted sticky before the launch so the camera screen still receives it when it registers
        // later.
        EventBus.getDefault().postSticky(createWaterCameraEvent(mRemarkEvent));
        activityResultLauncher.launch(WaterCameraActivity.createIntent(getThis(), type));
    }

    /**
     * Builds the text lines for the camera overlay. The order id comes first, then the worker's
     * name and phone as labelled pairs, then one line per good made of its name, the letter X and
     * its quantity; for example, a good named A with quantity 2 gives AX2.
     */
    private WaterCameraEvent createWaterCameraEvent(RemarkEvent remarkEvent) {
        List<WaterCameraItem> list = new ArrayList<>();
        list.add(new WaterCameraItem(String.valueOf(remarkEvent.getMemberOrderID())));
        list.add(new WaterCameraItem("送水员", remarkEvent.getStationWorkerName()));
        list.add(new WaterCameraItem("送水员电话", remarkEvent.getStationWorkerMobile()));
        for (Order.Good good : remarkEvent.getGoods()) {
            list.add(new WaterCameraItem(good.getGoodsName() + "X" + good.getQuantity()));
        }
        return new WaterCameraEvent(list);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_order_remark;
    }

    @Override
    protected String getNavTitle() {
        return "写备注";
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    public void onDestroy() {
        // The keyboard is hidden before the base teardown runs.
        KeyboardUtils.hideSoftInput(getThis());
        super.onDestroy();
    }

    private LoadingPopupView loadingConfirmPopupView;

    /**
     * A blank note is rejected before any dialog appears. Photos are optional, and any slot
     * without a captured bitmap is passed as null.
     */
    private void submitButtonOnClick() {
        String mark = getTextString(etMark);
        if (StringUtils.isEmpty(mark)) {
            showShort("请填写备注信息");
            return;
        }
        CommonDialog.newInstance()
                .setTitle("操作提示")
                .setMessage("确认保存？")
                .setPositive(dialog -> {
                    // The loader appears only after the user confirms, and onFinish hides it
                    // whether the save succeeds or fails.
                    showConfirmLoading();
                    OrderModel.getInstance()
                            .addOrderMark(memberOrderID, mark, imgFile1, imgFile2, imgFile3)
                            .subscribe(new ToastObserver<String>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    addDisposable(d);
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

    private void submitDataCall(final String returnText) {
        try {
            CommonResult result = JSON.parseObject(returnText, CommonResult.class);
            if (result.isSuccess()) {
                // On success the server's message is shown and the screen closes.
                showShort(result.getMessage());
                finish();
            } else if (result.isNoLogin()) {
                noLoginCheck();
            } else {
                showShort(result.getMessage());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showParseFail();
        }
    }

    private void getRemark(int memberOrderID) {
        OrderModel.getInstance()
                .getMemberOrderRemarks(memberOrderID)
                .subscribe(new ToastObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(final String returnText) {
                        try {
                            MemberOrderRemarksResult result = JSON.parseObject(returnText, MemberOrderRemarksResult.class);
                            if (result.isSuccess()) {
                                displayRemark(result.getData());
                            } else if (result.isNoLogin()) {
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
     * For example, a path list a.jpg,b.jpg fills slots 1 and 2 and leaves image3 null, so the
     * third slot still opens the camera. A null or empty path list leaves every slot untouched.
     */
    private void displayRemark(OrderRemark data) {
        etMark.setText(data.getMark());
        String pic = data.getPicUrl();
        if (!StringUtils.isEmpty(pic)) {
            // Comma-separated relative paths, at most three are shown
            List<String> images = Arrays.asList(pic.split(","));
            showPic(images.get(0), ivImage1);
            image1 = images.get(0);
            if (images.size() > 1) {
                image2 = images.get(1);
                showPic(images.get(1), ivImage2);
            }
            if (images.size() > 2) {
                image3 = images.get(2);
                showPic(images.get(2), ivImage3);
            }
        }
    }

    /**
     * Server photos are loaded by prefixing the relative path with a fixed base address, while
     * captured photos go through showImage straight from the bitmap.
     */
    private void showPic(String url, ImageView iv) {
        ImageLoader.with(this)
                .load("https://api.water-station.example/" + url)
                .into(iv);
    }

    /**
     * Creates the loader once with back-press dismissal off and shows the same instance on each
     * save.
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

    protected void hideConfirmLoading() {
        if (loadingConfirmPopupView != null) {
            loadingConfirmPopupView.dismiss();
        }
    }
}
