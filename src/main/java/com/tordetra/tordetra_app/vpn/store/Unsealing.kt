package com.tordetra.tordetra_app.vpn.store

/** How an unseal ended. */
enum class Unsealing {
    /** The plaintext was read back. */
    OPENED,

    /** The key is gone or the text does not open with it: it can never be read again. */
    LOST,

    /** The key store failed this time; the text may still open later. */
    UNAVAILABLE,
}
