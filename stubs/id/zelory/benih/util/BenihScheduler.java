// Stand-in for the Benih library's scheduler helper (not served by any registry): only what this app calls.
package id.zelory.benih.util;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Runs an Observable's work on the IO scheduler and delivers its results on Android's main
 * thread.
 */
public class BenihScheduler<T> {
    public enum Type {IO}

    public static <T> BenihScheduler<T> pluck() {
        return new BenihScheduler<>();
    }

    public Observable.Transformer<T, T> applySchedulers(Type type) {
        return observable -> observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
