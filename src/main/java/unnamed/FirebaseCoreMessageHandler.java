/*
 * Routes each incoming Flutter basic-channel message and its reply to one of three static Firebase
 * core host API handlers, chosen by the kind byte given at construction. Kinds 0 and 1 each pick a
 * specific handler, and any other value falls through to the third.
 */
package unnamed;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugins.firebase.core.FirebaseCoreHostApi;

public final class FirebaseCoreMessageHandler implements BasicMessageChannel.MessageHandler {
    public final byte kind;
    public final FirebaseCoreHostApi api;

    public FirebaseCoreMessageHandler(FirebaseCoreHostApi firebaseCoreHostApi, byte kind) {
        this.kind = kind;
        this.api = firebaseCoreHostApi;
    }

    @Override
    public final void onMessage(Object obj, BasicMessageChannel.Reply reply) {
        // Each message and reply is passed on unchanged, together with the stored API instance.
        switch (this.kind) {
            case 0:
                FirebaseCoreHostApi.Companion.c(this.api, obj, reply);
                return;
            case 1:
                FirebaseCoreHostApi.Companion.a(this.api, obj, reply);
                return;
            default:
                FirebaseCoreHostApi.Companion.d(this.api, obj, reply);
                return;
        }
    }
}
