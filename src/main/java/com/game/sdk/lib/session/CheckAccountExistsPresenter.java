/*
 * Asks the server whether a user name exists, making the request on the IO scheduler and passing
 * the result to the view binder on the main thread.
 */
package com.game.sdk.lib.session;

import com.game.sdk.lib.mvp.CommonPresenter;
import com.game.sdk.lib.network.HttpManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CheckAccountExistsPresenter extends CommonPresenter<CheckAccountExistsViewBinder> {
    public CheckAccountExistsPresenter(CheckAccountExistsViewBinder viewBinder) {
        super(viewBinder);
    }


    public void checkUserNameExists(String userName){
        HttpManager.getInstance()
                .checkUserNameExists(userName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(generateDefaultNetObserver(response -> binder.onCheckUserNameResult(userName,response != null && response.isSuccess())));
    }
}
