package lib.network.rx.http.callback;

/**
 * Stand-in for an outside HTTP library that is not served: what a request reports, in the order
 * onStart, onResult and onSuccess per reply, then onComplete and onFinish; on an error
 * onFailure and onFinish.
 */
public abstract class ResponseCallback<T> {

    public void onStart() {
    }

    public abstract void onResult(T result);

    public void onSuccess() {
    }

    public void onComplete() {
    }

    public void onFailure(Throwable e) {
    }

    public void onFinish() {
    }
}
