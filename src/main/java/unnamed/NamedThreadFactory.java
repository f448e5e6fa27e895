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
        String str = this.namePrefix;
        AtomicInt atomicInt = this.counter;
        newThread.setName(str + StringsKt.p(2, String.valueOf(AtomicInt.b.incrementAndGet(atomicInt))));
        return newThread;
    }
}
