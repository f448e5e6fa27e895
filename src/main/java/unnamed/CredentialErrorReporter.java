/*
 * Runnable that reports a credential-creation error to the callback returned by the controller's
 * d(). Variant 0 passes the stored exception exactly as given, including null. Any other variant
 * first replaces a null exception with a CreateCredentialUnknownException carrying "Unexpected
 * configuration error".
 */
package unnamed;

import androidx.credentials.exceptions.CreateCredentialException;
import androidx.credentials.exceptions.CreateCredentialUnknownException;
import androidx.credentials.playservices.controllers.identitycredentials.createdigitalcredential.CreateDigitalCredentialController;

public final class CredentialErrorReporter
implements Runnable {
    public final byte variant;
    public final CreateDigitalCredentialController controller;
    public final CreateCredentialException exception;

    public CredentialErrorReporter(CreateDigitalCredentialController createDigitalCredentialController, CreateCredentialException createCredentialException, byte variant) {
        this.variant = variant;
        this.controller = createDigitalCredentialController;
        this.exception = createCredentialException;
    }

    @Override
    public final void run() {
        switch (this.variant) {
            default: {
                CreateCredentialException createCredentialException = this.exception;
                if (createCredentialException == null) {
                    createCredentialException = new CreateCredentialUnknownException("Unexpected configuration error");
                }
                this.controller.d().onError(createCredentialException);
                return;
            }
            case 0: 
        }
        // Variant 0 does no null substitution, so onError may receive null here.
        this.controller.d().onError(exception);
    }
}
