/*
 * Cocos2d-x layer view base that only passes the context to its parent and returns a per-instance
 * ResLoader as its resource loader, leaving everything else to subclasses.
 */
package com.bp.coc.extra;

import android.content.Context;

import org.cocos2dx.lib.Cocos2dxLayerView;
import org.cocos2dx.lib.IResourceLoader;

public abstract class CustomCocos2dxLayerView extends Cocos2dxLayerView {

    public CustomCocos2dxLayerView(Context context) {
        super(context);
    }

    private IResourceLoader resourceLoader = new ResLoader();

    @Override
    protected IResourceLoader getResourceLoader() {
        return resourceLoader;
    }

}
