/*
 * Base class for one page of the SDK dialog. It inflates a layout into a detached root view, looks
 * up the shared title, back and close views, and owns a presenter created by the subclass. Click
 * streams can be throttled and subscribed with the default click observer. Those subscriptions
 * live in the presenter's disposable, so onClosed, which forwards to the presenter, ends them
 * along with network calls.
 */
package com.game.sdk.lib.mvp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.sdk.lib.R;
import com.game.sdk.lib.util.Utils;
import com.game.sdk.lib.widget.SDKGlobalDataDialog;

import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public abstract class CommonViewBinder<P extends CommonPresenter<?>> {

    protected final P presenter;
    protected final SDKGlobalDataDialog dataDialog;
    private View rootView;
    protected TextView tvTitle;
    protected ImageView ivBack;
    protected ImageView ivClosed;

    public CommonViewBinder(SDKGlobalDataDialog dataDialog) {
        // The presenter is built before dataDialog is set and before the layout is inflated, so
        // generatePresenter must not rely on either.
        this.presenter = generatePresenter();
        this.dataDialog = dataDialog;
        // Inflation must come before initView and the header lookups, since findViewById returns
        // null while rootView is unset.
        initRootView(dataDialog.getContext());
        initView();

        // Looked up after initView; each is null if the layout lacks that id.
        tvTitle = findViewById(R.id.tv_sdk_title);
        ivBack = findViewById(R.id.iv_sdk_back);
        ivClosed = findViewById(R.id.iv_sdk_close);
    }

    public Context getContext() {
        // Prefers the dialog's context; the root view's context is used only when no dialog is
        // held.
        if (dataDialog != null) {
            return dataDialog.getContext();
        } else if (rootView != null) {
            return rootView.getContext();
        }
        return null;
    }

    public <T extends View> T findViewById(int resId){
        if (rootView != null){
            return rootView.findViewById(resId);
        }
        return null;
    }

    public void onClosed() {
        presenter.onClosed();
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * 生成当前页面 presenter
     *
     * @return presenter
     */
    protected abstract P generatePresenter();

    /**
     * 获取 layout id
     *
     * @return layout id
     */
    protected abstract int getResourceLayout();

    /**
     * 绑定 view
     */
    protected abstract void initView();

    /**
     * 绑定 data 与 listener
     */
    protected abstract void initDataAndListeners();

    private void initRootView(Context context) {
        // Inflated with no parent and attachToRoot false, so the caller must add the view to a
        // container itself.
        rootView = LayoutInflater.from(context).inflate(getResourceLayout(), null,false);
    }

    protected void showMessage(String message) {
        Utils.showToast(message);
    }

    public static <R> ObservableTransformer<R, R> onThrottleViewClick() {
        // Example: taps at 0, 300 and 900 ms pass only the ones at 0 and 900, because
        // throttleFirst drops events inside the 800 ms window after each one it emits.
        return onThrottleViewClick(800);
    }

    public static <R> ObservableTransformer<R, R> onThrottleViewClick(long intervalMillis) {
        return rObservable -> rObservable.throttleFirst(intervalMillis, TimeUnit.MILLISECONDS);
    }

    /**
     * 生成默认的点击监听器
     *
     * @param onNext 点击结果处理
     * @return 默认点击监听器
     */
    public <T> Observer<T> generateDefaultClickableObserver(Consumer<T> onNext) {
        return new Observer<T>() {
            @Override
            public void onSubscribe(Disposable d) {
                presenter.disposable.add(d);
            }

            @Override
            public void onNext(T o) {
                try {
                    onNext.accept(o);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };
    }
}
