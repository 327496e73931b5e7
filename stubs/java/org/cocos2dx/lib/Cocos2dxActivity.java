package org.cocos2dx.lib;

/**
 * Stand-in for the Cocos2d-x engine's Cocos2dxActivity (the engine is not available): the plain
 * scene activity; its subclasses supply the view setup.
 */
public abstract class Cocos2dxActivity extends Cocos2dxBaseActivity {
}
