/*
 * Shows a dialog explaining why each of a given set of Android permissions is needed, with one
 * title and description row per recognised permission in a RecyclerView. newInstance packs the
 * permission names into the fragment arguments. initView reads them back, turns them into
 * PermissionSetting rows through createAdapterData and hands those rows to a BaseQuickAdapter.
 * Both buttons report to the optional OnPermissionRequestNoteListener and then dismiss, leaving
 * the caller to decide the next step from onConfirm or onCancel.
 */
package android.fly.com.flystation.dialog;

import android.Manifest;
import android.fly.com.flystation.R;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequestNoteDialog extends BaseDialogFragment{
    /**
     * Bundle key under which newInstance stores the permission list and initView reads it back.
     */
    private static final String ARG_PERMISSIONS = "_ARG_PERMISSIONS_";
    /**
     * Permission names from the arguments, or an empty list when the fragment has no arguments
     * Bundle at all.
     */
    private ArrayList<String> permissions;
    private RecyclerView rvContent;
    private Button btnConfirm;
    private Button btnCancel;
    private PermissionSettingAdapter permissionSettingAdapter;
    /**
     * Optional callback; each button checks it for null, so the dialog still closes when none is
     * set.
     */
    private OnPermissionRequestNoteListener listener;

    /**
     * Keeping the list in the arguments Bundle rather than a field lets it travel with the
     * fragment's saved state when the framework re-creates the fragment.
     */
    public static PermissionRequestNoteDialog newInstance(@NonNull ArrayList<String> permissions) {
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_PERMISSIONS, permissions);
        PermissionRequestNoteDialog fragment = new PermissionRequestNoteDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns this so the call can be chained after newInstance; the listener is held only in this
     * field, not in the arguments.
     */
    public PermissionRequestNoteDialog setListener(OnPermissionRequestNoteListener listener){
        this.listener = listener;
        return this;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_permission_request_note;
    }

    @Override
    protected void initView(@NonNull View view) {
        // A fragment built without newInstance has no arguments, and the empty list then gives an
        // empty RecyclerView instead of a null reaching createAdapterData.
        if(getArguments() != null){
            permissions = getArguments().getStringArrayList(ARG_PERMISSIONS);
        }else{
            permissions = new ArrayList<>(0);
        }

        rvContent = findViewById(R.id.rvContent);
        btnConfirm = findViewById(R.id.btnConfirm);
        btnCancel = findViewById(R.id.btnCancel);

        // The listener is told first, then the dialog is closed whatever the listener did.
        btnConfirm.setOnClickListener((v)->{
            if(listener != null){
                listener.onConfirm();
            }
            dismiss();
        });
        btnCancel.setOnClickListener((v)->{
            if(listener != null){
                listener.onCancel();
            }
            dismiss();
        });
        permissionSettingAdapter = new PermissionSettingAdapter();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        rvContent.setLayoutManager(layoutManager);
        rvContent.setAdapter(permissionSettingAdapter);
        // setNewInstance replaces the adapter's list with the rows built from the permissions.
        permissionSettingAdapter.setNewInstance(createAdapterData(permissions));
    }



    /**
     * Maps each permission name to a fixed title and description row, keeping input order. Names
     * outside the four handled cases add nothing, and duplicates add duplicate rows: for [CAMERA,
     * RECORD_AUDIO, CAMERA] the result has two camera rows and no audio row. A null entry would
     * throw, since a switch on a String calls hashCode on it.
     */
    private List<PermissionSetting> createAdapterData(ArrayList<String> permissions){
        List<PermissionSetting> list = new ArrayList<>();
        for(String permission : permissions){
            switch (permission){
                case Manifest.permission.ACCESS_FINE_LOCATION: {
                    list.add(new PermissionSetting("定位权限",
                            "用于用户派单、接单、送水、送达、更新水站位置等功能，方便用户在APP内进行定位,并建议您打开【精确位置】"));
                    break;
                }
                case Manifest.permission.READ_PHONE_STATE: {
                    list.add(new PermissionSetting("读取手机状态","用于保护通话隐私（通话时取消订单语音播报）"));
                    break;
                }
                case Manifest.permission.CAMERA:{
                    list.add(new PermissionSetting("相机功能","用于扫码退桶、设置头像、扫溯源码、拍摄水印照片更新水站信息等"));
                    break;
                }
                case Manifest.permission.POST_NOTIFICATIONS: {
                    list.add(new PermissionSetting("通知权限", "用于接收接单、送水、送达等功能的及时通知"));
                    break;
                }
            }
        }
        return list;
    }

    /**
     * Callback for the two buttons; each press fires exactly one of these methods, before the
     * dialog is dismissed.
     */
    public interface OnPermissionRequestNoteListener{
        void onConfirm();
        void onCancel();
    }


    /**
     * Binds each PermissionSetting to one item view, putting the name into tvTitle and the
     * description into tvDesc.
     */
    private static class PermissionSettingAdapter extends BaseQuickAdapter<PermissionSetting, BaseViewHolder> {

        public PermissionSettingAdapter() {
            super(R.layout.dialog_permission_setting_item);
        }
        @Override
        protected void convert(@NonNull BaseViewHolder holder, PermissionSetting permissionSetting) {
            holder.setText(R.id.tvTitle,permissionSetting.getName())
                    .setText(R.id.tvDesc,permissionSetting.getPermissionDesc());
        }
    }

    /**
     * Row model for the list; only name and permissionDesc are filled by the constructor and read
     * by the adapter.
     */
    private static class PermissionSetting{
        private String name;
        private String permission;
        private String permissionDesc;

        public PermissionSetting(String name, String permissionDesc) {
            this.name = name;
            this.permissionDesc = permissionDesc;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPermission() {
            return permission;
        }

        public void setPermission(String permission) {
            this.permission = permission;
        }

        public String getPermissionDesc() {
            return permissionDesc;
        }

        public void setPermissionDesc(String permissionDesc) {
            this.permissionDesc = permissionDesc;
        }
    }
}
