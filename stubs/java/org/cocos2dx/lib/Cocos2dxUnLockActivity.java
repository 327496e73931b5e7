package org.cocos2dx.lib;

/**
 * Stand-in for the Cocos2d-x engine's Cocos2dxUnLockActivity (the engine is not available): the
 * lock-screen scene activity; its subclasses supply the view setup.
 */
public abstract class Cocos2dxUnLockActivity extends Cocos2dxBaseActivity {
}
