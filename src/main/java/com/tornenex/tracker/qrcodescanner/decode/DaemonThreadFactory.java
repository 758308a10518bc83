/*
 * Makes daemon threads, so a timer task pending on one does not keep the JVM process alive.
 */
package com.tornenex.tracker.qrcodescanner.decode;

import java.util.concurrent.ThreadFactory;

final class DaemonThreadFactory implements ThreadFactory {
    DaemonThreadFactory() {
    }

    @Override
    public final Thread newThread(Runnable r) {
        Thread thread = new Thread(r);
        thread.setDaemon(true);
        return thread;
    }
}
