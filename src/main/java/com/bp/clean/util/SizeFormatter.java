package com.bp.clean.util;

import com.bp.common.util.TimeSizeFormatter;

/** Sizes in bytes as text: KB below one MB, MB from there, one decimal. */
public class SizeFormatter {
    public static String formatSize(long size) {
        // 1048576 is 1024 × 1024 bytes: 512000 is shown in KB and 2097152 in MB.
        if (size < 1048576) {
            return TimeSizeFormatter.formatSize(size, TimeSizeFormatter.SizeUnit.KB) + " KB";
        }
        return TimeSizeFormatter.formatSize(size, TimeSizeFormatter.SizeUnit.MB) + " MB";
    }
}
