/*
 * Cocos2d-x unlock service base that returns a ResLoader made once per instance as its resource
 * loader.
 */
package com.bp.coc.extra;

import org.cocos2dx.lib.Cocos2dxUnLockService;
import org.cocos2dx.lib.IResourceLoader;

public abstract class CustomCocos2dxUnLockService extends Cocos2dxUnLockService {

    private IResourceLoader resourceLoader = new ResLoader();

    @Override
    protected IResourceLoader getResourceLoader() {
        return resourceLoader;
    }

}
