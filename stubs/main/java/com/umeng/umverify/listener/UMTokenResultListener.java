// Stand-in for the one-key login SDK (umverify) token listener; answers are UMTokenRet JSON.
package com.umeng.umverify.listener;

public interface UMTokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
