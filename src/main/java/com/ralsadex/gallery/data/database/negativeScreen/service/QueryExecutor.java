package com.ralsadex.gallery.data.database.negativeScreen.service;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the memory screen's queries one after another, off the main thread. */
final class QueryExecutor {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private QueryExecutor() {
    }

    static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
