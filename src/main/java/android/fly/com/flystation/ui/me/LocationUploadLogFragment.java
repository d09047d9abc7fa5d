/*
 * Shows the stored location-upload log records as a vertical list. initViews attaches an empty
 * adapter to the RecyclerView, reads every row from the location-upload DAO on the disk-I/O
 * executor, then posts the result back to fill the adapter. The other overrides give the base
 * fragment its layout and title.
 */
package android.fly.com.flystation.ui.me;

import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseFragment;
import android.fly.com.flystation.db.AppDatabase;
import android.fly.com.flystation.newui.me.adapter.LocationUploadLogAdapter;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldevo.core.executor.AppExecutors;

import java.util.List;

public class LocationUploadLogFragment extends BaseFragment {

    private RecyclerView rvContent;
    private LocationUploadLogAdapter locationUploadLogAdapter;
    /**
     * The Bundle is always empty, because the fragment reads no arguments.
     */
    public static LocationUploadLogFragment newInstance() {

        Bundle args = new Bundle();

        LocationUploadLogFragment fragment = new LocationUploadLogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(View view) {
        rvContent = (RecyclerView) findViewById(R.id.rvContent);
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is attached before loading starts, so the list stays empty until the
        // background read finishes.
        locationUploadLogAdapter = new LocationUploadLogAdapter();
        rvContent.setAdapter(locationUploadLogAdapter);

        // Load the log entries off the main thread, then hand them to the adapter on the main thread
        AppExecutors.getInstance().diskIO().execute(() -> {
            // getAll loads the whole table in one call, without paging.
            List dataList = AppDatabase.getInstance().locationUploadDao().getAll();

            AppExecutors.getInstance().mainThread().execute(() -> locationUploadLogAdapter.setNewInstance(dataList));
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_location_upload_log;
    }

    @Override
    protected String getTitle() {
        return "位置上传日志";
    }
}
