/*
 * Runnable that either runs a wrapped task after setting a thread priority (kind 0) or passes an
 * int to a camera capture callback (kind 1). Each constructor fixes its kind and stores the int as
 * the argument.
 */
package unnamed;

import androidx.camera.core.impl.CameraCaptureCallback;

public final class PriorityTaskRunnable implements Runnable {
    public final byte kind;
    public final Object target;
    public final int argument;

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Runs the task with the given thread priority.
                Runnable runnable = (Runnable) this.target;
                // setThreadPriority changes the thread that calls run, and the new priority stays
                // in effect after the task returns.
                android.os.Process.setThreadPriority(this.argument);
                runnable.run();
                return;
            default:
                ((CameraCaptureCallback) this.target).a(this.argument);
                return;
        }
    }

    public PriorityTaskRunnable(int argument, Runnable runnable) {
        this.kind = (byte) 0;
        this.argument = argument;
        this.target = runnable;
    }

    public PriorityTaskRunnable(CameraCaptureCallback cameraCaptureCallback, int argument) {
        this.kind = (byte) 1;
        this.target = cameraCaptureCallback;
        this.argument = argument;
    }
}
