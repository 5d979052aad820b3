// Stand-in for the one-key login SDK (umverify) listener of clicks on its auth page.
package com.umeng.umverify.listener;

public interface UMAuthUIControlClickListener {
    void onClick(String code, android.content.Context context, String jsonString);
}
