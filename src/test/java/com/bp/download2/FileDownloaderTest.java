/*
 * Drives FileDownloader and DownloadTask against a local HTTP server that serves 1.5 MiB of seeded
 * random bytes, checking the callback events and the files left on disk. A download writes to a
 * .tmp file next to the target. When a temp file already exists, the download resumes it with a
 * Range request, and a failure or cancel leaves no target file. FileDownloader.download reports
 * start first, whereas calling DownloadTask.run directly reports only the outcome.
 */
package com.bp.download2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bp.common.util.Md5Util;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The size, 1536 KiB, lets progress be reported before the transfer ends.
     */
    private final byte[] content = new byte[1536 * 1024];
    private LocalHttpServer server;
    private File target;

    /**
     * Records the start and outcome events in order, and keeps only the last progress percent.
     */
    static class Recorder extends DownloadCallback {
        final List<String> events = new ArrayList<>();
        int lastPercent = -1;

        @Override public void onStart(String path) { events.add("start"); }
        @Override public void onProgress(long downloaded, long total, int percent, String speed, String remaining) { lastPercent = percent; }
        @Override public void onComplete() { events.add("complete"); }
        @Override public void onCancel() { events.add("cancel"); }
        @Override public void onFailure() { events.add("failure"); }
    }

    @Before
    public void setUp() throws Exception {
        // A fixed seed gives the same content on every run.
        new Random(7).nextBytes(content);
        server = new LocalHttpServer(content);
        // The target's parent folder does not exist yet, so the download has to create it.
        target = new File(folder.getRoot(), "dir/file.bin");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void downloadsAFreshFileWithProgress() throws Exception {
        Recorder recorder = new Recorder();
        FileDownloader.download(server.url("/file"), target, recorder);
        assertEquals(Arrays.asList("start", "complete"), recorder.events);
        // The last reported percent lies strictly between 0 and 100, so progress was reported
        // during the transfer.
        assertTrue(recorder.lastPercent > 0 && recorder.lastPercent < 100);
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void resumesATempFileWithARangeRequest() throws Exception {
        target.getParentFile().mkdirs();
        // The temp file holds the first 1000 bytes, as an interrupted download would leave it.
        Files.write(new File(target.getPath() + ".tmp").toPath(), Arrays.copyOf(content, 1000));
        Recorder recorder = new Recorder();
        FileDownloader.download(server.url("/file"), target, recorder);
        assertEquals(Arrays.asList("start", "complete"), recorder.events);
        // The server saw a single request asking from byte 1000, and the joined file equals the
        // whole content.
        assertEquals(Arrays.asList("bytes=1000-"), server.ranges);
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
    }

    /** Without a Content-Length the end of the stream completes the download. */
    @Test
    public void aChunkedAnswerCompletes() throws Exception {
        // With chunked set, the server sends no Content-Length.
        server.chunked = true;
        Recorder recorder = new Recorder();
        FileDownloader.download(server.url("/file"), target, recorder);
        assertEquals(Arrays.asList("start", "complete"), recorder.events);
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
    }

    /** A resumed answer that ends early fails, and the temp file stays for the next resume. */
    @Test
    public void aResumeCutShortFails() throws Exception {
        target.getParentFile().mkdirs();
        File temp = new File(target.getPath() + ".tmp");
        Files.write(temp.toPath(), Arrays.copyOf(content, 1000));
        // The resumed answer drops after 500 bytes, so the temp file keeps 1000 + 500 = 1500 bytes
        // and no target is made.
        server.cutAfter = 500;
        Recorder recorder = new Recorder();
        FileDownloader.download(server.url("/file"), target, recorder);
        assertEquals(Arrays.asList("start", "failure"), recorder.events);
        assertFalse(target.exists());
        assertEquals(1500, temp.length());
    }

    @Test
    public void anMd5MismatchFailsAndLeavesNoFile() {
        Recorder recorder = new Recorder();
        // run() executes on this thread, so the outcome is known when it returns. The expected
        // digest cannot match the served bytes.
        new DownloadTask(RuntimeEnvironment.getApplication(), server.url("/file"), target, recorder,
                Md5Util.md5OfString("something else")).run();
        // Only the failure is reported, and both the target and the temp file are removed.
        assertEquals(Arrays.asList("failure"), recorder.events);
        assertFalse(target.exists());
        assertFalse(new File(target.getPath() + ".tmp").exists());
    }

    @Test
    public void aCancelledDownloadReportsCancel() {
        // A one-element array lets the anonymous recorder reach the task that is built after it.
        final DownloadTask[] task = new DownloadTask[1];
        Recorder recorder = new Recorder() {
            @Override public void onProgress(long downloaded, long total, int percent, String speed, String remaining) {
                // The first progress report cancels the task before the file can complete.
                task[0].cancel();
            }
        };
        task[0] = new DownloadTask(RuntimeEnvironment.getApplication(), server.url("/file"), target, recorder);
        task[0].run();
        // Cancel is the only event reported: neither failure nor completion follows it.
        assertEquals(Arrays.asList("cancel"), recorder.events);
        assertFalse(target.exists());
    }

    @Test
    public void noUrlOrNoParentFails() {
        Recorder recorder = new Recorder();
        FileDownloader.download("", target, recorder);
        // File("/") has no parent folder, so this call fails just as the empty URL does.
        FileDownloader.download(server.url("/file"), new File("/"), recorder);
        assertEquals(Arrays.asList("failure", "failure"), recorder.events);
        // Neither call reached the server, which records every request to /file.
        assertTrue(server.ranges.isEmpty());
    }
}
