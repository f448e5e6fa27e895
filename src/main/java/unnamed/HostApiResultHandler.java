/*
 * Completes a basic-channel reply from a Kotlin Result. Invoke casts its argument to Result and
 * passes it, with the stored reply, to one of twenty-four static Companion helpers chosen by tag,
 * then returns whatever that helper returns. Tags 0 to 2 go to FirebaseAppHostApi, 3 to 5 to
 * FirebaseCoreHostApi, 6 to 15 to FirebaseCrashlyticsHostApi, 16 to 20 to GoogleSignInApi, and 21,
 * 22 and any other value to ImagePickerApi.
 */
package unnamed;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugins.firebase.core.FirebaseAppHostApi;
import io.flutter.plugins.firebase.core.FirebaseCoreHostApi;
import io.flutter.plugins.firebase.crashlytics.generated.FirebaseCrashlyticsHostApi;
import io.flutter.plugins.googlesignin.GoogleSignInApi;
import io.flutter.plugins.imagepicker.ImagePickerApi;

import kotlin.Result;
import kotlin.jvm.functions.Function1;

public final class HostApiResultHandler implements Function1 {
    public final byte tag;
    public final BasicMessageChannel.Reply reply;

    public HostApiResultHandler(BasicMessageChannel.Reply reply, byte tag) {
        this.tag = tag;
        this.reply = reply;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object object) {
        // The cast runs before the switch, so a non-Result argument throws ClassCastException
        // whatever the tag.
        Result result = (Result) object;
        switch (this.tag) {
            case 0:
                return FirebaseAppHostApi.Companion.a(reply, result);
            case 1:
                return FirebaseAppHostApi.Companion.f(reply, result);
            case 2:
                return FirebaseAppHostApi.Companion.d(reply, result);
            case 3:
                // The FirebaseCoreHostApi helpers start at tag 3. Renumbering or reordering cases
                // changes which helper each existing tag value reaches.
                return FirebaseCoreHostApi.Companion.b(reply, result);
            case 4:
                return FirebaseCoreHostApi.Companion.f(reply, result);
            case 5:
                return FirebaseCoreHostApi.Companion.g(reply, result);
            case 6:
                // Tags 6 through 15 all target FirebaseCrashlyticsHostApi, each with a different
                // helper.
                return FirebaseCrashlyticsHostApi.Companion.b(reply, result);
            case 7:
                return FirebaseCrashlyticsHostApi.Companion.u(reply, result);
            case 8:
                return FirebaseCrashlyticsHostApi.Companion.i(reply, result);
            case 9:
                return FirebaseCrashlyticsHostApi.Companion.f(reply, result);
            case 10:
                return FirebaseCrashlyticsHostApi.Companion.g(reply, result);
            case 11:
                return FirebaseCrashlyticsHostApi.Companion.p(reply, result);
            case 12:
                return FirebaseCrashlyticsHostApi.Companion.l(reply, result);
            case 13:
                return FirebaseCrashlyticsHostApi.Companion.t(reply, result);
            case 14:
                return FirebaseCrashlyticsHostApi.Companion.c(reply, result);
            case 15:
                return FirebaseCrashlyticsHostApi.Companion.s(reply, result);
            case 16:
                // Tags 16 through 20 target GoogleSignInApi.
                return GoogleSignInApi.Companion.l(reply, result);
            case 17:
                return GoogleSignInApi.Companion.j(reply, result);
            case 18:
                return GoogleSignInApi.Companion.k(reply, result);
            case 19:
                return GoogleSignInApi.Companion.d(reply, result);
            case 20:
                return GoogleSignInApi.Companion.a(reply, result);
            case 21:
                return ImagePickerApi.Companion.c(reply, result);
            case 22:
                return ImagePickerApi.Companion.f(reply, result);
            // Any tag not matched above, including 23 and every negative byte value, reaches
            // ImagePickerApi.Companion.e.
            default:
                return ImagePickerApi.Companion.e(reply, result);
        }
    }
}
