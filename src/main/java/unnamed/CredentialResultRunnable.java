/*
 * Runnable that, when run, passes the stored GetCredentialResponse to the callback's onResult;
 * both switch branches make the same call, so the type tag does not change what happens.
 */
package unnamed;

import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.GetCredentialResponse;

public final class CredentialResultRunnable implements Runnable {

    public final byte type;
    public final CredentialManagerCallback callback;
    public final GetCredentialResponse response;

    public CredentialResultRunnable(
            CredentialManagerCallback callback, GetCredentialResponse response, byte type) {
        this.type = type;
        this.callback = callback;
        this.response = response;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                callback.onResult(response);
                break;
            default:
                callback.onResult(response);
        }
    }
}
