package com.bp.api;

import com.bp.util.Logger;

public class HttpLogger implements i.h0.a_2.b_2 {


    @Override
    public void a(String message) {
        Logger.debug("HttpLogInfo:" + message);
    }
}
