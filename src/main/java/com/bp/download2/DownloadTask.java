/*
 * Downloads one URL into a target file on the calling thread and reports through a
 * DownloadCallback. run checks its inputs and connectivity, then download decides whether an
 * existing target can be kept. A target is kept when its MD5 matches, or when no MD5 is given and
 * its size equals the remote size. Otherwise the body is streamed into a sibling ".tmp" file,
 * which is renamed over the target only after the length check and the optional MD5 check pass. If
 * the ".tmp" file already exists, the transfer resumes with an HTTP Range request. cancel sets a
 * flag that the read loops check between reads, and one exception-triggered retry is allowed per
 * task.
 */
package com.bp.download2;

import android.content.Context;
import android.text.TextUtils;

import com.bp.common.util.DeviceInfo;
import com.bp.common.util.Md5Util;
import com.bp.common.util.TimeSizeFormatter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;

public class DownloadTask{

    protected final File targetFile;
    protected final String url;
    protected DownloadCallback callback;

    protected final Context appContext;

    /**
     * Written by cancel from any thread and read inside the download loops, hence volatile; it is
     * never cleared, so a cancelled task stays cancelled.
     */
    private volatile boolean cancelled = false;
    /**
     * Set on the first caught exception and never reset, so a task retries at most once over its
     * lifetime, not once per run call.
     */
    private boolean retried = false;


    /**
     * Expected hash; it is only used when Md5Util.isMd5 accepts it, otherwise every MD5 check is
     * skipped.
     */
    private final String md5;

    public DownloadTask(Context cxt, String url, File targetFile, DownloadCallback callback) {
       this(cxt, url, targetFile, callback,null);
    }

    /**
     * 已知MD5的下载任务
     * @param md5         需下载文件的md5（可为空）
     */
    public DownloadTask(Context cxt, String url, File targetFile, DownloadCallback callback, String md5) {
        // Substitutes the no-op callback so later code can call callback methods without null
        // checks; cxt itself must be non-null because getApplicationContext is called on it.
        if (callback == null) {
            callback = DownloadCallback.EMPTY;
        }
        this.appContext = cxt.getApplicationContext();
        this.url = url;
        this.targetFile = targetFile;
        this.callback = callback;
        this.md5 = md5;
    }

