package org.cocos2dx.lib;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for the Cocos2d-x engine's Cocos2dxLayerFragment (the engine is not available): a
 * fragment whose subclass supplies the resource loader.
 */
public abstract class Cocos2dxLayerFragment extends Fragment {

    protected abstract IResourceLoader getResourceLoader();
}
