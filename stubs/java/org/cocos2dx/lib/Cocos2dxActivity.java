/*
 * STAND-IN for the Cocos2d-x engine's activity (org.cocos2dx.lib), which is not part of this
 * project. It only does what the game shell needs from it: it remembers the running activity for
 * getContext(), sets up Cocos2dxHelper, and shows a GLSurfaceView whose queued events run on the
 * engine's GL-thread stand-in (see Cocos2dxHelper). It renders nothing.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
    private static Context sContext = null;
    private GLSurfaceView mGLSurfaceView;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        Cocos2dxHelper.init(this);
        mGLSurfaceView = new GLSurfaceView(this) {
            @Override
            public void queueEvent(Runnable r) {
                Cocos2dxHelper.runOnGLThread(r);
            }
        };
        setContentView(mGLSurfaceView);
    }

    public GLSurfaceView getGLSurfaceView() {
        return mGLSurfaceView;
    }
}
