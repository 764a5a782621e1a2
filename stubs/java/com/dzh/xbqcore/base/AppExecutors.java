// Stand-in for the maker's core library (com.dzh.xbqcore): the background thread for database work.
package com.dzh.xbqcore.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppExecutors {

    // One thread, so database jobs run one after another in the order given.
    private static final ExecutorService DB_IO = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "xbqcore-db-io");
        t.setDaemon(true);
        return t;
    });

    public static void runDbIO(Runnable runnable) {
        DB_IO.execute(runnable);
    }
}
