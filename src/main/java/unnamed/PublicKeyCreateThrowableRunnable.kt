/*
 * Wraps a given throwable's message into a create-credential error and sends it to the
 * controller's callback when run. A kind of 0 selects the generic unknown exception, and any other
 * byte selects a DOM exception that wraps UnknownError.
 */
package unnamed

import androidx.credentials.exceptions.CreateCredentialUnknownException
import androidx.credentials.exceptions.domerrors.UnknownError
import androidx.credentials.exceptions.publickeycredential.CreatePublicKeyCredentialDomException
import androidx.credentials.playservices.controllers.identityauth.createpublickeycredential.CredentialProviderCreatePublicKeyCredentialController

/**
 * Reports [error] to the controller's callback as a create-credential failure.
 */
class PublicKeyCreateThrowableRunnable(
    @JvmField val controller: CredentialProviderCreatePublicKeyCredentialController,
    @JvmField val error: Throwable,
    @JvmField val kind: Byte
) : Runnable {
    override fun run() {
        when (this.kind) {
            0x00.toByte() -> {
                // Only the message is carried over, so a throwable with a null message yields an
                // exception with no message.
                controller.callback.onError(CreateCredentialUnknownException(error.message))
            }
            else -> {
                // Like the generic branch, this keeps only error.message and drops the throwable's
                // own type and cause.
                controller.callback.onError(
                    CreatePublicKeyCredentialDomException(
                        UnknownError(),
                        error.message
                    )
                )
            }
        }

    }
}
