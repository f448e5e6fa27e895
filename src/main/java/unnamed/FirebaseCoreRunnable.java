/*
 * Runnable that hands a name, a boolean flag and a TaskCompletionSource to a static
 * FlutterFirebaseCorePlugin method: a for variant 0, g for any other variant. The
 * TaskCompletionSource is passed along unchanged, so completing its Task is left to the called
 * method.
 */
package unnamed;

import com.google.android.gms.tasks.TaskCompletionSource;

import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin;

public final class FirebaseCoreRunnable
implements Runnable {
    public final byte variant;
    public final String name;
    public final boolean flag;
    public final TaskCompletionSource taskCompletionSource;

    public FirebaseCoreRunnable(String name, boolean flag, TaskCompletionSource taskCompletionSource, byte variant) {
        this.variant = variant;
        this.name = name;
        this.flag = flag;
        this.taskCompletionSource = taskCompletionSource;
    }

    @Override
    public final void run() {
        switch (this.variant) {
            default: {
                FlutterFirebaseCorePlugin.g(this.name, this.flag, this.taskCompletionSource);
                return;
            }
            case 0: 
        }
        FlutterFirebaseCorePlugin.a(this.name, this.flag, this.taskCompletionSource);
    }
}
