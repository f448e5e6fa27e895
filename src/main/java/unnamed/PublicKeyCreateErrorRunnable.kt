/*
 * Sends one of two fixed public key creation errors to the controller's callback when run. A kind
 * of 0 produces a DOM exception that wraps UnknownError, and any other byte produces
 * CreateCredentialUnknownException. Neither branch reads any state other than the controller.
 */
package unnamed

import androidx.credentials.playservices.controllers.identityauth.createpublickeycredential.CredentialProviderCreatePublicKeyCredentialController
import androidx.credentials.exceptions.CreateCredentialUnknownException
import androidx.credentials.exceptions.domerrors.UnknownError
import androidx.credentials.exceptions.publickeycredential.CreatePublicKeyCredentialDomException

/**
 * Reports a failed public key credential creation to the controller's callback.
 */
class PublicKeyCreateErrorRunnable(
    @JvmField val controller: CredentialProviderCreatePublicKeyCredentialController,
    @JvmField val kind: Byte
) : Runnable {
    override fun run() {
        when (kind) {
            0x00.toByte() -> {
                // Reports a DOM-level failure with UnknownError as its type and a fixed message
                // about null response bytes.
                controller.callback.onError(
                    CreatePublicKeyCredentialDomException(
                        UnknownError(),
                        "Upon handling create public key credential response, fido module giving null bytes indicating internal error"
                    )
                )
            }
            else -> {
                // The fallback for every nonzero kind reports a generic unknown exception with a
                // fixed message about launching the selector UI.
                controller.callback.onError(CreateCredentialUnknownException(
                    "Failed to launch the selector UI. Hint: ensure the `context` parameter is an Activity-based context."))
            }
        }
    }
}
