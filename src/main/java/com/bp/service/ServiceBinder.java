/*
 * The binder returned by BGBaseService. Both calls only write a log line.
 */
package com.bp.service;

import com.bp.util.Logger;

class ServiceBinder extends MyAidlInterface.Stub {
    ServiceBinder() {
    }

    @Override
    public void onBindSuccess() {
        Logger.error("bind service success");
    }

    @Override
    public void onUnbind() {
        Logger.error("unbind");
    }
}
