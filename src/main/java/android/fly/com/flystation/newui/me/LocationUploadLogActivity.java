/*
 * Lists every stored location-upload record. The database query runs on the disk I/O executor, and
 * the result is then handed to the adapter on the main thread.
 */
package android.fly.com.flystation.newui.me;

import android.content.Context;
import android.content.Intent;
import android.fly.com.flystation.R;
import android.fly.com.flystation.base.BaseActivity;
import android.fly.com.flystation.db.AppDatabase;
import android.fly.com.flystation.newui.me.adapter.LocationUploadLogAdapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldevo.core.executor.AppExecutors;

import java.util.List;

public class LocationUploadLogActivity extends BaseActivity {

    private RecyclerView rvContent;
    private LocationUploadLogAdapter locationUploadLogAdapter;

    public static void start(Context context) {
        Intent starter = new Intent(context, LocationUploadLogActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void initViews() {
        rvContent = findViewById(R.id.rvContent);
        rvContent.setLayoutManager(new LinearLayoutManager(getThis()));
        locationUploadLogAdapter = new LocationUploadLogAdapter();
        rvContent.setAdapter(locationUploadLogAdapter);
        // Keeps the database read off the UI thread so the screen doesn't stall while the records
        // load.
        AppExecutors.getInstance()
                .diskIO()
                .execute(() -> {
                    // Reads the whole table in one call, with no paging, as an untyped list.
                    List all = AppDatabase.getInstance().locationUploadDao().getAll();
                    // The adapter is updated from the main-thread executor, because views may only
                    // be changed on the UI thread.
                    AppExecutors.getInstance()
                            .mainThread()
                            .execute(() -> locationUploadLogAdapter.setNewInstance(all));
                });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fg_location_upload_log;
    }

    @Override
    protected String getNavTitle() {
        return "位置上传日志";
    }
}
