// Stand-in for Cocos2d-x's org.cocos2dx.lib.Cocos2dxGLSurfaceView: a plain view that holds the
// renderer; nothing is drawn.
package org.cocos2dx.lib;

import android.content.Context;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View {
    private final Cocos2dxRenderer renderer = new Cocos2dxRenderer();

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    public Cocos2dxRenderer getCocos2dxRenderer() {
        return renderer;
    }
}
