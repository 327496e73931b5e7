/*
 * Cocos2d-x layer activity base that hands back a ResLoader created once per instance and reused
 * on each request.
 */
package com.bp.coc.extra;

import org.cocos2dx.lib.Cocos2dxLayerActivity;
import org.cocos2dx.lib.IResourceLoader;

public abstract class CustomCocos2dxLayerActivity extends Cocos2dxLayerActivity {

    private IResourceLoader resourceLoader = new ResLoader();

    @Override
    protected IResourceLoader getResourceLoader() {
        return resourceLoader;
    }

}
