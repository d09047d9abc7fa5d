/*
 * Shows a list of station drivers in a dialog fragment and lets the user phone one. setData must
 * be called before the view is built, because initView hands the list to PurchaseDriverAdapter.
 * Tapping a row opens a CommonDialog to confirm the call, and confirming runs call. call checks
 * the number, shows a note about the phone permission if it is missing, requests CALL_PHONE
 * through PermissionX, and dials only when granted. The confirm button just closes the dialog.
 */
package android.fly.com.flystation.newui.purchase.dialog;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.StationDriverItem;
import android.fly.com.flystation.dialog.BaseDialogFragment;
import android.fly.com.flystation.dialog.CommonDialog;
import android.fly.com.flystation.dialog.NotificationMsgPopup;
import android.fly.com.flystation.newui.purchase.adapter.PurchaseDriverAdapter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.PhoneUtils;
import com.peldevo.core.util.MobileUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.permissionx.guolindev.PermissionX;

import java.util.List;

public class OrderIndexDriverChangeDialog extends BaseDialogFragment {

    private RecyclerView rvContent;
    private Button btnConfirm;
    /**
     * Null until setData is called. It is read only once, in initView.
     */
    private List<StationDriverItem> data;
    private PurchaseDriverAdapter purchaseDriverAdapter;
    /**
     * Built on the first call and reused afterwards, since isDestroyOnDismiss(false) keeps it
     * after each dismiss.
     */
    private BasePopupView callNoteView;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_order_index_driver_change;
    }

    /**
     * The arguments Bundle is empty; the driver list comes through setData instead.
     */
    public static OrderIndexDriverChangeDialog newInstance() {
        Bundle args = new Bundle();
        OrderIndexDriverChangeDialog fragment = new OrderIndexDriverChangeDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public OrderIndexDriverChangeDialog setData(List<StationDriverItem> data) {
        this.data = data;
        return this;
    }

    @Override
    protected void initView(View view) {
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        rvContent = (RecyclerView) findViewById(R.id.rvContent);

        purchaseDriverAdapter = new PurchaseDriverAdapter();
        purchaseDriverAdapter.setNewInstance(data);
        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvContent.setAdapter(purchaseDriverAdapter);

        btnConfirm.setOnClickListener(v -> dismiss());

        // A null item is ignored; otherwise the driver's mobile number goes into the confirm
        // prompt.
        purchaseDriverAdapter.setOnItemClickListener((adapter, view1, position) -> {
            StationDriverItem item = (StationDriverItem) adapter.getItem(position);
            if (item != null) {
                showCallDialog(item.getTruckUserMobile());
            }
        });
    }

    private void showCallDialog(String mobile) {
        String title = "呼叫司机";
        // The message asks whether to call the driver at the given number.
        String text = "是否呼叫司机" + mobile + "？";

        CommonDialog.newInstance()
                .setTitle(title)
                .setMessage(text)
                .setPositive("呼叫", dialog -> {
                    call(mobile);
                })
                .show(getParentFragmentManager(), "CommonDialog");
    }

    protected void call(String mobile) {
        // An invalid number shows a toast asking the user to check it, and returns before any
        // permission work.
        if (!MobileUtils.isMobile(mobile)) {
            showShort("请检查电话完整性");
            return;
        }
        String title = "拨打电话权限使用说明";
        String content = "用于拨打客户、客服电话等需要拨打电话的场景";

        if (callNoteView == null) {
            callNoteView = new XPopup.Builder(getContext())
                    .atView(getView())
                    .isDestroyOnDismiss(false)
                    .popupAnimation(PopupAnimation.TranslateFromTop)
                    .asCustom(new NotificationMsgPopup(getContext(), title, content));
        }
        // The note appears only while the permission is missing, so it sits beside the system
        // prompt. The request below still runs when the permission is already granted.
        if (!PermissionX.isGranted(getContext(), "android.permission.CALL_PHONE")) {
            callNoteView.show();
        }
        PermissionX.init(this)
                .permissions("android.permission.CALL_PHONE")
                .onExplainRequestReason((scope, deniedList, beforeRequest) -> {
                    String message = "拨打电话须依赖以下权限";
                    String positiveText = "我已明白";
                    String negativeText = "取消";
                    scope.showRequestReasonDialog(deniedList, message, positiveText, negativeText);
                })
                .onForwardToSettings((scope, deniedList) -> {
                    String message = "到应用程序手动开启以下权限";
                    String positiveText = "去开启";
                    String negativeText = "取消";
                    scope.showForwardToSettingsDialog(deniedList, message, positiveText, negativeText);
                })
                .request((allGranted, grantedList, deniedList) -> {
                    // The note is closed whatever the result. The dialer opens only when every
                    // requested permission was granted.
                    callNoteView.dismiss();
                    if (allGranted) {
                        PhoneUtils.dial(mobile);
                    }
                });
    }
}
