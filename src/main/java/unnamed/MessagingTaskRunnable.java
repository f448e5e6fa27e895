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
        switch (this.kind) {
            case 0:
                FlutterFirebaseMessagingPlugin flutterFirebaseMessagingPlugin = this.plugin;
                FlutterFirebaseMessagingPlugin.u(flutterFirebaseMessagingPlugin, this.taskCompletionSource);
                break;
            case 1:
                FlutterFirebaseMessagingPlugin flutterFirebaseMessagingPlugin2 = this.plugin;
                FlutterFirebaseMessagingPlugin.c(flutterFirebaseMessagingPlugin2, this.taskCompletionSource);
                break;
            case 2:
                FlutterFirebaseMessagingPlugin flutterFirebaseMessagingPlugin3 = this.plugin;
                FlutterFirebaseMessagingPlugin.f(flutterFirebaseMessagingPlugin3, this.taskCompletionSource);
                break;
            default:
                FlutterFirebaseMessagingPlugin flutterFirebaseMessagingPlugin4 = this.plugin;
                FlutterFirebaseMessagingPlugin.r(flutterFirebaseMessagingPlugin4, this.taskCompletionSource);
                break;
        }
    }
}
