package com.tordetra.core

/**
 * Result of probing one config.
 *
 * [delayMs]/[warmMs] are latencies in milliseconds. [warmMs] is null when no positive
 * warm delay was reported. A failed probe is kept rather than dropped: it carries a
 * null [delayMs] and a reason in [error].
 *
 * [answeredBy] is reported only when positive; `0` means it was not given.
 */
internal data class ConfigDelay(
  val delayMs: Long?,
  val warmMs: Long?,
  val error: String?,
  val answeredBy: Int = 0,
) {
  companion object {
    fun failed(error: String) = ConfigDelay(null, null, error)
  }
}
