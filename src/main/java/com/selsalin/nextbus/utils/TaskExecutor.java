package com.selsalin.nextbus.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs fire-and-forget tasks on one shared background thread (TaskRunner's pool is private).
 */
public class TaskExecutor {
    private static final TaskExecutor instance = new TaskExecutor();
    /**
     * One thread: tasks run one at a time in submission order, so a long task delays every later
     * one.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static TaskExecutor getInstance() {
        return instance;
    }

    public void executeTask(Runnable task) {
        executor.execute(task);
    }
}
