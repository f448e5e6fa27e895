/*
 * Runnable that hands the same map and TaskCompletionSource to one FlutterFirebaseMessagingPlugin
 * static method picked by the type tag: h for 0, g for 1, a for 2.
 */
package unnamed;

import com.google.android.gms.tasks.TaskCompletionSource;

import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingPlugin;

import java.util.Map;

public final class FlutterMessagingTask implements Runnable {

    public final byte type;
    public final Map map;
    public final TaskCompletionSource taskSource;

    public FlutterMessagingTask(Map map, TaskCompletionSource taskSource, byte type) {
        this.type = type;
        this.map = map;
        this.taskSource = taskSource;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                FlutterFirebaseMessagingPlugin.h(map, taskSource);
                break;
            case 1:
                FlutterFirebaseMessagingPlugin.g(map, taskSource);
                break;
            case 2:
                FlutterFirebaseMessagingPlugin.a(map, taskSource);
                break;
            // Every other tag, negative bytes included, calls q.
            default:
                FlutterFirebaseMessagingPlugin.q(map, taskSource);
        }
    }
}
