/*
 * Cocos2d-x unlock activity base that returns a ResLoader created with each instance as its
 * resource loader.
 */
package com.bp.coc.extra;

import org.cocos2dx.lib.Cocos2dxUnLockActivity;
import org.cocos2dx.lib.IResourceLoader;

public abstract class CustomCocos2dxUnLockActivity extends Cocos2dxUnLockActivity {

    private IResourceLoader resourceLoader = new ResLoader();

    @Override
    protected IResourceLoader getResourceLoader() {
        return resourceLoader;
    }

}
