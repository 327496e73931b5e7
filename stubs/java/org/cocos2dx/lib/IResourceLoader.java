package org.cocos2dx.lib;

import com.bp.coc.extra.OnCommandEventListener;
import com.bp.coc.extra.OnReplaceSenceListener;
import com.bp.coc.extra.OnScreenShootListener;

/**
 * Stand-in for the Cocos2d-x engine's IResourceLoader (the engine is not available): the calls a
 * scene host hands to its loader.
 */
public interface IResourceLoader {

    /** Loader that does nothing, for hosts without one. */
    IResourceLoader NULL = new IResourceLoader() {
        @Override
        public void addSpritesByResZip(String plist, String zip, boolean removeFirst) {
        }

        @Override
        public void addSpritesByResDir(String plist, String dir, boolean removeFirst) {
        }

        @Override
        public void screenShoot(String[] paths, OnScreenShootListener listener) {
        }

        @Override
        public void loadResDirAysc(String dir, boolean release, OnReplaceSenceListener listener) {
        }

        @Override
        public void loadUnlockResDirAysc(String dir, boolean release, int count) {
        }

        @Override
        public void exit() {
        }

        @Override
        public void loadResZipAysc(String zip) {
        }

        @Override
        public void sendCommandEvent(String cmd, String[] params, OnCommandEventListener listener) {
        }

        @Override
        public void changeFontInfo(String src, String dst, String guidName, String loadType,
                                   String isOpenShadow, String zipPath, String fileName,
                                   OnScreenShootListener listener) {
        }
    };

    void addSpritesByResZip(String plist, String zip, boolean removeFirst);

    void addSpritesByResDir(String plist, String dir, boolean removeFirst);

    void screenShoot(String[] paths, OnScreenShootListener listener);

    void loadResDirAysc(String dir, boolean release, OnReplaceSenceListener listener);

    void loadUnlockResDirAysc(String dir, boolean release, int count);

    void exit();

    void loadResZipAysc(String zip);

    void sendCommandEvent(String cmd, String[] params, OnCommandEventListener listener);

    void changeFontInfo(String src, String dst, String guidName, String loadType, String isOpenShadow,
                        String zipPath, String fileName, OnScreenShootListener listener);
}
