/*
 * An RxJava transformer applied with compose: the subscription work runs on the IO scheduler and
 * the downstream callbacks arrive on the Android main thread.
 */
package android.fly.com.flystation.util;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs the upstream work on the IO scheduler and delivers the results on the main thread.
 */
public class IOObservableTransformer<T> implements ObservableTransformer<T, T> {

    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        // observeOn comes after subscribeOn, so only the delivery of results moves to the main
        // thread.
        return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
