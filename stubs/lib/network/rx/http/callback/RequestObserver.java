package lib.network.rx.http.callback;

import android.content.Context;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Stand-in for an outside HTTP library that is not served: turns an RxJava observer's events
 * into the ResponseCallback's calls. showLoading and tag are the caller's settings for a loading
 * view, which this stand-in does not draw.
 */
public class RequestObserver<T> implements Observer<T> {
    public final ResponseCallback<T> callback;
    public final Context context;
    public final boolean showLoading;
    public final String tag;

    public RequestObserver(ResponseCallback<T> callback, Context context, boolean showLoading, String tag) {
        this.callback = callback;
        this.context = context;
        this.showLoading = showLoading;
        this.tag = tag;
    }

    @Override
    public void onSubscribe(Disposable d) {
        callback.onStart();
    }

    @Override
    public void onNext(T body) {
        callback.onResult(body);
        callback.onSuccess();
    }

    @Override
    public void onError(Throwable e) {
        callback.onFailure(e);
        callback.onFinish();
    }

    @Override
    public void onComplete() {
        callback.onComplete();
        callback.onFinish();
    }
}
