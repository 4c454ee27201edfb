/*
 * Runs work off the main thread and hands results back to it. executeAsync submits a Callable to a
 * shared four-thread pool and posts the result to the main looper, executeAll fans a batch out on
 * the same pool, and schedulePeriodicTimer repeats a Runnable on a shared two-thread scheduler,
 * wrapped so that ticks are skipped while the app is in the background. The pools are static and
 * shared by every TaskRunner instance; each instance has its own main-thread Handler.
 */
package com.selsalin.nextbus.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.selsalin.nextbus.AppState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class TaskRunner {
    private static final String TAG = "TaskRunner";
    private static final ExecutorService executor = Executors.newFixedThreadPool(4);
    private static final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(2);
    /**
     * Bound to the main looper, so callbacks posted through it run on the UI thread whichever
     * thread posts them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Skips a tick while the app is in the background; the schedule keeps running and resumes on
     * return to the foreground. A tick that throws is logged, so later ticks still run.
     */
    static class RunnableOnlyInForeground implements Runnable{
        private final Runnable task;
        public RunnableOnlyInForeground(Runnable task){
            this.task = task;
        }

        @Override
        public void run() {
            final AppState appState = AppState.get();
            if(appState.isInBackground()){
                return;
            }
            try {
                this.task.run();
            } catch (RuntimeException e) {
                Log.e(TAG, "periodic task failed", e);
            }
        }
    }
    /**
     * On failure the callback is never called and the error is only logged, so a caller waiting on
     * onComplete gets no signal.
     */
    public <R> void executeAsync(Callable<R> callable, TaskRunner.Callback<R> callback){
        executor.execute(() -> {
            try {
                R result = callable.call();
                handler.post(() -> callback.onComplete(result));
            } catch (Throwable err) {
                Log.e(TAG, "executeAsync: failed", err);
            }
        });
    }
    /**
     * The exception handler runs on the pool thread, not on the main thread, unlike the success
     * callback.
     */
    public <R> void executeAsync(Callable<R> callable, TaskRunner.Callback<R> callback, TaskRunner.ExceptionHandler onException){
        executor.execute(() -> {
            try {
                R result = callable.call();
                handler.post(() -> callback.onComplete(result));
            } catch (Throwable err) {
                Log.e(TAG, "executeAsync: failed", err);
                if(onException!=null){
                    onException.OnFailed(err);
                }
            }
        });
    }
    /**
     * Blocks the calling thread until every task has finished, so calling it from the main thread
     * stalls the UI; the callback runs on that same calling thread, and a task that threw surfaces
     * here as ExecutionException.
     */
    public <R> void executeAll(Collection<Callable<R>> tasks,  TaskRunner.Callback<List<R>> callback )throws InterruptedException, TimeoutException, ExecutionException{
        List<Future<R>> futures = executor.invokeAll(tasks);
        List<R> results = new ArrayList<>();
        for(Future<R> f: futures){
            results.add(f.get(2, TimeUnit.SECONDS));
        }
        callback.onComplete(results);
    }

    public ScheduledFuture<?> schedulePeriodicTimer(Runnable task, long periodInMillis) {
        Log.i(TAG, "schedulePeriodicTimer: period=" + periodInMillis );
        // The first tick runs at once; at a fixed rate, a tick that overruns the period delays the
        // next one rather than overlapping it.
        return scheduler.scheduleAtFixedRate(new RunnableOnlyInForeground(task), 0, periodInMillis, TimeUnit.MILLISECONDS);
    }

    public ScheduledFuture<?> schedulePeriodicTimer(Runnable task, long delay, long periodInMillis) {
        Log.i(TAG, "schedulePeriodicTimer: period=" + periodInMillis );
        return scheduler.scheduleAtFixedRate(new RunnableOnlyInForeground(task), delay, periodInMillis, TimeUnit.MILLISECONDS);
    }

    public static interface ExceptionHandler{
        public void OnFailed(Throwable t);
    }
    public interface Callback<R> {
        void onComplete(R r);
    }
}
