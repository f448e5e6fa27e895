/*
 * Runs one of four static methods of FlutterFirebaseMessagingPlugin, picked by kind, passing the
 * plugin and the TaskCompletionSource as given. The completion source is not touched here, so
 * completing its task is left to whichever method runs.
 */
package unnamed;

import com.google.android.gms.tasks.TaskCompletionSource;

import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingPlugin;

public final class MessagingTaskRunnable implements Runnable {
    public final byte kind;
    public final FlutterFirebaseMessagingPlugin plugin;
    public final TaskCompletionSource taskCompletionSource;

    public MessagingTaskRunnable(FlutterFirebaseMessagingPlugin flutterFirebaseMessagingPlugin, TaskCompletionSource taskCompletionSource, byte kind) {
        this.kind = kind;
        this.plugin = flutterFirebaseMessagingPlugin;
        this.taskCompletionSource = taskCompletionSource;
    }

    @Override
    public final void run() {
        // Kinds 0, 1 and 2 call u, c and f; every other value, not only 3, falls through to r.
        switch (this.kind) {
            case 0:
                FlutterFirebaseMessagingPlugin.u(plugin, this.taskCompletionSource);
                break;
            case 1:
                FlutterFirebaseMessagingPlugin.c(plugin, this.taskCompletionSource);
                break;
            case 2:
                FlutterFirebaseMessagingPlugin.f(plugin, this.taskCompletionSource);
                break;
            default:
                FlutterFirebaseMessagingPlugin.r(plugin, this.taskCompletionSource);
                break;
        }
    }
}
