/*
 * Adapts a Kotlin one-argument function to a clear-credential-state result. Invoke casts its
 * argument to ClearCredentialStateResponse and forwards it to a static method of
 * CredentialProviderPlayServicesImpl, together with the cancellation signal, executor and callback
 * captured at construction.
 */
package unnamed;

import android.os.CancellationSignal;

import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.playservices.CredentialProviderPlayServicesImpl;

import com.google.android.gms.identitycredentials.ClearCredentialStateResponse;

import java.util.concurrent.Executor;

import kotlin.jvm.functions.Function1;

public final class ClearCredentialStateHandler implements Function1 {
    public final CancellationSignal cancellationSignal;
    public final Executor executor;
    public final CredentialManagerCallback callback;

    public ClearCredentialStateHandler(CancellationSignal cancellationSignal, Executor executor, CredentialManagerCallback credentialManagerCallback) {
        this.cancellationSignal = cancellationSignal;
        this.executor = executor;
        this.callback = credentialManagerCallback;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object object) {
        // The static method's return value becomes invoke's result. An argument of another type
        // fails the cast with ClassCastException, while null passes through the cast unchanged.
        return CredentialProviderPlayServicesImpl.$r8$lambda$nLqf08e3fIgSrrhjRatjutfw5fE(this.cancellationSignal, this.executor, callback, (ClearCredentialStateResponse) object);
    }
}
