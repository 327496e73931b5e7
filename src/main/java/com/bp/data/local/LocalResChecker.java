package com.bp.data.local;

import com.bp.BpApplication;
import com.bp.util.SharedPrefsUtil;

/**
 * Which icon series the user has unlocked, kept in the app's preferences under
 * "unlock_" + series name.
 */
public class LocalResChecker {

    private static final LocalResChecker INSTANCE = new LocalResChecker();

    public static LocalResChecker getInstance() {
        return INSTANCE;
    }

    public boolean isUnlocked(String seriesName) {
        // A series that was never unlocked, or an unknown name, reads as locked.
        return SharedPrefsUtil.getBoolean(BpApplication.getAppContext(), "unlock_" + seriesName, false);
    }
}
