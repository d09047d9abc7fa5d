/*
 * Signature capture screen. The user draws in black on a white canvas through PhotoEditor, and an
 * optional text from the Intent is shown above it. On confirm, after a storage permission request,
 * the drawing is saved as a JPEG in the app's external cache dir. Its path goes back to the caller
 * as the "data" extra with RESULT_OK. The createIntent overloads suit a launch that expects a
 * result, and start(Fragment) launches without any content. initPhotoEditor runs in initViews
 * before the button listeners are set, so mPhotoEditor exists before any of them can fire.
 */
package android.fly.com.flystation.ui;

import android.app.Activity;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.constants.PermissionHelper;
import android.fly.com.flystation.dialog.NotificationMsgPopup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.ForwardScope;

import ja.burhanrashid52.photoeditor.PhotoEditor;
import ja.burhanrashid52.photoeditor.PhotoEditorView;
import ja.burhanrashid52.photoeditor.shape.ShapeBuilder;
import ja.burhanrashid52.photoeditor.shape.ShapeType;

import java.util.List;

import timber.log.Timber;

public class SignActivity extends BaseActivity {
    private static final String KEY_TO_QUERY_CONTENT = "_KEY_TO_QUERY_CONTENT_";
    private BasePopupView basePopupView;
    private TextView tvSignContent;
    private TextView tvTitle;
    private PhotoEditorView photoEditorView;
    private ImageView ivBack;
    private Button btnUndo;
    private Button btnRedo;
    private PhotoEditor mPhotoEditor;

    public static void start(Fragment context) {
        Intent intent = new Intent(context.getActivity(), SignActivity.class);
        context.startActivity(intent);
    }
    /**
     * The content is shown to the user above the signing area, not sent back in the result.
     */
    public static Intent createIntent(Fragment context, String signContent) {
        Intent intent = new Intent(context.getActivity(), SignActivity.class);
        intent.putExtra(KEY_TO_QUERY_CONTENT, signContent);
        return intent;
    }

    public static Intent createIntent(Activity context, String signContent) {
        Intent intent = new Intent(context, SignActivity.class);
        intent.putExtra(KEY_TO_QUERY_CONTENT, signContent);
        return intent;
    }
    public static Intent createIntent(Fragment context) {
        return new Intent(context.getActivity(), SignActivity.class);
    }
    @Override
    protected int getContentViewId() {
        return R.layout.act_sign;
    }

    @Override
    protected void initViews() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        photoEditorView = (PhotoEditorView) findViewById(R.id.photoEditorView);
        // A white image as the editor source gives the saved signature a white background under
        // the strokes.
        photoEditorView.getSource().setImageResource(R.mipmap.bg_whilte);
        btnUndo = (Button) findViewById(R.id.btnUndo);
        btnRedo = (Button) findViewById(R.id.btnRedo);
        tvSignContent = (TextView) findViewById(R.id.tvSignContent);
        if (getIntent() != null && !StringUtils.isEmpty(getIntent().getStringExtra(KEY_TO_QUERY_CONTENT))) {
            // Adds a fixed instruction after the content telling the user to sign inside the
            // dashed area and confirm.
            tvSignContent.setText(getIntent().getStringExtra(KEY_TO_QUERY_CONTENT) + "。\n确认无误后，请在在虚线内签字，点击确认提交");
        }

        ivBack.setOnClickListener(v -> {
            onBackPressed();
        });
        tvTitle.setText("签字");
        initPhotoEditor();

        // Undo, redo and clear all act on the strokes the editor keeps for this session.
        btnRedo.setOnClickListener(v -> {
            mPhotoEditor.redo();
        });

        btnUndo.setOnClickListener(v -> {
            mPhotoEditor.undo();
        });

        findViewById(R.id.btnClear).setOnClickListener(v -> {
            mPhotoEditor.clearAllViews();
        });

        findViewById(R.id.btnConfirm).setOnClickListener(v -> {
            // The timestamp keeps each saved file name distinct from earlier ones.
            String timeName = TimeUtils.getNowString();
            //图片 名字:时间.jpg
            String name = "sign_" + timeName + ".jpg";
            // The trailing slash is needed because the file name is joined to this path by plain
            // concatenation.
            String path = getApplicationContext().getExternalCacheDir().getPath() + "/";
            //申请权限
            if (basePopupView == null) {
                // Built once and kept, because it is not destroyed on dismiss, so repeated taps on
                // confirm reuse the same popup.
                basePopupView = new XPopup.Builder(getThis()).atView(v)
                        .isDestroyOnDismiss(false)
                        .popupAnimation(PopupAnimation.TranslateFromTop)
                        .asCustom(new NotificationMsgPopup(getThis(), "存储权限使用说明", "用于存储、上传签字图片等场景"));
            }
            // The explanation popup appears only when storage permission is still missing,
            // alongside the system request; when already granted, the request below just calls
            // back at once.
            if (!PermissionHelper.isPermissionGranted(PermissionHelper.getStoragePermission())) {
                basePopupView.show();
            }
            PermissionX.init(this)
                    .permissions(PermissionHelper.getStoragePermission())
                    .onExplainRequestReason((ExplainScope scope, List<String> deniedList, boolean beforeRequest) -> {
                        scope.showRequestReasonDialog(deniedList, "签字上传须依赖以下权限", "我已明白", "取消");
                    })
                    .onForwardToSettings((ForwardScope scope, List<String> deniedList) -> {
                        scope.showForwardToSettingsDialog(deniedList, "到应用程序手动开启以下权限", "去打开", "取消");
                    })
                    .request((allGranted, grantedList, deniedList) -> {
                        // Dismissed on every outcome, whether or not the popup was shown.
                        basePopupView.dismiss();
                        // If any permission is denied nothing is saved and the screen stays open,
                        // so the user can tap confirm again.
                        if (allGranted) {
                            mPhotoEditor.saveAsFile(path + name, new PhotoEditor.OnSaveListener() {
                                @Override
                                public void onSuccess(@NonNull String imagePath) {
                                    Intent intent = new Intent();
                                    // Callers read the saved file path from the "data" extra.
                                    intent.putExtra("data", imagePath);
                                    setResult(RESULT_OK, intent);
                                    // setResult must come before finish so the caller receives the
                                    // path.
                                    finish();
                                    Timber.i("onSuccess:%s", imagePath);
                                }

                                @Override
                                public void onFailure(@NonNull Exception exception) {
                                    // A failed save only logs; the activity stays open with the
                                    // drawing intact for another try.
                                    Timber.e("onFailure:%s", exception.getMessage());
                                    exception.printStackTrace();
                                }
                            });
                        }
                    });

        });
    }

    private void initPhotoEditor() {
        mPhotoEditor = new PhotoEditor.Builder(this, photoEditorView)
                .setPinchTextScalable(true)
                .setClipSourceImage(true)
                .build();

        // Size 10 and opacity 255 give a fully opaque black brush, the only drawing mode this
        // screen turns on.
        ShapeBuilder shapeBuilder = new ShapeBuilder()
                .withShapeSize(10)
                .withShapeOpacity(255)
                .withShapeColor(getCompatColor(R.color.black))
                .withShapeType(ShapeType.Brush.INSTANCE);
        mPhotoEditor.setShape(shapeBuilder);
        mPhotoEditor.setBrushDrawingMode(true);
        // The eraser size matches the brush size.
        mPhotoEditor.setBrushEraserSize(10);
    }
}
