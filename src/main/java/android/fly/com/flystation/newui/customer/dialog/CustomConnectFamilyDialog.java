/*
 * Lists the member phone numbers of one family address and returns the tapped one to the caller.
 * The address arrives as a sticky CustomConnectFamilyEvent rather than through arguments. The
 * handler removes that event, so each posting feeds only one dialog. initView builds the list only
 * if the item was received by then, parsing the item's member mobile list, a JSON array string,
 * into strings.
 */
package android.fly.com.flystation.newui.customer.dialog;

import android.fly.com.flystation.R;
import android.fly.com.flystation.data.FamilyAddressListItem;
import android.fly.com.flystation.dialog.BaseDialogFragment;
import android.fly.com.flystation.newui.customer.adapter.CustomConnectFamilyAdapter;
import android.fly.com.flystation.newui.customer.event.CustomConnectFamilyEvent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class CustomConnectFamilyDialog extends BaseDialogFragment {
    private RecyclerView rvContent;
    private Button btnCancel;
    private CustomConnectFamilyAdapter customConnectFamilyAdapter;
    private OnDialogClickListener onClickListener;
    private FamilyAddressListItem mFamilyAddressListItem;

    public static CustomConnectFamilyDialog newInstance() {
        Bundle args = new Bundle();
        CustomConnectFamilyDialog fragment = new CustomConnectFamilyDialog();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Sticky delivery lets an event posted before this dialog subscribes still reach it; MAIN mode
     * runs the handler on the UI thread.
     */
    @Subscribe(sticky = true, threadMode=ThreadMode.MAIN)
    public void initData(CustomConnectFamilyEvent event){
        this.mFamilyAddressListItem = event.getItem();
        EventBus.getDefault().removeStickyEvent(event);
    }


    public CustomConnectFamilyDialog setOnClickListener(OnDialogClickListener onDialogClickListener){
        this.onClickListener = onDialogClickListener;
        return this;
    }



    @Override
    protected void initView(View view) {
        rvContent = findViewById(R.id.rvContent);
        btnCancel = findViewById(R.id.btnCancel);
        // Without a received item, no adapter is created and only Cancel works.
        if(mFamilyAddressListItem != null){
            customConnectFamilyAdapter = new CustomConnectFamilyAdapter();
            customConnectFamilyAdapter.setOnItemClickListener((adapter, view1, position) -> {
                // The cast holds because the adapter's items are the strings parsed below.
                String s = (String) adapter.getItem(position);
                if(onClickListener != null){
                    onClickListener.onClick(s, this);
                }
                // Dismisses after a tap whether or not a listener is set.
                this.dismiss();
            });
            rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
            rvContent.setAdapter(customConnectFamilyAdapter);
            Timber.e(JSON.toJSONString(mFamilyAddressListItem.getMemberMobileList()));
            List<String> list = JSON.parseArray(mFamilyAddressListItem.getMemberMobileList(), String.class);
            customConnectFamilyAdapter.setNewInstance(list);
        }
        btnCancel.setOnClickListener(v -> {
            this.dismiss();
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_custom_connect_family;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    public interface OnDialogClickListener {
        void onClick(String phone, CustomConnectFamilyDialog dialogFragment);
    }

}
