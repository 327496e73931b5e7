/*
 * Provides two shared executors built on one ThreadFactory: an unbounded cached pool and a bounded
 * ThreadPoolExecutor sized from the CPU count. Every thread runs its task at background priority
 * and catches any Throwable, so a failing task prints a trace and the thread ends normally. Both
 * are built when the class loads, and nothing here shuts them down.
 */
package com.bp.util;

import android.os.Build;
import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPools {
    private static final int CORE_POOL_SIZE;
    private static final int MAX_POOL_SIZE;
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    static {
        // CPU_COUNT's initializer comes before this block, so it is already set here. Core size is
        // CPU count minus one, clamped to 2..4; max is 2×CPU+1. With 8 CPUs that gives core 4, max
        // 17; with 2 CPUs, core 2, max 5.
        CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
        MAX_POOL_SIZE = CPU_COUNT * 2 + 1;
    }
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(final Runnable runnable) {
            Runnable wrapperRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        //放到后台线程
                        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                        // Java priority 4 is one below Thread.NORM_PRIORITY, on top of the
                        // background process priority set just above.
                        Thread.currentThread().setPriority(4);
                        runnable.run();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                }

            };
            // The factory and its counter are shared, so thread names count up from 1 across both
            // pools.
            return new Thread(wrapperRunnable, "AsyncTask #" + counter.getAndIncrement());
        }
    };
    private static final ExecutorService cachedThreadPool = Executors.newCachedThreadPool(threadFactory);
    /**
     * Threads beyond core size start only when these 128 slots are full. With max threads busy and
     * the queue full, the default policy makes execute throw RejectedExecutionException.
     */
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(128);
    private static final Executor threadPoolExecutor;

    static {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE,
                30, TimeUnit.SECONDS, workQueue,
                threadFactory);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            // Lets even core threads exit after 30 idle seconds, so an idle pool can drop to zero
            // threads.
            executor.allowCoreThreadTimeOut(true);
        }
        threadPoolExecutor = executor;
        Log.i("diy", "thread pool CPU COUNT=" + CPU_COUNT+"|core thread size="+CORE_POOL_SIZE+"|max pool size="+MAX_POOL_SIZE);
    }

    public static Executor getCachedThreadPool() {
        return cachedThreadPool;
    }

    public static Executor getThreadPoolExecutor() {
        return threadPoolExecutor;
    }
}
