/*
 * Cocos2d-x layer fragment base that returns its own per-instance ResLoader whenever a resource
 * loader is requested.
 */
package com.bp.coc.extra;

import org.cocos2dx.lib.Cocos2dxLayerFragment;
import org.cocos2dx.lib.IResourceLoader;

public abstract class CustomCocos2dxFragment extends Cocos2dxLayerFragment {

    private IResourceLoader resourceLoader = new ResLoader();

    @Override
    protected IResourceLoader getResourceLoader() {
        return resourceLoader;
    }

}
