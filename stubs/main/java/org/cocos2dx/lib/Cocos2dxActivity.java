// Stand-in for Cocos2d-x's org.cocos2dx.lib.Cocos2dxActivity (the game engine's host activity).
// A plain Activity with the members STGameActivity uses; no engine runs. Its GL view exists from
// onCreate on, and its renderer reports native init as complete once the activity has resumed.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
    private Cocos2dxGLSurfaceView glSurfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        glSurfaceView = new Cocos2dxGLSurfaceView(this);
        setContentView(glSurfaceView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        glSurfaceView.getCocos2dxRenderer().setNativeInitCompleted(true);
    }

    public Cocos2dxGLSurfaceView getGLSurfaceView() {
        return glSurfaceView;
    }
}
