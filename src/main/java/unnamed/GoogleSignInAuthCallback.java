/*
 * Function1 that receives an AuthorizationResult and passes it to the static
 * GoogleSignInPlugin.Delegate.a, together with the flag, delegate and callback captured at
 * construction. It returns whatever that method returns.
 */
package unnamed;

import com.google.android.gms.auth.api.identity.AuthorizationResult;

import io.flutter.plugins.googlesignin.GoogleSignInPlugin;

import kotlin.jvm.functions.Function1;

public final class GoogleSignInAuthCallback
implements Function1 {
    public final boolean flag;
    public final GoogleSignInPlugin.Delegate delegate;
    public final Function1 callback;

    public GoogleSignInAuthCallback(boolean flag, GoogleSignInPlugin.Delegate delegate, Function1 function1) {
        this.flag = flag;
        this.delegate = delegate;
        this.callback = function1;
    }

    @Override
    public final Object invoke(Object object) {
        // The cast rejects any argument that is not an AuthorizationResult, before the delegate is
        // reached.
        object = (AuthorizationResult)object;
        return GoogleSignInPlugin.Delegate.a(this.flag, this.delegate, callback, (AuthorizationResult)object);
    }
}
