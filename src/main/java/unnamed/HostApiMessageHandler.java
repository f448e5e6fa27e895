/*
 * Routes incoming basic-channel messages to one of three FirebaseAppHostApi.Companion handlers.
 * The tag is chosen once by the constructor, and each handler receives the bound api, the message
 * and the reply.
 */
package unnamed;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugins.firebase.core.FirebaseAppHostApi;

public final class HostApiMessageHandler implements BasicMessageChannel.MessageHandler {
    public final byte tag;
    public final FirebaseAppHostApi api;

    public HostApiMessageHandler(FirebaseAppHostApi firebaseAppHostApi, byte tag) {
        this.tag = tag;
        this.api = firebaseAppHostApi;
    }

    @Override // io.flutter.plugin.common.BasicMessageChannel.MessageHandler
    public final void onMessage(Object obj, BasicMessageChannel.Reply reply) {
        // Tag 0 goes to c, tag 1 to g, and every other value to b. The reply object is passed on
        // untouched, so answering it is up to the chosen handler.
        switch (this.tag) {
            case 0:
                FirebaseAppHostApi.Companion.c(this.api, obj, reply);
                return;
            case 1:
                FirebaseAppHostApi.Companion.g(this.api, obj, reply);
                return;
            default:
                FirebaseAppHostApi.Companion.b(this.api, obj, reply);
                return;
        }
    }
}
