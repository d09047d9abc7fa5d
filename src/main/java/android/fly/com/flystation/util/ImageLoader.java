/*
 * Wraps Glide in a small builder. with chooses the lifecycle owner, a load call sets the image
 * source, placeholder and error set resource ids, and into builds and starts the Glide request for
 * an ImageView. Owners are held through weak references, which into resolves only when it runs.
 */
package android.fly.com.flystation.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import java.lang.ref.WeakReference;

public class ImageLoader {
    public static Builder with(Fragment fragment) {
        return new Builder(fragment);
    }

    public static Builder with(FragmentActivity activity) {
        return new Builder(activity);
    }

    public static Builder with(Context activity) {
        return new Builder(activity);
    }

    public static class Builder {
        /**
         * Each constructor sets exactly one of the three owner references and leaves the others
         * null. into relies on this to choose which Glide.with overload to call.
         */
        private final WeakReference<Fragment> mFragment;

        private final WeakReference<FragmentActivity> mActivity;

        private final WeakReference<Context> mContext;


        private String url;
        private Bitmap bitmap;
        private Uri uri;
        /**
         * The value -1 marks "not set" for the source resource, the placeholder and the error
         * image.
         */
        private int resourceId = -1;
        private int placeholderResId = -1;
        private int errorResId = -1;

        public Builder(Context context) {
            mContext = new WeakReference<>(context);
            mFragment = null;
            mActivity = null;
        }

        public Builder(Fragment fragment) {
            mFragment = new WeakReference<>(fragment);
            mActivity = null;
            mContext = null;
        }

        public Builder(FragmentActivity activity) {
            mActivity = new WeakReference<>(activity);
            mFragment = null;
            mContext = null;
        }

        /**
         * Each load overload clears the other sources, so the last load call wins. For example,
         * load(url) followed by load(bitmap) shows the bitmap and drops the url.
         */
        public Builder load(String url) {
            this.url = url;
            this.bitmap = null;
            this.uri = null;
            this.resourceId = -1;
            return this;
        }

        public Builder load(Bitmap bitmap) {
            this.url = null;
            this.bitmap = bitmap;
            this.uri = null;
            this.resourceId = -1;
            return this;
        }

        public Builder load(Uri uri) {
            this.url = null;
            this.bitmap = null;
            this.uri = uri;
            this.resourceId = -1;
            return this;
        }

        public Builder load(int resourceId) {
            this.url = null;
            this.bitmap = null;
            this.uri = null;
            this.resourceId = resourceId;
            return this;
        }

        public Builder placeholder(int resId) {
            this.placeholderResId = resId;
            return this;
        }

        public Builder error(int resId) {
            this.errorResId = resId;
            return this;
        }

        public void into(ImageView imageView) {
            RequestManager requestManager;

            // Checks the activity first, then the fragment, then the context, which matches
            // whichever constructor was used.
            if (mActivity != null) {
                requestManager = Glide.with(mActivity.get());
            } else if (mFragment != null) {
                requestManager = Glide.with(mFragment.get());
            } else {
                requestManager = Glide.with(mContext.get());
            }

            RequestBuilder<Drawable> requestBuilder;

            // Picks the source in the order bitmap, uri, resource id, url. url is the fallback
            // even when it is null, which happens when load was never called.
            if (bitmap != null) {
                requestBuilder = requestManager.load(bitmap);
            } else if (uri != null) {
                requestBuilder = requestManager.load(uri);
            } else if (resourceId != -1) {
                requestBuilder = requestManager.load(resourceId);
            } else {
                requestBuilder = requestManager.load(url);
            }

            // Passes the placeholder and error ids as stored, including -1 when they were never
            // set.
            requestBuilder = requestBuilder
                    .placeholder(placeholderResId)
                    .error(errorResId);

            requestBuilder.into(imageView);
        }
    }
}
