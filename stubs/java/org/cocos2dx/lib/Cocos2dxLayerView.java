package org.cocos2dx.lib;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the Cocos2d-x engine's Cocos2dxLayerView (the engine is not available): a view
 * group whose subclass supplies the resource loader.
 */
public abstract class Cocos2dxLayerView extends FrameLayout {

    public Cocos2dxLayerView(Context context) {
        super(context);
    }

    protected abstract IResourceLoader getResourceLoader();
}
