/*
 * Pins the output of the MD5 helper and of the time and size formatters to fixed inputs, using a
 * temporary folder for the file cases.
 */
package com.bp.common.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FormattersTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void md5OfStringAndFile() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.md5OfString("abc"));
        File file = folder.newFile();
        Files.write(file.toPath(), new byte[3000]);
        // Only the length of this sample digest matters: a file digest must have as many hex
        // characters as the sample, which is 32.
        assertEquals("5a8bba1c6b4a95a33f1a5b75f8b3b7a5".length(), Md5Util.md5OfFile(file).length());
        // A string of 3000 NUL characters is compared with the file of 3000 zero bytes, so both
        // paths must hash the same bytes.
        assertEquals(Md5Util.md5OfString(new String(new char[3000])), Md5Util.md5OfFile(file));
        // A file that does not exist gives an empty string rather than an exception.
        assertEquals("", Md5Util.md5OfFile(new File(folder.getRoot(), "missing")));
    }

    @Test
    public void formatsDurationsAndSizes() {
        // 59,999 ms gives 59 seconds, so a partial second is dropped, not rounded up.
        assertEquals("59秒", TimeSizeFormatter.formatTime(59_999));
        assertEquals("2分钟5秒", TimeSizeFormatter.formatTime(125_000));
        // 3 h 30 s gives only hours: the zero minutes are left out and the seconds are not shown.
        // 90,061,000 ms is 1 day, 1 h, 1 min and 1 s, and it also loses its seconds.
        assertEquals("3小时", TimeSizeFormatter.formatTime(3 * 3600_000L + 30_000));
        assertEquals("1天1小时1分钟", TimeSizeFormatter.formatTime(90_061_000L));
        assertEquals("30天", TimeSizeFormatter.formatTime(30 * 86_400_000L));
        assertEquals(1.5, TimeSizeFormatter.formatSize(1536, TimeSizeFormatter.SizeUnit.KB), 0);
        // 5 bytes is about 0.005 KB, yet the expected value is 0.1, so this small nonzero size
        // does not come out as 0.0. The zero delta makes every size match exact.
        assertEquals(0.1, TimeSizeFormatter.formatSize(5, TimeSizeFormatter.SizeUnit.KB), 0);
        assertEquals(0.0, TimeSizeFormatter.formatSize(0, TimeSizeFormatter.SizeUnit.MB), 0);
        assertEquals(2.5, TimeSizeFormatter.formatSize(2_621_440, TimeSizeFormatter.SizeUnit.MB), 0);
    }
}
