package com.tordetra.core

/**
 * Coarse reasons for failed config probes.
 */
internal object ProbeErrors {
  const val CERTIFICATE_REJECTED = "config probe certificate rejected"
  const val CERTIFICATE_NOT_VALID_NOW = "config probe certificate not valid at this device's time"

  /**
   * Reduces a raw probe error to one of a few coarse reasons, so the raw text is not
   * passed on.
   */
  fun coarse(raw: String): String {
    val text = raw.lowercase()
    return when {
      text.indexOf("x509:") >= 0 || text.indexOf("failed to verify certificate") >= 0 -> {
        // Expired and not-yet-valid certificates point at the device clock.
        val clockReason =
          text.indexOf("expired") >= 0 ||
            text.indexOf("not yet valid") >= 0
        if (clockReason) CERTIFICATE_NOT_VALID_NOW else CERTIFICATE_REJECTED
      }
      text.indexOf("timeout") >= 0 || text.indexOf("deadline") >= 0 -> "config probe timeout"
      text.indexOf("refused") >= 0 || text.indexOf("reset") >= 0 -> "config probe refused"
      else -> "no tunnel through config"
    }
  }
}