    /**
     * These close helpers ignore null and print rather than throw close errors, so the finally
     * block of download can call all three unconditionally.
     */
    private void closeInputStream(InputStream iStream) {
        if (iStream != null) {
            try {
                iStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void closeOutputStream(OutputStream oStream) {
        if (oStream != null) {
            try {
                oStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void closeRandomAccessFile(RandomAccessFile rFile) {
        if (rFile != null) {
            try {
                rFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Derives the byte threshold between progress callbacks, not the read buffer: about 1/25 of
     * the length, kept between 524,288 and 1,048,576. For 20,000,000 bytes the result is 800,000,
     * unchanged; for 5,000,000 it is 200,000, raised to 524,288; an unknown length of -1 skips the
     * division and becomes 524,288.
     */
    private int clampBufferSize(int length) {
        if(length>= 100){
            length = length /25;
        }
        if (length < 512 * 1024) {
            length = 512 * 1024;
        } else if (length > 1024 * 1024) {
            length = 1024 * 1024;
        }
        return length;
    }

    /**
     * The rate is whole bytes per millisecond, so it is only computed when more bytes than
     * milliseconds have passed, since otherwise integer division gives zero. Example: 600,000
     * bytes in 300 ms gives 2,000 bytes/ms, and 10,000,000 bytes still to go give 5,000 ms passed
     * to formatTime.
     */
    private String estimateRemainingTime(long contentLength, long progress, long sizeSinceLastCall, long span) {
        String remainingTime = "未知";
        if (span > 0 && sizeSinceLastCall > span) {
            remainingTime = TimeSizeFormatter.formatTime((contentLength - progress) / (sizeSinceLastCall / span));
        }
        return remainingTime;
    }

    /**
     * Turns bytes per millisecond span into bytes per second before formatting: 600,000 bytes over
     * 300 ms gives 2,000,000. A zero span keeps the unknown text.
     */
    private String formatSpeed(int downLoadSize, long span){
        String speed = "未知";
        if(span > 0){
            speed = TimeSizeFormatter.formatSize(downLoadSize * 1000 / span, TimeSizeFormatter.SizeUnit.KB) + "kB/s";
        }
        return speed;
    }

    /**
     * Makes one request and reads only the status code, discarding it and swallowing any error;
     * download calls it when the local file already passes the MD5 check, so the URL is still
     * contacted once.
     */
    private void pingUrl() {
        HttpURLConnection connection = null;
        try
        {
            connection = HttpHelper.openConnection(appContext, url);
            connection.connect();
            connection.getResponseCode();
            connection.disconnect();
        }catch(Exception e){
            e.printStackTrace();
        }finally
        {
            if(connection != null)
            {
                connection.disconnect();
            }
        }
    }

    /**
     * Cached total size from a 200 response, where -1 means not yet known. A server that sends no
     * length, a non-200 reply or an error leaves it uncached, and the next call asks again.
     */
    private int contentLength = -1;

    private int fetchContentLength(String conUrl) {
        if (contentLength != -1) {
            return contentLength;
        }
        HttpURLConnection connection = null;
        try {
            connection = HttpHelper.openConnection(appContext, conUrl);
            connection.connect();
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                this.contentLength = connection.getContentLength();
            }
            if (connection != null) {
                connection.disconnect();
            }

        } catch (Exception e) {
            // Any failure, including a null connection when there is no active network, reports an
            // unknown size.
            contentLength = -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return contentLength;

    }

    /**
     * Passes when no valid expected MD5 is set; otherwise it compares the file's hash
     * case-insensitively.
     */
    private boolean matchesExpectedMd5(File file){
        return !Md5Util.isMd5(md5) || md5.equalsIgnoreCase(Md5Util.md5OfFile(file));
    }

    /**
     * Unlike matchesExpectedMd5, this is false when no valid MD5 is set, so without a hash an
     * existing file is never accepted here.
     */
    private boolean isDownloadComplete(){
        return targetFile.exists() &&
                Md5Util.isMd5(md5) &&
                Md5Util.md5OfFile(targetFile).equalsIgnoreCase(md5);
    }

    /**
     * 取消下载
     */
    public synchronized void cancel() {
        // Only raises the flag; a running download notices it after its next read returns.
        cancelled = true;
    }

    /**
     * Runs synchronously; both the listener argument and this.callback receive callbacks, and the
     * retry passes this.callback.
     */
    protected void download(DownloadCallback callback) {
        DownloadCallback listener = callback;

        // Ensures the parent directory exists before the temp file is opened inside it.
        File dirs = new File(targetFile.getParent());
        dirs.mkdirs();

        if (targetFile.exists()) {
            if (isDownloadComplete()){//文件存在且MD5验证不需要下载，当作下载完成处理
                pingUrl();
                listener.onProgress(targetFile.length(), targetFile.length(), 100, null, null);
                listener.onComplete();
                return;
            }
            // Without a valid MD5, an existing file counts as complete only when its length equals
            // a positive remote length; every other case, including an MD5 mismatch, deletes it.
            int fileLength = fetchContentLength(this.url);
            //本地文件与远程文件大小一致
            if (fileLength > 0 && targetFile.length() == fileLength && !Md5Util.isMd5(md5)) {
                if(this.url!=null && this.url.equals("http://cdn.vendor.example/app/config/su.conf")){
                    //该配置文件始终重新下载
                    targetFile.delete();
                }else{
                    //当作下载完成处理
                    listener.onProgress(targetFile.length(), targetFile.length(), 100, null, null);
                    listener.onComplete();
                    return;
                }
            }else {
                targetFile.delete();
            }
        }

        // A read buffer of 100 KiB; the progress threshold from clampBufferSize is separate and
        // larger.
        byte[] buffer = new byte[100 * 1024];
        // Partial data lives beside the target with a ".tmp" suffix, and its presence is what
        // selects the resume branch on the next call.
        File tempFile = new File(targetFile.getAbsoluteFile() + ".tmp");
        HttpURLConnection connection = null;
        InputStream iStream = null;
        BufferedOutputStream oStream = null;
        RandomAccessFile rFile = null;
        try {
            if (tempFile.exists()) {//支持断点续传
                long downloadedSize = tempFile.length();
                connection = HttpHelper.openConnection(appContext, url);
                rFile = new RandomAccessFile(tempFile, "rw");
                // Asks only for the bytes after what is already on disk: with 3,000,000 bytes
                // saved the header is bytes=3000000-.
                connection.setRequestProperty("Range", "bytes=" + downloadedSize + "-");
                int responseCode = HttpHelper.connectAndGetResponseCode(connection);
                // A -1 from a missing connection or a failed connect also ends here. Deleting the
                // temp file means the next call starts from scratch, while this call itself only
                // reports failure.
                if (responseCode != HttpURLConnection.HTTP_PARTIAL) {
                    //返回结果不支持断点续传，改用重新下载方式
                    tempFile.delete();
                    targetFile.delete();
                    listener.onFailure();
                    return;
                }
                // Reports the URL the response actually came from, which can differ from url after
                // redirects.
                String contentFrom = connection.getURL().toString();
                this.callback.onSourceUrl(contentFrom);

                // A 206 reply's Content-Length covers only the remaining bytes, so the total adds
                // what is already saved. For example, 3,000,000 saved plus 7,000,000 remaining
                // gives 10,000,000, and the first callback shows 30.
                int contentLength = (int) (downloadedSize + connection.getContentLength());
                int chunkSize = clampBufferSize(contentLength);//根据文件大小判定对应的缓冲大小
                int percent = (contentLength == 0 ? 0 : (int) (downloadedSize * 100 / contentLength));
                this.callback.onProgress(downloadedSize, contentLength, percent, null, null);

                int size = 0;
                int sizeSinceLastCallback = 0;
                long beginTime = System.currentTimeMillis();
                long lengthForRatio = contentLength;
                iStream = new BufferedInputStream(connection.getInputStream());


                while (true) {
                    size = iStream.read(buffer);
                    if (size == -1) {
                        break;
                    }
                    // Checked after a read, so on cancel the chunk just read is not written; the
                    // temp file keeps only completed writes for a later resume.
                    if (this.cancelled) {
                        listener.onCancel();
                        break;
                    }
                    // Seeking to the running count writes after the saved prefix, because the
                    // RandomAccessFile starts at offset 0.
                    rFile.seek(downloadedSize);
                    rFile.write(buffer, 0, size);

                    downloadedSize += size;

                    sizeSinceLastCallback += size;
                    // Progress is reported only once more than chunkSize bytes have arrived since
                    // the last report; both the byte count and the timer restart after each
                    // report.
                    if (sizeSinceLastCallback > chunkSize) {
                        //计算下载速度
                        long sizeSentSinceLastCallback = sizeSinceLastCallback;
                        long timeSpanForLastCallback = System.currentTimeMillis() - beginTime;
                        beginTime = System.currentTimeMillis();//一次定时回调周期后更新开始时间
                        String speed = formatSpeed(sizeSinceLastCallback, timeSpanForLastCallback);
                        String remainingTime = estimateRemainingTime(lengthForRatio, downloadedSize, sizeSentSinceLastCallback, timeSpanForLastCallback);
                        percent = (contentLength == 0 ? 0 : (int) (downloadedSize * 100 / lengthForRatio));
                        listener.onProgress(downloadedSize, lengthForRatio, percent, speed, remainingTime);
                        sizeSinceLastCallback = 0;//一次定时回调周期后更新大小
                    }
                }

                // Without a Content-Length (-1) the end of the stream ends the download.
                if (downloadedSize == lengthForRatio || (connection.getContentLength() == -1 && !cancelled)) {
                    // Reached when the byte total matches, or when the stream ended with no length
                    // sent and no cancel. A failed MD5 check deletes both files so the next
                    // attempt starts over, and a cancel in this branch was already reported inside
                    // the loop.
                    if (matchesExpectedMd5(tempFile)) {
                        tempFile.renameTo(targetFile);
                        listener.onComplete();
                    } else {
                        tempFile.delete();
                        targetFile.delete();
                        listener.onFailure();
                    }
                } else if (!cancelled) {
                    // The stream ended early; the temp file stays for the next resume.
                    listener.onFailure();
                }
            } else {
                //从头下载
                oStream = new BufferedOutputStream(new FileOutputStream(tempFile));
                // The temp file was created or truncated just before this request, so a non-200
                // reply removes it again below.
                connection = HttpHelper.openConnection(appContext,  url);
                int responseCode = HttpHelper.connectAndGetResponseCode(connection);
                // Only a full 200 reply is accepted; -1 from a missing connection or a failed
                // connect also lands here.
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    tempFile.delete();
                    targetFile.delete();
                    listener.onFailure();
                    return;
                }

                String contentFrom = connection.getURL().toString();
                this.callback.onSourceUrl(contentFrom);

                // This can be -1 when the server sends no length; clampBufferSize then gives
                // 524,288, and completion relies on the end of the stream.
                int contentLength = connection.getContentLength();
                int chunkSize = clampBufferSize(contentLength);
                int percent = 0;
                long downloadedSize = 0;
                int size = 0;
                int sizeSinceLastCallback = 0;//上次定时回调以来的应发送大小
                long beginTime = System.currentTimeMillis();
                this.callback.onProgress(downloadedSize, contentLength, percent, null, null);

                long lengthForRatio = contentLength;

                iStream = new BufferedInputStream(connection.getInputStream());


                while (true) {
                    size = iStream.read(buffer);
                    // Unlike the resume loop, a cancel here breaks silently, and onCancel is sent
                    // after the loop.
                    if (size == -1 || this.cancelled) {
                        break;
                    }
                    oStream.write(buffer, 0, size);
                    // Flushing after each write keeps the temp file length equal to the bytes
                    // received, which a later resume uses as its Range start.
                    oStream.flush();

                    downloadedSize += size;

                    sizeSinceLastCallback += size;
                    if (sizeSinceLastCallback > chunkSize) {
                        //计算下载速度
                        long sizeSentSinceLastCallback = sizeSinceLastCallback;
                        long timeSpanForLastCallback = System.currentTimeMillis() - beginTime;
                        beginTime = System.currentTimeMillis();//一次定时回调周期后更新开始时间

                        String speed = formatSpeed(sizeSinceLastCallback, timeSpanForLastCallback);
                        String remainingTime = estimateRemainingTime(lengthForRatio, downloadedSize, sizeSentSinceLastCallback, timeSpanForLastCallback);
                        percent = (contentLength == 0 ? 0 : (int) (downloadedSize * 100 / lengthForRatio));
                        listener.onProgress(downloadedSize, lengthForRatio, percent, speed, remainingTime);
                        sizeSinceLastCallback = 0;//一次定时回调周期后更新大小

                    }
                }
                oStream.flush();

                // Without a Content-Length (-1) the end of the stream ends the download.
                if (downloadedSize == lengthForRatio || (lengthForRatio == -1 && !cancelled)) {
                    if (matchesExpectedMd5(tempFile)) {
                        targetFile.delete();
                        tempFile.renameTo(targetFile);
                        listener.onComplete();
                    } else {
                        tempFile.delete();
                        targetFile.delete();
                        listener.onFailure();
                    }
                } else if (cancelled) {
                    listener.onCancel();
                } else {
                    tempFile.delete();
                    targetFile.delete();
                    listener.onFailure();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // With network available, the first exception retries through download with
            // this.callback, which finds the temp file and resumes from its length; a second
            // exception reports failure. Without network, the error is reported as a cancellation.
            if (DeviceInfo.getInstance().isNetworkConnected()){
                if(!retried){//第一次下载失败尝试重试
                    retried = true;
                    download(this.callback);
                }else {
                    listener.onFailure();
                }
            }else{
                listener.onCancel();
            }
        }finally{
            // Runs after any retry returns, closing this call's streams and connection; each
            // helper skips nulls.
            closeOutputStream(oStream);
            closeInputStream(iStream);
            closeRandomAccessFile(rFile);
            if(connection != null)
            {
                connection.disconnect();
            }
        }
    }


    /**
     * Blocks the calling thread for the whole transfer; a missing context, file or URL, or no
     * network, reports onFailure without making any request.
     */
    public void run() {
        if (appContext != null && targetFile != null && !TextUtils.isEmpty(url)) {
            if (DeviceInfo.getInstance().isNetworkConnected()){
                download(callback);
            }else{
                callback.onFailure();
            }
        }else{
            callback.onFailure();
        }
    }

}
