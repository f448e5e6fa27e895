/*
 * Adapts a Kotlin one-argument function to a credential result. Each invoke casts its argument to
 * Boolean and passes it to a static method of CredentialProviderPlayServicesImpl, together with
 * the cancellation signal, executor and callback captured at construction, and returns that
 * method's value.
 */
package unnamed;

import android.os.CancellationSignal;

import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.playservices.CredentialProviderPlayServicesImpl;

import java.util.concurrent.Executor;

import kotlin.jvm.functions.Function1;

public final class BooleanCredentialResultHandler implements Function1 {
    public final CancellationSignal cancellationSignal;
    public final Executor executor;
    public final CredentialManagerCallback callback;

    public BooleanCredentialResultHandler(CancellationSignal cancellationSignal, Executor executor, CredentialManagerCallback credentialManagerCallback) {
        this.cancellationSignal = cancellationSignal;
        this.executor = executor;
        this.callback = credentialManagerCallback;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object object) {
        // A non-Boolean argument fails the cast with ClassCastException before the call is made,
        // and the three fields are passed in constructor order.
        return CredentialProviderPlayServicesImpl.$r8$lambda$pdpGIYvPEfq_hpYnJSMZXGd3BSQ(this.cancellationSignal, this.executor, callback, (Boolean) object);
    }
}
