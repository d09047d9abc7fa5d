/*
 * Forwards a member order to another station. The order id arrives in the intent, the target
 * station comes back as a StationSearchEvent from the station search screen, and the forward type
 * is picked in a list popup. Submitting checks all three, asks for confirmation, shows a loading
 * popup and sends the request through OrderModel. A successful reply shows the server message and
 * closes the screen two seconds later.
 */
package android.fly.com.flystation.newui.order;

import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.data.event.StationSearchEvent;
import android.fly.com.flystation.data.result.CommonResult;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.http2.subscriber.ToastObserver;
import android.fly.com.flystation.newmodel.OrderModel;
import android.fly.com.flystation.newui.station.StationSearchActivity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.KeyboardUtils;
import com.peldevo.core.widgets.SettingBar;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderTransmitStationOutActivity extends BaseActivity {

  private static final String ARG_MEMBER_ORDER_ID = "MemberOrderID";

  private LinearLayout llMain;
  private SettingBar sbStation;
  private SettingBar sbTransmitType;
  private EditText etMark;
  private Button btnSubmit;
  private LoadingPopupView loadingChangeOrderPopupView;

  /**
   * Sentinels meaning not yet chosen: station 0, order -1 and type -1. submitButtonOnClick refuses
   * to send while any of them remains.
   */
  private int newStationID = 0;
  private String toName = null;
  private int memberOrderID = -1;

  private int mTransmitType = -1;

  public static void start(Context context, int orderId) {
    Intent intent = new Intent(context, OrderTransmitStationOutActivity.class);
    intent.putExtra(ARG_MEMBER_ORDER_ID, orderId);
    context.startActivity(intent);
  }

  /**
   * Receives the station picked in the search screen on the main thread; this handler depends on
   * useEventBus returning true.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onStationSelect(StationSearchEvent event) {
    newStationID = event.getStationId();
    toName = event.getStationName();
    sbStation.setRightText(toName);
  }

  @Override
  protected void initViews() {
    llMain = findViewById(R.id.llMain);
    sbStation = findViewById(R.id.sbStation);
    sbTransmitType = findViewById(R.id.sbTransmitType);
    etMark = findViewById(R.id.etMark);
    btnSubmit = findViewById(R.id.btnSubmit);

    // An empty listener makes the root layout clickable.
    llMain.setOnClickListener(view -> {});

    sbStation.setOnClickListener(view -> StationSearchActivity.start(getThis()));

    sbTransmitType.setOnClickListener(view -> showTransmitDialog());

    btnSubmit.setOnClickListener(view -> {
      // Closes the keyboard opened for the remark field before validating.
      KeyboardUtils.hideSoftInput(view);
      submitButtonOnClick();
    });
  }

  @Override
  protected void initData() {
    memberOrderID = getIntent().getIntExtra(ARG_MEMBER_ORDER_ID, -1);
  }

  private void showTransmitDialog() {
    new XPopup.Builder(getThis())
      .maxHeight(800)
      .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
      .asCenterList("请选择转出类型", new String[]{"只转单", "转单又转客"},
        (i, s) -> {
          // List positions are zero-based while the type codes sent are one-based: the first
          // entry, forward the order only, becomes 1, and the second, forward order and customer,
          // becomes 2.
          mTransmitType = i + 1;
          sbTransmitType.setRightText(s);
        })
      .show();
  }

  private void submitButtonOnClick() {
    // 数据校验

    if (newStationID == 0) {
      showShort("请选择水站！");
      return;
    }

    if (memberOrderID == -1) {
      showShort("请选择正确的订单ID");
      return;
    }

    if (mTransmitType == -1) {
      showShort("请选择转出类型");
      return;
    }

    CommonDialog.newInstance()
      .setTitle("操作提示")
      .setMessage("确认保存？")
      .setPositive("确定", dialog -> {
        // The loading popup appears only after the user confirms; onFinish hides it once the
        // request ends.
        showChangeOrderLoading();
        OrderModel.getInstance()
          .memberOrderTransmitAddNew(memberOrderID, newStationID, mTransmitType, getTextString(etMark))
          .subscribe(new ToastObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {
              addDisposable(d);
            }

            @Override
            public void onFinish() {
              hideChangeOrderLoading();
            }

            @Override
            public void onNext(String returnText) {
              submitDataCall(returnText);
            }
          });
      })
      .show(getSupportFragmentManager(), "dialog");
  }

  public void submitDataCall(final String returnText) {
    try {
      // Any reply is parsed as a CommonResult; a failure splits into a login prompt or the server
      // message.
      final CommonResult result = JSON.parseObject(returnText, CommonResult.class);
      if (result.isSuccess()) {
        showShort(result.getMessage());
        // Waits 2000 ms so the success toast can be read before the screen closes.
        postDelayed(this::finish, 2000);
      } else {
        if (result.isNoLogin()) {
          noLoginCheck();
        } else {
          showShort(result.getMessage());
        }
      }
    } catch (JSONException e) {
      showParseFail();
      e.printStackTrace();
    }
  }

  protected void showChangeOrderLoading() {
    // The popup is created and shown lazily on first use and reused afterwards; the style and show
    // calls below also redisplay it on later submissions.
    if (loadingChangeOrderPopupView == null) {
      loadingChangeOrderPopupView = (LoadingPopupView) new XPopup.Builder(getThis())
        .dismissOnBackPressed(false)
        .isLightNavigationBar(true)
        .asLoading("转单中...", LoadingPopupView.Style.ProgressBar)
        .show();
    }
    loadingChangeOrderPopupView.setStyle(LoadingPopupView.Style.ProgressBar);
    loadingChangeOrderPopupView.show();
  }

  protected void hideChangeOrderLoading() {
    // Guards the case where no submission has created the popup yet.
    if (loadingChangeOrderPopupView != null) {
      loadingChangeOrderPopupView.dismiss();
    }
  }

  @Override
  protected int getContentViewId() {
    return R.layout.fg_order_transmit_station_out;
  }

  @Override
  protected String getNavTitle() {
    return "跨站转发";
  }

  @Override
  protected boolean useEventBus() {
    return true;
  }
}
