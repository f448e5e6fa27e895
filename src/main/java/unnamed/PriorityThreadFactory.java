/*
 * Maps a requested priority onto a Java thread priority and builds the thread through a
 * NamedThreadFactory. The task is wrapped in a PriorityTaskRunnable that carries the requested
 * priority.
 */
package unnamed;

import androidx.camera.camera2.pipe.core.AndroidThreads;

import java.util.concurrent.ThreadFactory;

public final class PriorityThreadFactory implements ThreadFactory {
    public final NamedThreadFactory delegate;
    public final int priority;

    public PriorityThreadFactory(int priority, NamedThreadFactory delegate) {
        this.priority = priority;
        this.delegate = delegate;
    }

    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        // Thread priority is one past the index of the first level the requested priority reaches, else 10.
        int i = 0;
        while (true) {
            if (i >= 10) {
                i = 10;
                break;
            }
            // The scan reads AndroidThreads.a from index 0 upward; if entry 3 is the first that
            // the priority reaches, i becomes 4. The result always lies between 1 and 10, the
            // range Thread.setPriority accepts.
            if (this.priority >= AndroidThreads.a[i]) {
                i++;
                break;
            }
            i++;
        }
        Thread newThread = this.delegate.newThread(new PriorityTaskRunnable(this.priority, runnable));
        newThread.setPriority(i);
        return newThread;
    }
}
