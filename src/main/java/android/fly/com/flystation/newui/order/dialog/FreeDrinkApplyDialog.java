/*
 * Collects a handwritten signature confirming that the user joins a named free-drink activity,
 * then hands the decoded bitmap to a listener. Tapping the picture starts the signing screen
 * through an activity-result launcher. The path that screen returns is decoded into
 * mSignConfirmImage, which the delete, confirm and result handlers all share. Confirm proceeds
 * only once that bitmap is non-null, and both buttons notify the listener before dismissing.
 */
package android.fly.com.flystation.newui.order.dialog;

import android.app.Activity;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.dialog.BaseDialogFragment;
import android.fly.com.flystation.ui.SignActivity;
import android.fly.com.flystation.util.ImageLoader;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import timber.log.Timber;

public class FreeDrinkApplyDialog extends BaseDialogFragment {
    
    private static final String ARG_ACTIVITY_NAME = "_ARG_ACTIVITY_NAME_";
    
    /**
     * Signature bitmap decoded from the signing screen's result. Null means there is no signature:
     * the delete button sets it and a failed decode can produce it, and confirm rejects it.
     */
    private Bitmap mSignConfirmImage;
    
    private ImageView ivSignPic;
    private ImageView ivDelete;
    private Button    btnConfirm;
    private Button    btnCancel;
    
    private OnFreeDrinkApplyDialogListener mListener;
    
    /**
     * The activity name travels in the arguments Bundle, so it is still available when the click
     * handler builds the signing prompt.
     */
    public static FreeDrinkApplyDialog newInstance(String activityName) {
        Bundle args = new Bundle();
        args.putString(ARG_ACTIVITY_NAME, activityName);
        FreeDrinkApplyDialog fragment = new FreeDrinkApplyDialog();
        fragment.setArguments(args);
        return fragment;
    }
    
    
    public FreeDrinkApplyDialog setOnFreeDrinkApplyDialogListener(OnFreeDrinkApplyDialogListener mListener) {
        this.mListener = mListener;
        return this;
    }
    
    @Override
    protected void initView(View view) {
        ivSignPic = findViewById(R.id.ivSignPic);
        ivDelete = findViewById(R.id.ivDelete);
        btnConfirm = findViewById(R.id.btnConfirm);
        btnCancel = findViewById(R.id.btnCancel);
        
        ivSignPic.setOnClickListener(v -> {
            // The activity name is read back from the arguments and wrapped into the prompt text
            // shown on the signing screen.
            customSignLauncher.launch(SignActivity.createIntent(this,"确认参加《" + getArguments().getString(ARG_ACTIVITY_NAME) + "》活动"));
        });
        
        ivDelete.setOnClickListener(v -> {
            
            // Clearing the bitmap, restoring the placeholder icon and hiding the delete button
            // together return the dialog to its unsigned state.
            mSignConfirmImage = null;
            ivSignPic.setImageResource(R.mipmap.icon_add);
            ivDelete.setVisibility(View.GONE);
        });
        
        btnConfirm.setOnClickListener(v -> {
            
            if (mSignConfirmImage == null) {
                showShort("请添加签名");
                return;
            }
            
            if (mListener != null) {
                mListener.onConfirm(this, mSignConfirmImage);
            }
            dismiss();
            
        });
        
        btnCancel.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onCancel(this);
            }
            
            dismiss();
        });
        
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.dialog_free_drink_apply;
    }
    
    
    public interface OnFreeDrinkApplyDialogListener {
        void onConfirm(FreeDrinkApplyDialog dialog, Bitmap signConfirmImage);
        
        void onCancel(FreeDrinkApplyDialog dialog);
    }
    
    /**
     * Registered as a field initializer, so registration happens while the fragment is being
     * created, as AndroidX requires before the fragment starts. The result's data extra is treated
     * as a file path. If decodeFile cannot read it, mSignConfirmImage becomes null and confirm
     * still asks for a signature.
     */
    private final ActivityResultLauncher<Intent> customSignLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            Timber.i("onResult:%s", result.getData().getStringExtra("data"));
            
            mSignConfirmImage = BitmapFactory.decodeFile(result.getData().getStringExtra("data"));
            
            ivDelete.setVisibility(View.VISIBLE);
            ImageLoader.with(this).load(mSignConfirmImage).into(ivSignPic);
        }
    });
}
