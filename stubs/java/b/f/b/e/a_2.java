package b.f.b.e;

import b.f.b.b_2;

import com.lwp.mvp.exception.ApiException;
import com.uber.autodispose.AutoDisposeConverter;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import retrofit2.HttpException;

/**
 * Stand-in for the maker's MVP library (not served): an API observer bound to a view. It shows
 * the view's progress with its message while the request runs, hands each result to
 * onSuccess (which calls c), hands errors to the view as ApiException, and is disposed with the
 * view's lifecycle through d(). base.mvp.view.observer.BaseObserver is this observer under
 * another name.
 */
public abstract class a_2<T> implements Observer<T> {

    protected final b_2 view;
    private final String message;

    public a_2(b_2 view) {
        this(view, null);
    }

    public a_2(b_2 view, String message) {
        this.view = view;
        this.message = message;
    }

    @Override
    public void onSubscribe(Disposable d) {
        b(d);
    }

    public void b(Disposable d) {
        if (message != null) {
            view.L(message);
        }
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
        view.I(t);
    }

    protected void onSuccess(T t) {
        c(t);
    }

    protected void c(T t) {
    }

    /**
     * The view gets an ApiException: the server's own, or the failure wrapped with its HTTP
     * status, -1 when there is none.
     */
    @Override
    public void onError(Throwable e) {
        view.K();
        view.onApiError(e instanceof ApiException ? (ApiException) e
                : new ApiException(e, e instanceof HttpException ? ((HttpException) e).code() : -1));
    }

    @Override
    public void onComplete() {
        view.K();
    }

    /**
     * The converter that ends the stream with the view's lifecycle.
     */
    public AutoDisposeConverter<T> d() {
        return view.bindAutoDispose();
    }

    public AutoDisposeConverter<T> lifecycleConverter() {
        return d();
    }
}
