/*
 * Full-screen fragment that shows one image from a URL in a zoomable PhotoView. newInstance stores
 * the URL in the arguments Bundle, initData copies it into imageUrl, and initViews loads it with a
 * placeholder. The load therefore depends on initData having run before initViews.
 */
package android.fly.com.flystation.ui;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.util.ImageLoader;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.StringUtils;
import com.github.chrisbanes.photoview.PhotoView;

public class PhotoViewFragment extends BaseFragment {

    private static final String ARG_IMAGE_URL = "_ARG_IMAGE_URL_";
    private String imageUrl;
    private PhotoView pvContent;

    /**
     * The URL travels in the arguments Bundle so a fragment the system recreates still finds it.
     */
    public static PhotoViewFragment newInstance(String imageUrl) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_IMAGE_URL, imageUrl);
        PhotoViewFragment fragment = new PhotoViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        // With no arguments, imageUrl stays null and initViews skips the load.
        if (getArguments() != null) {
            imageUrl = getArguments().getString(ARG_IMAGE_URL);
        }
    }

    @Override
    protected void initViews(View rootView) {
        // Consume clicks on the root so they don't reach views underneath
        findViewById(R.id.llMain).setOnClickListener(view -> {

        });
        pvContent = (PhotoView) findViewById(R.id.pvContent);
        // CENTER first shows the image at its own size without scaling; PhotoView still lets the
        // user zoom.
        pvContent.setScaleType(ImageView.ScaleType.CENTER);
        // A null or empty URL leaves the PhotoView empty, without even the placeholder.
        if (!StringUtils.isEmpty(imageUrl))
            ImageLoader.with(this)
                    .load(imageUrl)
                    .placeholder(R.drawable.image_default)
                    .into(pvContent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_photo_view;
    }

    @Override
    protected String getTitle() {
        return "图片查看";
    }
}
