/*
 * Registers an account from a user name and password, then fetches the account status and routes
 * its code to the view binder as session states. The request chain runs on an io thread and
 * delivers on the main thread. When the account was generated randomly and every storage
 * permission is granted, a screenshot of the given view is first written to the public pictures
 * folder. The login result is reported only after that save ends, whether it succeeded or not.
 */
package com.game.sdk.lib.session;

import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.game.sdk.lib.GameSDKHelper;
import com.game.sdk.lib.bean.RealNameResponse;
import com.game.sdk.lib.listener.OnRealNameCallback;
import com.game.sdk.lib.network.HttpManager;
import com.game.sdk.lib.util.StConstants;
import com.game.sdk.lib.util.Utils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class RegisterPresenter extends CommonSessionPresenter<RegisterViewBinder> {

    public RegisterPresenter(RegisterViewBinder binder) {
        super(binder);
    }


    /**
     * Both password fields carry the same value because the binder has already checked the
     * confirmation, or skipped it for a random account. The chain runs register, the shared
     * request transform and saveLoginUserInfo with the plain password, then makes a second call
     * for the account status; only that status response reaches the observer below.
     */
    public void doRegister(String sdkUserName, String password, View view,boolean isRandom,boolean isAllAllow) {
        Map<String, Object> params = new HashMap<>();
        params.put("regtype", 1);
        params.put("web", 2);
        params.put("gId", 0);
        params.put("username", sdkUserName);
        params.put("password", password);
        params.put("password2", password);

        HttpManager.getInstance().register(params)
                .compose(Utils.transformRequest())
                .compose(saveLoginUserInfo(password))
                .flatMap(login -> HttpManager.getInstance().getAccountStatus())
                .compose(Utils.transformRequest())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(Utils.waitLoadingTransformer())
                .subscribe(generateDefaultNetObserver(realNameResponse -> {
                    // The screenshot path needs both flags, so a random account with any storage
                    // permission denied goes straight to registerSuccess.
                    if(isRandom&&isAllAllow) {
                        saveBitmap(view,realNameResponse);
                    }else {
                        registerSuccess(realNameResponse);
                    }
                }));
    }

    /**
     * Records password as the last login type and reports the register state before any login
     * state, so the binder sees two results in that order. Setting privacyCheckState makes a later
     * RegisterViewBinder start with the agreement box ticked.
     */
    private void registerSuccess(RealNameResponse realNameResponse){
        GameSDKHelper.getSpUtil().put("ST_SP_LAST_LOGIN_TYPE", StConstants.ST_LOGIN_BY_PASSWORD);
        binder.onLoginResult(StConstants.ST_SESSION_STATE_REGISTER);
        GameSDKHelper.privacyCheckState=true;

        // Code 1 stores the response and reports login success, code 0 reports no auth, and any
        // other code hands over to realNameChecker, whose callback later reports auth success or
        // failure.
        switch (realNameResponse.getCode()) {
            case 1:
                setRealNameResponse(realNameResponse);
                binder.onLoginResult(StConstants.ST_SESSION_STATE_LOGIN_SUCCESS);
                break;
            case 0:
                binder.onLoginResult(StConstants.ST_SESSION_STATE_NO_AUTH);
                break;
            default:
                realNameChecker.setRealNameState(new OnRealNameCallback() {
                    @Override
                    public void onSetSuccess() {
                        binder.onLoginResult(StConstants.ST_SESSION_STATE_AUTH_SUCCESS);
                    }

                    @Override
                    public void onSetFailed() {
                        binder.onLoginResult(StConstants.ST_SESSION_STATE_AUTH_FAILED);
                    }
                });
                break;
        }
    }

    private void saveBitmap(View view,final RealNameResponse realNameResponse) {
        /*保存图片*/
        // The view is drawn on the UI thread; the file is written on an io thread
        view.setDrawingCacheEnabled(true);
        Bitmap drawingCache = view.getDrawingCache();
        // no drawing cache fails the save below, as before, and the registration still completes
        Bitmap bitmap = drawingCache == null ? null : Bitmap.createBitmap(drawingCache);
        // The copy made above keeps the pixels after the drawing cache is turned off here.
        view.setDrawingCacheEnabled(false);
        Single.create(emitter -> {
            File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!pictures.exists()) {
                pictures.mkdirs();
            }
            System.out.println("saveBitmap" + pictures);
            // The file name is the current time in milliseconds plus .jpg, and compress below
            // writes the file at JPEG quality 50.
            String fileName = System.currentTimeMillis() + ".jpg";
            File file = new File(pictures, fileName);
            boolean isSuccess;
            // try-with-resources closes the stream even if compress throws; Single.create passes
            // such an exception to the subscriber as an error.
            try (FileOutputStream fos = new FileOutputStream(file)) {
                isSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                fos.flush();
            }
            //通知系统图库刷新刷新
            MediaScannerConnection.scanFile(GameSDKHelper.getInstance().getContext(), new String[]{file.toString()}, null, (path, uri) -> {

            });
            // Toasts must be shown on the UI thread
            view.post(() -> Toast.makeText(view.getContext(), "账号截图将自动保存在您的相册中", Toast.LENGTH_SHORT).show());
            // Only the compress result decides success; the media scan and the toast happen either
            // way.
            if (isSuccess) {
                emitter.onSuccess("1111");
            } else {
                emitter.onError(new IOException("the screenshot was not written: " + file));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((o,throwable)->{
                    // The handler gets either the value or the error and ignores both, so the
                    // screenshot outcome never changes the login result.
                    registerSuccess(realNameResponse);
                });
    }



    @Override
    public void onClosed() {

    }
}
