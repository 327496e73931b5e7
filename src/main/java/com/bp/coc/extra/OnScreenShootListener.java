/*
 * Screenshot callbacks for start, success and failure, with a NULL instance whose three methods do
 * nothing, for callers that need a listener but no reaction.
 */
package com.bp.coc.extra;

public interface OnScreenShootListener {


    public final static OnScreenShootListener NULL = new OnScreenShootListener() {

        @Override
        public void onStartScreenShoot() {
        }

        @Override
        public void onScreenShootSuccess() {
        }

        @Override
        public void onScreenShootFail() {
        }

    };

    public void onStartScreenShoot();

    public void onScreenShootSuccess();

    public void onScreenShootFail();

}
