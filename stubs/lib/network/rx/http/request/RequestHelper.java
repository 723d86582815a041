package lib.network.rx.http.request;

import android.app.Activity;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Stand-in for an outside HTTP library that is not served: runs a request on the io scheduler
 * and delivers its callbacks on the main thread.
 */
public class RequestHelper {

    public static <T> void execute(Activity activity, Observer<T> observer, Observable<T> observable) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
