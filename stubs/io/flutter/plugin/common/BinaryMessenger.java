// Stand-in for Flutter's channel messenger. Instead of encoded messages it passes method calls:
// callPlatform plays a Dart call into the handler a channel registered, and every call the app
// makes to Dart goes to the dart side, which by default answers notImplemented, as an app with
// no Dart handler does.
package io.flutter.plugin.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BinaryMessenger {
    /** The Dart end of the channels. */
    public interface DartSide {
        void onCall(String channel, MethodCall call, MethodChannel.Result reply);
    }

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new ConcurrentHashMap<>();
    private volatile DartSide dartSide = (channel, call, reply) -> {
        if (reply != null) reply.notImplemented();
    };

    void setHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) handlers.remove(channel); else handlers.put(channel, handler);
    }

    void callDart(String channel, MethodCall call, MethodChannel.Result reply) {
        dartSide.onCall(channel, call, reply);
    }

    public void setDartSide(DartSide side) {
        dartSide = side;
    }

    /** Delivers a Dart call to the channel's handler; a channel without one answers notImplemented. */
    public void callPlatform(String channel, String method, Object arguments, MethodChannel.Result reply) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) reply.notImplemented();
        else handler.onMethodCall(new MethodCall(method, arguments), reply);
    }
}
