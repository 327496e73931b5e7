package com.bp.base.common.context;

import android.content.Context;

import com.bp.BpApplication;

/**
 * The app context for code that has none at hand.
 */
public class ContextProvider {

    public static Context getContext() {
        // Null until BpApplication.onCreate has run.
        return BpApplication.getContext();
    }
}
