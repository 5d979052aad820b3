/*
 * Polls the account status endpoint on a schedule until the server reports code 1, then saves the
 * name and ID data and calls onSetSuccess. The subscription kept from onSubscribe is what onCancel
 * disposes to stop polling, and cancelling calls neither callback.
 */
package com.game.sdk.lib.util;

import com.game.sdk.lib.bean.BaseResponse;
import com.game.sdk.lib.bean.RealNameResponse;
import com.game.sdk.lib.listener.OnRealNameCallback;
import com.game.sdk.lib.network.HttpManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class RealNameChecker {

  private Disposable realNameDisposable;

  public void onCancel() {
    if (realNameDisposable != null && !realNameDisposable.isDisposed()) {
      realNameDisposable.dispose();
    }
  }

  public void setRealNameState(OnRealNameCallback onRealNameCallback) {
    Observable.interval(1, TimeUnit.SECONDS)
            .filter(tick -> {
              if (tick <= 6) {
                return tick % 2 == 0;
              } else {
                return tick % 5 == 0;
              }
            })
            .take(8)
            .subscribeOn(Schedulers.io())
            .flatMap(tick -> HttpManager.getInstance().getAccountStatus())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<BaseResponse<RealNameResponse>>() {
              @Override
              public void onSubscribe(Disposable d) {
                realNameDisposable = d;
              }

              @Override
              public void onNext(BaseResponse<RealNameResponse> response) {
                RealNameResponse realNameResponse = response.getEntity();
                if (realNameResponse.getCode() == 1) {
                  Utils.saveUserRealNameInfo(realNameResponse);
                  // Disposing first keeps onComplete from also reporting failure once the ticks
                  // run out.
                  if (realNameDisposable != null && !realNameDisposable.isDisposed()) {
                    realNameDisposable.dispose();
                  }
                  onRealNameCallback.onSetSuccess();
                }
              }

              @Override
              public void onError(Throwable e) {
                Utils.showToast("实名失败请重新认证！！！");
                onRealNameCallback.onSetFailed();
              }

              // Reached only when every poll finished without code 1, so it reports the same
              // failure as an error does.
              @Override
              public void onComplete() {
                Utils.showToast("实名失败请重新认证！！！");
                onRealNameCallback.onSetFailed();
              }
            });
  }
}
