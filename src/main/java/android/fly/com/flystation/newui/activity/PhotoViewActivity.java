/*
 * Shows one image from a URL full screen in a zoomable PhotoView, under the title "图片查看". start
 * puts the URL into the intent; initData reads it back, and initViews loads it through ImageLoader
 * with a placeholder image.
 */
package android.fly.com.flystation.newui.activity;

import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.util.ImageLoader;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.StringUtils;
import com.github.chrisbanes.photoview.PhotoView;

/**
 * 图片查看
 */
public class PhotoViewActivity extends BaseActivity {

    private PhotoView pvContent;

    private static final String ARG_IMAGE_URL = "_ARG_IMAGE_URL_";

    private String imageUrl;

    public static void start(Context context, String imageUrl) {
        Intent intent = new Intent(context, PhotoViewActivity.class);
        // The URL goes in as an intent extra under ARG_IMAGE_URL, which initData reads back.
        intent.putExtra(ARG_IMAGE_URL, imageUrl);
        context.startActivity(intent);
    }

    public static void start(Fragment context, String imageUrl) {
        // The Fragment overload opens the viewer from the fragment's host activity.
        start(context.getActivity(), imageUrl);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_photo_view;
    }

    @Override
    protected String getNavTitle() {
        return "图片查看";
    }

    @Override
    protected void initViews() {
        pvContent = findViewById(R.id.pvContent);
        pvContent.setScaleType(ImageView.ScaleType.CENTER);
        // A missing or empty URL skips the load, so the PhotoView stays empty.
        if (!StringUtils.isEmpty(imageUrl)) {
            ImageLoader.with(this).load(imageUrl).placeholder(R.drawable.image_default).into(pvContent);
        }
    }

    @Override
    protected void initData() {
        // Copies the URL from the intent extra into imageUrl; if the extra is absent, imageUrl
        // becomes null.
        if (getIntent() != null) {
            imageUrl = getIntent().getStringExtra(ARG_IMAGE_URL);
        }
    }
}
