/*
 * Hands a stored credential-retrieval error to a CredentialManagerCallback when run, choosing by
 * kind whether a null exception is passed as is or replaced.
 */
package unnamed;

import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.exceptions.GetCredentialException;
import androidx.credentials.exceptions.GetCredentialUnknownException;

public final class CredentialErrorRunnable implements Runnable {
    public final byte kind;
    public final CredentialManagerCallback callback;
    public final GetCredentialException exception;

    public CredentialErrorRunnable(CredentialManagerCallback credentialManagerCallback, GetCredentialException getCredentialException, byte kind) {
        this.kind = kind;
        this.callback = credentialManagerCallback;
        this.exception = getCredentialException;
    }

    @Override
    public final void run() {
        // Kinds 0 and 1 forward the stored exception unchanged, even when it is null; any other
        // kind swaps a null for a GetCredentialUnknownException, so only there does the callback
        // always get a non-null error.
        switch (this.kind) {
            case 0:
                this.callback.onError(this.exception);
                break;
            case 1:
                this.callback.onError(this.exception);
                break;
            default:
                this.callback.onError(this.exception == null ? new GetCredentialUnknownException("No provider data returned") : this.exception);
                break;
        }
    }
}
