/*
 * Adapts a Runnable into a Callable that yields a result fixed at construction, so a task with no
 * return value can be used where a value is expected.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class RunnableResultCallable implements Callable {
    public final byte kind;
    public final Runnable task;
    public final Object result;

    public RunnableResultCallable(Runnable runnable, Object result, byte kind) {
        this.kind = kind;
        this.task = runnable;
        this.result = result;
    }

    @Override
    public final Object call() {
        // Every variant runs the task and then hands back the fixed result.
        switch (this.kind) {
            case 0:
                this.task.run();
                break;
            default:
                this.task.run();
                break;
        }
        // If the task throws, the exception propagates and no result is returned.
        return this.result;
    }
}
