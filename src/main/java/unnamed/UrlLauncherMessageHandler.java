/*
 * Routes each incoming Flutter basic-channel message and its reply to one of five static URL
 * launcher API handlers, selected by the kind byte fixed at construction. Kinds 0 to 3 each pick
 * one handler, and any other value falls through to the fifth.
 */
package unnamed;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugins.urllauncher.UrlLauncherApi;

public final class UrlLauncherMessageHandler implements BasicMessageChannel.MessageHandler {
    public final byte kind;
    public final UrlLauncherApi api;

    public UrlLauncherMessageHandler(UrlLauncherApi urlLauncherApi, byte kind) {
        this.kind = kind;
        this.api = urlLauncherApi;
    }

    @Override
    public final void onMessage(Object obj, BasicMessageChannel.Reply reply) {
        // The message and reply are forwarded unchanged, together with the stored API instance.
        switch (this.kind) {
            case 0:
                UrlLauncherApi.Companion.d(this.api, obj, reply);
                return;
            case 1:
                UrlLauncherApi.Companion.b(this.api, obj, reply);
                return;
            case 2:
                UrlLauncherApi.Companion.e(this.api, obj, reply);
                return;
            case 3:
                UrlLauncherApi.Companion.a(this.api, obj, reply);
                return;
            default:
                UrlLauncherApi.Companion.f(this.api, obj, reply);
                return;
        }
    }
}
