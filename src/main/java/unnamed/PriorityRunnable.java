/*
 * Runnable wrapper that sets the current thread's priority and then runs the wrapped task on that
 * same thread. Variant 0 uses THREAD_PRIORITY_AUDIO and any other variant uses -3. The new
 * priority stays in place after the task returns.
 */
package unnamed;

/**
 * Raises the thread priority before running the wrapped task.
 */
public final class PriorityRunnable
implements Runnable {
    public final byte variant;
    public final Runnable task;

    public PriorityRunnable(Runnable runnable, byte variant) {
        this.variant = variant;
        this.task = runnable;
    }

    @Override
    public final void run() {
        switch (this.variant) {
            default: {
                android.os.Process.setThreadPriority(-3);
                this.task.run();
                return;
            }
            case 0: 
        }
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);
        this.task.run();
    }
}
