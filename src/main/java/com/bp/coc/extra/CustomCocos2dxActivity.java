/*
 * Cocos2d-x activity base whose resource loader is a ResLoader created per instance and returned
 * on every request.
 */
package com.bp.coc.extra;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.IResourceLoader;

public abstract class CustomCocos2dxActivity extends Cocos2dxActivity {

    private IResourceLoader resourceLoader = new ResLoader();

    @Override
    protected IResourceLoader getResourceLoader() {
        return resourceLoader;
    }

}
