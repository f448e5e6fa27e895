/*
 * Wraps another ThreadFactory and renames each thread it creates to the prefix followed by a
 * number taken from a shared atomic counter.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

import kotlin.text.StringsKt;

import kotlinx.atomicfu.AtomicInt;

public final class NamedThreadFactory implements ThreadFactory {
    public final AtomicInt counter;
    public final String namePrefix;
    public final ThreadFactory threadFactory;

    public NamedThreadFactory(ThreadFactory threadFactory, String namePrefix, AtomicInt atomicInt) {
        this.threadFactory = threadFactory;
        this.namePrefix = namePrefix;
        this.counter = atomicInt;
    }

    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        Thread newThread = this.threadFactory.newThread(runnable);
        // The counter is incremented atomically before use, so two threads created concurrently
        // never read the same value. If the counter starts at 0, the first thread's number comes
        // from 1, passed through StringsKt.p with 2.
        newThread.setName(namePrefix + StringsKt.p(2, String.valueOf(AtomicInt.b.incrementAndGet(counter))));
        return newThread;
    }
}
