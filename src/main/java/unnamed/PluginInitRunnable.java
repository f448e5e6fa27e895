/*
 * Hands a FirebaseApp and a TaskCompletionSource to one Flutter Firebase setup step: kind 0 runs
 * FlutterFirebaseMessagingPlugin.s, and any other kind runs FlutterFirebasePluginRegistry.b.
 */
package unnamed;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import io.flutter.plugins.firebase.core.FlutterFirebasePluginRegistry;
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingPlugin;

public final class PluginInitRunnable implements Runnable {
    public final byte kind;
    /**
     * The same source goes to whichever step runs, so whoever holds its Task waits on that step.
     */
    public final TaskCompletionSource source;
    public final FirebaseApp app;

    public PluginInitRunnable(FirebaseApp app, TaskCompletionSource source, byte kind) {
        this.kind = kind;
        this.app = app;
        this.source = source;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                FlutterFirebaseMessagingPlugin.s(app, source);
                return;
            default:
                FlutterFirebasePluginRegistry.b(app, source);
        }
    }
}
