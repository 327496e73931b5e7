/*
 * Pairs a package name with an unlock time; toString joins them as name:time.
 */
package com.bp.model;

import androidx.annotation.NonNull;

public class SaveUnlockModel {
    public String pkgName;
    public long unLockTime;

    @NonNull
    @Override
    public String toString() {
        return pkgName + ":" + unLockTime;
    }
}
