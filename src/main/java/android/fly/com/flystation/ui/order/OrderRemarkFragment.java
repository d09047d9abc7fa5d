/*
 * Lets a user view and edit the remark on one member order, including up to three photos. A sticky
 * RemarkEvent delivered through EventBus supplies the order id, worker details and goods. initData
 * copies the id from it, and initViews then loads the saved remark to fill the text box and image
 * slots. Tapping an empty slot posts a sticky WaterCameraEvent and opens the camera activity with
 * the slot number; the photo comes back as a WaterCameraResultEvent tagged with that number and is
 * kept as that slot's bitmap. Submitting asks for confirmation, uploads the text with the three
 * bitmaps, and closes the fragment on success.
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
import android.view.View;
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

public class OrderRemarkFragment extends BaseFragment {

    private TextView etMark;
    private ImageView ivImage1;
    private ImageView ivImage2 ;
    private ImageView ivImage3;
    /**
     * Bitmaps captured by the camera for slots 1 to 3. Submit passes all three as they are, so a
     * slot never shot this session is sent as null.
     */
    private Bitmap imgFile1;
    private Bitmap imgFile2;
    private Bitmap imgFile3;
    /**
     * Relative paths of images already saved on the server, filled by displayRemark. A non-empty
     * path makes its slot open the photo viewer instead of the camera.
     */
    private String image1;
    private String image2;
    private String image3;
    /**
     * Slot numbers passed to the camera activity and matched against the tag of the returned
     * result event.
     */
    private final int IMAGE_TYPE_ONE = 1, IMAGE_TYPE_TWO = 2, IMAGE_TYPE_THREE = 3;
    /**
     * 0 means no order is known, which makes startWaterCameraActivity refuse to open the camera.
     */
    private int memberOrderID = 0;
    private RemarkEvent mRemarkEvent;
    private LoadingPopupView loadingConfirmPopupView;
    /**
     * Registered as a field initializer, which meets the rule that result launchers be registered
     * before the fragment starts. The callback only logs the returned extra; the bitmap actually
     * used arrives through onWaterCameraResultEvent.
     */
    private final ActivityResultLauncher<Intent> activityResultLauncher  =registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        // Handle result of the Activity
        if (result.getResultCode() == Activity.RESULT_OK) {
            Timber.i("imgFile: " + result.getData().getParcelableExtra("imgFile"));
        }
    });
    @Override
    protected int getContentViewId() {
        return R.layout.fg_order_remark;
    }

    @Override
    protected String getTitle() {
        return "写备注";
    }

    @Override
    protected void initData() {
        // If the sticky RemarkEvent has not been received before this runs, memberOrderID stays 0.
        if(mRemarkEvent != null) {
            memberOrderID = mRemarkEvent.getMemberOrderID();
        }
    }

    @Override
    protected void initViews(View root) {
        etMark = findViewById(R.id.etMark);

        ivImage1 = findViewById(R.id.ivImage1);
        ivImage2 = findViewById(R.id.ivImage2);
        ivImage3 = findViewById(R.id.ivImage3);

        // Same rule for each of the three slots: an empty stored path opens the camera for that
        // slot, otherwise the saved image is opened full screen at the base address plus the
        // stored path.
        ivImage1.setOnClickListener(view -> {
            if (StringUtils.isEmpty(image1)) {
                startWaterCameraActivity(IMAGE_TYPE_ONE);
            } else {
                startFragment(PhotoViewFragment.newInstance("https://api.watershop.example/" + image1));
            }
        });
        ivImage2.setOnClickListener(view -> {
            if (StringUtils.isEmpty(image2)) {
                startWaterCameraActivity(IMAGE_TYPE_TWO);
            } else {
                startFragment(PhotoViewFragment.newInstance("https://api.watershop.example/" + image2));
            }
        });
        ivImage3.setOnClickListener(view -> {
            if (StringUtils.isEmpty(image3)) {
                startWaterCameraActivity(IMAGE_TYPE_THREE);
            } else {
                startFragment(PhotoViewFragment.newInstance("https://api.watershop.example/" + image3));
            }
        });

        findViewById(R.id.btnSubmit).setOnClickListener(view -> {
            KeyboardUtils.hideSoftInput(view);
            submitButtonOnClick();
        });
        // Fetched only after the views are bound, because displayRemark writes into etMark and the
        // image views.
        getRemark(memberOrderID);
    }


    private void startWaterCameraActivity(int imageType) {
        if (memberOrderID == 0 ) {
            showShort("获取信息失败请重试");
            return;
        }
        // Posted as sticky so the camera activity can read it after it starts. It is built from
        // mRemarkEvent, which therefore has to be non-null whenever memberOrderID is non-zero.
        EventBus.getDefault().postSticky(createWaterCameraEvent(mRemarkEvent));
        Intent intent = WaterCameraActivity.createIntent(getThis(), imageType);
        activityResultLauncher.launch(intent);
    }

    /**
     * Builds the text items handed to the camera. First comes the bare order id, then the labelled
     * worker name and mobile, then one entry per good in the form name, X, quantity; a good with
     * quantity 2 gives its name followed by X2.
     */
    private WaterCameraEvent createWaterCameraEvent(RemarkEvent remarkEvent) {
        List<WaterCameraItem> list = new ArrayList<>();
        list.add(new WaterCameraItem(remarkEvent.getMemberOrderID() + ""));
        list.add(new WaterCameraItem("送水员", remarkEvent.getStationWorkerName()));
        list.add(new WaterCameraItem("送水员电话", remarkEvent.getStationWorkerMobile()));

        for (Order.Good good : remarkEvent.getGoods()) {
            list.add(new WaterCameraItem(good.getGoodsName() +"X"+good.getQuantity()));
        }

        return new WaterCameraEvent(list);
    }



    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * Sticky subscriber that receives the order context. Removing the sticky event after storing
     * it stops a later instance of this fragment from picking up the same order.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void initData(RemarkEvent remarkEvent) {
        mRemarkEvent = remarkEvent;
        EventBus.getDefault().removeStickyEvent(remarkEvent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWaterCameraResultEvent(WaterCameraResultEvent waterCameraResultEvent){
         Timber.e("onWaterCameraResultEvent: "+waterCameraResultEvent.getTag());
         Bitmap bitmap = waterCameraResultEvent.getBitmap();
         // The tag picks the slot whose bitmap and preview are replaced; any tag other than 1, 2
         // or 3 is ignored.
         int tag = waterCameraResultEvent.getTag();
         if(tag == IMAGE_TYPE_ONE){
             imgFile1 = bitmap;
             showImage(ivImage1,bitmap);
         }else if(tag == IMAGE_TYPE_TWO){
             imgFile2 = bitmap;

             showImage(ivImage2,bitmap);
         }else if(tag == IMAGE_TYPE_THREE){
             imgFile3 = bitmap;

             showImage(ivImage3,bitmap);
         }
    }

    private void showImage(ImageView iv,Bitmap bitmap){

        ImageLoader.with(this).load(bitmap).into(iv);
    }

    @Override
    public void onDestroy() {
        KeyboardUtils.hideSoftInput(getActivity());
        super.onDestroy();
    }


    private void submitButtonOnClick() {
        final String memberMark = getTextString(etMark);

        // A blank remark is rejected before the dialog, even if photos were taken.
        if (StringUtils.isEmpty(memberMark)) {
            showShort("请填写备注信息");
            return;
        }
        CommonDialog.newInstance()
                .setTitle("操作提示")
                .setMessage("确认保存？")
                .setPositive(dialog -> {
                    // The loading popup is shown before the upload and hidden in its callback,
                    // before the reply is handled.
                    showConfirmLoading();
                    OrderModel.getInstance().addOrderMark(memberOrderID,memberMark, imgFile1, imgFile2, imgFile3, returnText -> {
                        hideConfirmLoading();
                        submitDataCall(returnText);
                    });
                }).show(getParentFragmentManager(), "CommonDialog");

    }

    /**
     * An empty reply counts as a network failure and unparsable JSON as a parse failure. A success
     * shows the server message and closes the fragment; a not-logged-in reply goes to the login
     * check.
     */
    private void submitDataCall(final String returnText) {
        try {
            if (!StringUtils.isEmpty(returnText)) {
                CommonResult result = JSON.parseObject(returnText, CommonResult.class);
                if (result.isSuccess()) {
                    showShort(result.getMessage());
                    closeFragment();
                } else if (result.isNoLogin()) {
                    noLoginCheck();
                } else {
                    showShort(result.getMessage());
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
     * Only success and not-logged-in are handled. Any other server failure, or an empty reply,
     * leaves the form blank with no message.
     */
    private void getRemark(int id) {
        OrderModel.getInstance().getMemberOrderRemarks(id, returnText -> {
            try {
                if (!StringUtils.isEmpty(returnText)) {
                    MemberOrderRemarksResult result = JSON.parseObject(returnText, MemberOrderRemarksResult.class);
                    if (result.isSuccess()) {
                        OrderRemark orderRemark = result.getData();
                        displayRemark(orderRemark);
                    }else if(result.isNoLogin()){
                        noLoginCheck();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showNoNetworkFail();
            }
        });

    }

    /**
     * picUrl is comma-separated and fills slots in order. For example, "a.jpg,b.jpg" fills slots 1
     * and 2 and leaves image3 untouched; a fourth path and beyond is ignored.
     */
    private void displayRemark(OrderRemark orderRemark) {
        etMark.setText(orderRemark.getMark());
        String picUrl = orderRemark.getPicUrl();
        if(!StringUtils.isEmpty(picUrl)){
            List<String> pic = Arrays.asList(picUrl.split(","));
            showPic(pic.get(0),ivImage1);
            image1 = pic.get(0);
            if(pic.size()>1){
                image2 = pic.get(1);
                showPic(pic.get(1),ivImage2);
            }
            if(pic.size()>2){
                image3 = pic.get(2);
                showPic(pic.get(2),ivImage3);
            }
        }
    }
    private void showPic(String url,ImageView iv){
        ImageLoader.with(this).load("https://api.watershop.example/" + url).into(iv);
    }
    /**
     * The popup is built once on first use and reused afterwards. Back-press dismissal is turned
     * off, so only hideConfirmLoading closes it.
     */
    protected void showConfirmLoading() {
        if (loadingConfirmPopupView == null) {
            loadingConfirmPopupView = (LoadingPopupView) new XPopup.Builder(getContext())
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

    public static OrderRemarkFragment newInstance() {
        return new OrderRemarkFragment();
    }
}
