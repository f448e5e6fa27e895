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
                TaskCompletionSource ts = this.taskSource;
                Map m = this.map;
                FlutterFirebaseMessagingPlugin.h(m, ts);
                break;
            case 1:
                TaskCompletionSource tsA1 = this.taskSource;
                Map mA1 = this.map;
                FlutterFirebaseMessagingPlugin.g(mA1, tsA1);
                break;
            case 2:
                TaskCompletionSource tsQ1 = this.taskSource;
                Map mQ1 = this.map;
                FlutterFirebaseMessagingPlugin.a(mQ1, tsQ1);
                break;
            default:
                TaskCompletionSource tsH1 = this.taskSource;
                Map mH1 = this.map;
                FlutterFirebaseMessagingPlugin.q(mH1, tsH1);
        }
    }
}
