package android.fly.com.flystation.http2.transformer;

import android.fly.com.flystation.util.IOObservableTransformer;

/**
 * The request runs on the IO scheduler and its answer comes on the main thread.
 */
public class SchedulerTransformer<T> extends IOObservableTransformer<T> {
}
