/*
 * Message handler for a Flutter BasicMessageChannel that routes each incoming message and its
 * reply object to one of six static GoogleSignInApi.Companion methods. The variant selects the
 * method: 0 uses f, 1 uses e, 2 uses b, 3 uses h, 4 uses g, and any other value uses i. The
 * handler neither decodes the message nor replies itself; the chosen method receives the api, the
 * raw message and the reply.
 */
package unnamed;

import android.content.pm.PackageManager;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugins.googlesignin.GoogleSignInApi;

public final class GoogleSignInMessageHandler
implements BasicMessageChannel.MessageHandler {
    public final byte variant;
    public final GoogleSignInApi api;

    public GoogleSignInMessageHandler(GoogleSignInApi googleSignInApi, byte variant) {
        this.variant = variant;
        this.api = googleSignInApi;
    }

    @Override
    public final void onMessage(Object object, BasicMessageChannel.Reply reply) {
        switch (this.variant) {
            default: {
                GoogleSignInApi.Companion.i(this.api, object, reply);
                return;
            }
            case 4: {
                GoogleSignInApi.Companion.g(this.api, object, reply);
                return;
            }
            case 3: {
                GoogleSignInApi.Companion.h(this.api, object, reply);
                return;
            }
            case 2: {
                GoogleSignInApi.Companion.b(this.api, object, reply);
                return;
            }
            case 1: {
                GoogleSignInApi.Companion.e(this.api, object, reply);
                return;
            }
            case 0: 
        }
        GoogleSignInApi.Companion.f(this.api, object, reply);
    }
}
