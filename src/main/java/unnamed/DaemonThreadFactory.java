/*
 * Creates named daemon threads, and the constructor's tag fixes the name that every thread from
 * that factory gets.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

public final class DaemonThreadFactory implements ThreadFactory {
    public final byte tag;

    public DaemonThreadFactory(byte tag) {
        this.tag = tag;
    }

    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        // Tag 0 names threads "last-vpn-config-io", tag 1 "vpn-channel-worker", and any other
        // value "widget-sync". Every branch marks the thread as a daemon before returning, so
        // these threads never keep the JVM alive on their own.
        switch (this.tag) {
            case 0:
                Thread thread = new Thread(runnable, "last-vpn-config-io");
                thread.setDaemon(true);
                return thread;
            case 1:
                Thread thread2 = new Thread(runnable, "vpn-channel-worker");
                thread2.setDaemon(true);
                return thread2;
            default:
                Thread thread3 = new Thread(runnable, "widget-sync");
                thread3.setDaemon(true);
                return thread3;
        }
    }
}
