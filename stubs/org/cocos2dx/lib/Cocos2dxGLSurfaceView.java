package org.cocos2dx.lib;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the Cocos2d-x engine's GL view, which no registry serves: it draws nothing and
 * keeps the multi-touch flag that it is given.
 */
public class Cocos2dxGLSurfaceView extends View {

    private boolean mMultipleTouchEnabled = true;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    public void setMultipleTouchEnabled(boolean value) {
        mMultipleTouchEnabled = value;
    }

    public boolean isMultipleTouchEnabled() {
        return mMultipleTouchEnabled;
    }
}
