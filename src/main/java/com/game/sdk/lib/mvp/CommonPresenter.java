/*
 * Base presenter paired with a view binder. One CompositeDisposable collects each subscription
 * made through its default network observer and through the binder's click observers, and onClosed
 * disposes them all together. Results go to the caller's Consumer, and errors fall back to a
 * toast.
 */
package com.game.sdk.lib.mvp;

import android.text.TextUtils;

import com.game.sdk.lib.util.Utils;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 各个模块 Presenter的基类
 *
 * @param <V> 对应的 View
 */
public abstract class CommonPresenter<V extends CommonViewBinder<?>> {

    /**
     * Once disposed it stays disposed, and RxJava at once disposes anything added to it
     * afterwards.
     */
    protected CompositeDisposable disposable;

    public final V binder;

    public CommonPresenter(V binder) {
        this.disposable = new CompositeDisposable();
        this.binder = binder;
    }

    public void onClosed() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public void showMessage(String message) {
        binder.showMessage(message);
    }

    /**
     * 生成默认的网络监听器
     *
     * @param onNext 网络监听结果处理
     * @return 默认网络监听器
     */
    public <T> Observer<T> generateDefaultNetObserver(Consumer<T> onNext) {
        return new Observer<T>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Registering the subscription here lets onClosed cancel a request still in
                // flight.
                disposable.add(d);
            }

            @Override
            public void onNext(T o) {
                try {
                    // An exception from the handler is printed and swallowed, so it never reaches
                    // onError.
                    onNext.accept(o);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                showErrorMessage(e);
            }

            @Override
            public void onComplete() {

            }
        };
    }

    /**
     * 默认的处理异常
     *
     * @param e 异常
     */
    protected void showErrorMessage(Throwable e) {
        // Uses the throwable's message when it has one; a null or empty message shows the generic
        // connection-failure text instead.
        if (!TextUtils.isEmpty(e.getMessage())) {
            Utils.showToast(e.getMessage());
        } else {
            Utils.showToast("网络连接失败，请重试");
        }
    }
}
