/*
 * Records a water-dispenser cleaning service for one order: three step photos plus a written
 * remark, which are uploaded before the order is marked complete. A sticky RemarkEvent supplies
 * the order id and delivery details, and initData copies them into fields. initViews then wires
 * the photo slots, the step instructions and the submit button, and loads any remark already saved
 * for the order. Tapping an empty slot posts a sticky WaterCameraEvent holding watermark lines and
 * opens WaterCameraActivity; captured bitmaps arrive through WaterCameraResultEvent and are
 * matched to a slot by tag. Submitting uploads remark and bitmaps, then requests order completion,
 * offering a retry dialog if that second call fails.
 */
package android.fly.com.flystation.ui.order;

import android.app.Activity;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.data.Order;
import android.fly.com.flystation.data.OrderRemark;
import android.fly.com.flystation.data.WaterCameraItem;
import android.fly.com.flystation.data.event.WaterCameraEvent;
import android.fly.com.flystation.data.event.WaterCameraResultEvent;
import android.fly.com.flystation.data.result.CommonResult;
import android.fly.com.flystation.data.result.MemberOrderRemarksResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.model.OrderModel;
import android.fly.com.flystation.newui.order.event.RemarkEvent;
import android.fly.com.flystation.ui.PhotoViewFragment;
import android.fly.com.flystation.ui.WaterCameraActivity;
import android.fly.com.flystation.util.ImageLoader;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class OrderWashFragment extends BaseFragment {
    /**
     * Set only by the sticky subscriber; stays null when no RemarkEvent was posted, which leaves
     * memberOrderID at 0.
     */
    private RemarkEvent mRemarkEvent;
    /**
     * Slot tags passed to the camera screen and read back from WaterCameraResultEvent to decide
     * which of the three slots receives the bitmap.
     */
    private final int IMAGE_TYPE_ONE = 1;
    private final int IMAGE_TYPE_TWO = 2;
    private final int IMAGE_TYPE_THREE = 3;
    /**
     * Stays 0 without a RemarkEvent; 0 blocks opening the camera and skips loading the saved
     * remark.
     */
    private int memberOrderID = 0; //订单id
    private final static String ARG_CAN_EDIT = "_ARG_CAN_EDIT_";
    /**
     * False hides the submit button, disables the remark field and makes taps on empty photo slots
     * do nothing.
     */
    private boolean canEdit = false;
    private TextView etMark;
    private ImageView ivImage1, ivImage2, ivImage3, ivImage1Delete, ivImage2Delete, ivImage3Delete;
    private TextView tvOutsideWarning, tvInsideWarning1, tvInsideWarning2;
    private Button btnSubmit;
    /**
     * Bitmaps captured in this session; submit requires all three and uploads them with the
     * remark.
     */
    private Bitmap imgFile1, imgFile2, imgFile3;
    /**
     * Relative paths filled by displayRemark; a non-empty value makes a slot tap open the
     * full-size viewer instead of the camera, and delete resets it to "".
     */
    private String image1, image2, image3; //网络图片

    /**
     * Keeps the edit flag in the fragment arguments, where initData reads it back.
     */
    public static OrderWashFragment newInstance(boolean canEdit) {
        OrderWashFragment fragment = new OrderWashFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_CAN_EDIT, canEdit);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_order_wash;
    }

    @Override
    protected String getTitle() {
        return "洗机服务";
    }

    /**
     * Sticky, so an event posted before this fragment registered is still delivered; removing it
     * stops later screens from receiving the same order. initData reads mRemarkEvent, so the order
     * id is only picked up if this runs first.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void initData(RemarkEvent event) {
        mRemarkEvent = event;
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Example: tag 2 stores the bitmap in imgFile2, shows the second delete icon and displays the
     * image; tags other than 1 to 3 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWaterCameraResultEvent(WaterCameraResultEvent event) {
        Timber.e("onWaterCameraResultEvent: " + event.getTag());
        Bitmap imgFile = event.getBitmap();
        int tag = event.getTag();
        if (tag == IMAGE_TYPE_ONE) {
            imgFile1 = imgFile;
            ivImage1Delete.setVisibility(View.VISIBLE);
            showImage(ivImage1, imgFile);
        } else if (tag == IMAGE_TYPE_TWO) {
            ivImage2Delete.setVisibility(View.VISIBLE);
            imgFile2 = imgFile;
            showImage(ivImage2, imgFile);
        } else if (tag == IMAGE_TYPE_THREE) {
            ivImage3Delete.setVisibility(View.VISIBLE);
            imgFile3 = imgFile;
            showImage(ivImage3, imgFile);
        }
    }

    /**
     * Displays a captured bitmap; the overload below shows a drawable resource such as the
     * add-picture placeholder.
     */
    private void showImage(ImageView iv, Bitmap bitmap) {
        ImageLoader.with(this)
                .load(bitmap)
                .into(iv);
    }

    private void showImage(ImageView iv, int resId) {
        ImageLoader.with(this)
                .load(resId)
                .into(iv);
    }

    /**
     * Makes the base class register this fragment on EventBus; without it neither subscriber
     * method would be called.
     */
    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * Without arguments canEdit keeps its default of false, so the screen opens read-only.
     */
    @Override
    protected void initData() {
        if (mRemarkEvent != null) {
            memberOrderID = mRemarkEvent.getMemberOrderID();
        }
        if (getArguments() != null) {
            canEdit = getArguments().getBoolean(ARG_CAN_EDIT);
        }
    }

    @Override
    protected void initViews(View rootView) {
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

        // Each slot opens the viewer when it holds a saved image, otherwise opens the camera only
        // if editing is allowed.
        ivImage1.setOnClickListener(view -> {
            if (StringUtils.isEmpty(image1)) {
                if (!canEdit) { //不能编辑就直接跳出
                    return;
                }
                startWaterCameraActivity(IMAGE_TYPE_ONE);
            } else {
                startFragment(PhotoViewFragment.newInstance("https://api.water-delivery.example/" + image1));
            }
        });
        ivImage2.setOnClickListener(view -> {
            if (StringUtils.isEmpty(image2)) {
                if (!canEdit) { //不能编辑就直接跳出
                    return;
                }
                startWaterCameraActivity(IMAGE_TYPE_TWO);
            } else {
                startFragment(PhotoViewFragment.newInstance("https://api.water-delivery.example/" + image2));
            }
        });
        ivImage3.setOnClickListener(view -> {
            if (StringUtils.isEmpty(image3)) {
                if (!canEdit) { //不能编辑就直接跳出
                    return;
                }
                startWaterCameraActivity(IMAGE_TYPE_THREE);
            } else {
                startFragment(PhotoViewFragment.newInstance("https://api.water-delivery.example/" + image3));
            }
        });

        // Clears both the captured bitmap and the saved path, so submit treats the slot as empty
        // and the next tap opens the camera again.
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

        // Each warning label shows the instructions for one cleaning step; each step ends by
        // asking for a watermarked photo of that step.
        tvOutsideWarning.setOnClickListener(view -> {
            showNoteMessage("机身清洁", "使用蒸汽清洁机的喷头对饮水机的机身进行全面喷雾。从顶部开始，依次清洁侧面和底部。要求喷头与机身保持10-15厘米左右距离，避免因距离过近而损坏机身表面。在蒸汽的作用下，机身表面的灰尘和污渍会被软化，此时用干净的抹布轻轻擦拭，即可将污渍去除。（该环节完成后拍摄并上传水印照片）");
        });

        tvInsideWarning1.setOnClickListener(view -> {
            showNoteMessage("水箱和内胆", "将蒸汽喷头插入饮水机的进水口，向水箱和内胆中喷射蒸汽。持续喷射几分钟，让蒸汽充分接触内部各个角落，使水垢和污渍松动。如果水垢比较严重，可以在水箱中加入适量的饮水机清洗剂，与蒸汽配合清洁。饮水机清洗剂能够有效溶解水垢，一般每升水可加入10-20ml清洗剂。（该环节完成后拍摄并上传水印照片）");
        });

        tvInsideWarning2.setOnClickListener(view -> {
            showNoteMessage("排水和排污", "在蒸汽清洗后，打开饮水机的排水口，将含有污垢和水垢的水排干净。排水过程中可以观察排水的颜色和杂质情况，如有必要可重复冲洗几次，直到排出的水变得清澈为止。（该环节完成后拍摄并上传水印照片）");
        });

        // Hides the keyboard before validation so the toast or confirm dialog is not covered.
        btnSubmit.setOnClickListener(view -> {
            KeyboardUtils.hideSoftInput(view);
            submitButtonOnClick();
        });

        // Applied after initData, so canEdit already holds the argument value here.
        btnSubmit.setVisibility(canEdit ? View.VISIBLE : View.GONE);
        etMark.setEnabled(canEdit);

        // Only loads the saved remark when an order id is known.
        if (memberOrderID != 0) {
            getRemark(memberOrderID);
        }
    }

    /**
     * The WaterCameraEvent is posted sticky before launching, so EventBus still holds it after the
     * camera screen starts.
     */
    private void startWaterCameraActivity(int tag) {
        if (memberOrderID == 0) {
            showShort("获取信息失败请重试");
            return;
        }
        EventBus.getDefault().postSticky(createWaterCameraEvent(mRemarkEvent));
        activityResultLauncher.launch(WaterCameraActivity.createIntent(getThis(), tag));
    }

    /**
     * Builds the watermark lines in order: order id, worker name, worker phone, then one line per
     * good as name, "X" and quantity, e.g. a good with quantity 2 gives "...X2". Only reached when
     * memberOrderID is non-zero, which requires a RemarkEvent.
     */
    private WaterCameraEvent createWaterCameraEvent(RemarkEvent remarkEvent) {
        List<WaterCameraItem> list = new ArrayList<>();

        list.add(new WaterCameraItem(remarkEvent.getMemberOrderID() + ""));
        list.add(new WaterCameraItem("送水员", remarkEvent.getStationWorkerName()));
        list.add(new WaterCameraItem("送水员电话", remarkEvent.getStationWorkerMobile()));

        for (Order.Good good : remarkEvent.getGoods()) {
            list.add(new WaterCameraItem(good.getGoodsName() + "X" + good.getQuantity()));
        }

        return new WaterCameraEvent(list);
    }

    /**
     * Registered as a field initializer, before the fragment is created, as the Activity Result
     * API requires; this callback only logs the returned bitmap, while slot images are set from
     * WaterCameraResultEvent.
     */
    private final ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Bitmap imgFile = result.getData().getParcelableExtra("imgFile"); //得到文件
            Timber.i("imgFile: " + imgFile);
        }
    });

    @Override
    public void onDestroy() {
        // Hides the soft keyboard of the host activity before the fragment goes away.
        KeyboardUtils.hideSoftInput(getActivity());
        super.onDestroy();
    }

    /**
     * Checks photos one, two and three, then the remark, stopping at the first missing item with a
     * matching prompt; the remark is sent prefixed with the service label.
     */
    private void submitButtonOnClick() {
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
        String mark = getTextString(etMark);
        if (StringUtils.isEmpty(mark)) {
            showShort("请填写备注信息");
            return;
        }

        String remark = "洗机服务:" + mark;

        CommonDialog.newInstance()
                .setTitle("操作提示")
                .setMessage("确认保存？")
                .setPositive(dialog -> {
                    showConfirmLoading();
                    addMark(remark);
                }).show(getParentFragmentManager(), "CommonDialog");
    }

    /**
     * The loading popup was shown by the confirm dialog; the callback hides it before handling the
     * response.
     */
    private void addMark(String mark) {
        OrderModel.getInstance().addOrderMark(memberOrderID, mark, imgFile1, imgFile2, imgFile3, returnText -> {
            hideConfirmLoading();
            submitDataCall(returnText);
        });
    }

    /**
     * Empty text is treated as a network failure, a success result moves on to completing the
     * order, and a not-logged-in result goes to the login check.
     */
    private void submitDataCall(final String returnText) {
        try {
            if (!StringUtils.isEmpty(returnText)) {
                CommonResult loginResult = JSON.parseObject(returnText, CommonResult.class);
                if (loginResult.isSuccess()) {
                    showShort(loginResult.getMessage());
                    completeOrder();
                } else {
                    if (loginResult.isNoLogin()) {
                        noLoginCheck();
                    } else {
                        showShort(loginResult.getMessage());
                    }
                }
            } else {
                showNetworkFail();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showParseFail();
        }
    }

    /**
     * Second request after a successful upload; on success the fragment closes. Every failure path
     * offers showRetryDialog, which repeats only this completion call, not the upload.
     */
    private void completeOrder() {
        showConfirmLoading();
        OrderModel.getInstance().orderComplete(memberOrderID, returnText -> {
            hideConfirmLoading();
            if (StringUtils.isEmpty(returnText)) {
                showRetryDialog("网络错误");
                return;
            }

            try {
                CommonResult orderCompleteResult = JSON.parseObject(returnText, CommonResult.class);
                if (orderCompleteResult.isSuccess()) { //完成订单成功
                    showShort(orderCompleteResult.getMessage());
                    closeFragment();
                } else {
                    if (orderCompleteResult.isNoLogin()) {
                        noLoginCheck();
                    } else {
                        showRetryDialog(orderCompleteResult.getMessage());
                        showShort(orderCompleteResult.getMessage());
                    }
                }
            } catch (JSONException e) {
                showRetryDialog("完成订单失败");
                e.printStackTrace();
            }
        });
    }

    /**
     * Appends a "please retry" suffix to the message; confirming calls completeOrder again.
     */
    private void showRetryDialog(String message) {
        CommonDialog.newInstance()
                .setTitle("操作提示")
                .setMessage(message + "，请重试")
                .setPositive(dialog -> {
                    completeOrder();
                }).show(getParentFragmentManager(), "CommonDialog");
    }

    /**
     * Stays silent on an empty response or a failure other than not-logged-in; only a parse error
     * shows a message.
     */
    private void getRemark(int memberOrderID) {
        OrderModel.getInstance().getMemberOrderRemarks(memberOrderID, returnText -> {
            try {
                if (!StringUtils.isEmpty(returnText)) {
                    MemberOrderRemarksResult result = JSON.parseObject(returnText, MemberOrderRemarksResult.class);
                    if (result.isSuccess()) {
                        displayRemark(result.getData());
                    } else {
                        if (result.isNoLogin()) {
                            noLoginCheck();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showNoNetworkFail();
            }
        });
    }

    /**
     * Always disables the remark field, even when editing is allowed. picUrl is comma-separated:
     * "a.jpg,b.jpg" fills slots one and two and leaves slot three as it was; entries after the
     * third are ignored.
     */
    private void displayRemark(OrderRemark remark) {
        etMark.setEnabled(false);
        etMark.setText(remark.getMark());
        String picUrl = remark.getPicUrl();
        if (!StringUtils.isEmpty(picUrl)) {
            List<String> urlList = Arrays.asList(picUrl.split(","));
            showPic(urlList.get(0), ivImage1);
            image1 = urlList.get(0);

            if (urlList.size() > 1) {
                image2 = urlList.get(1);
                showPic(urlList.get(1), ivImage2);
            }
            if (urlList.size() > 2) {
                image3 = urlList.get(2);
                showPic(urlList.get(2), ivImage3);
            }
        }
    }

    /**
     * Prefixes the relative path with the server base address before loading it.
     */
    private void showPic(String url, ImageView iv) {
        ImageLoader.with(this)
                .load("https://api.water-delivery.example/" + url)
                .into(iv);
    }

    /**
     * Created on first use and reused for every later submit and completion call.
     */
    private LoadingPopupView loadingConfirmPopupView;

    /**
     * The first call builds the popup and shows it; later calls reset the style and show the same
     * instance.
     */
    protected void showConfirmLoading() {
        if (loadingConfirmPopupView == null) {
            loadingConfirmPopupView = (LoadingPopupView) new XPopup.Builder(getContext()).dismissOnBackPressed(false)
                    .isLightNavigationBar(true)
                    .asLoading("数据提交中", LoadingPopupView.Style.ProgressBar)
                    .show();
        }
        loadingConfirmPopupView.setStyle(LoadingPopupView.Style.ProgressBar);
        loadingConfirmPopupView.show();
    }

    /**
     * Does nothing if the popup was never created.
     */
    protected void hideConfirmLoading() {
        if (loadingConfirmPopupView != null)
            loadingConfirmPopupView.dismiss();
    }
}
