package com.tordetra.core

import org.json.JSONArray
import org.json.JSONObject

/**
 * Converts batched config probe results into [ConfigDelay] values and channel reply entries.
 */
internal object PingBatchResults {
  /**
   * Parses the JSON results array, keeping exactly one slot per input so results stay
   * index-paired with the configs. A missing or non-success probe becomes
   * [ConfigDelay.failed] rather than being dropped.
   */
  fun parse(
    results: JSONArray?,
    size: Int,
  ): List<ConfigDelay> =
    List(size) { i ->
      val r = results?.optJSONObject(i)
      when {
        r == null -> ConfigDelay.failed("config probe failed")
        r.optBoolean("success", false) ->
          ConfigDelay(
            r.optLong("delay", 0L).coerceAtLeast(0),
            r.optLong("warmDelay", 0L).takeIf { it > 0 },
            null,
            r.optInt("answeredBy", 0).coerceAtLeast(0),
          )
        else -> ConfigDelay.failed(ProbeErrors.coarse(r.optString("error", "")))
      }
    }

  /**
   * Maps [outcomes] to channel reply entries. Keys are present only when measured; an
   * entry without a delay carries only an error. [size] pads a short [outcomes] so the
   * reply stays index-paired with the configs.
   */
  fun toChannelReply(
    size: Int,
    outcomes: List<ConfigDelay>,
  ): List<Map<String, Any>> =
    (0 until size).map { i ->
      val o = outcomes.getOrNull(i)
      val measured = o?.delayMs
      val warm = o?.warmMs
      when {
        measured == null -> mapOf("error" to (o?.error ?: "config probe failed"))
        else ->
          buildMap {
            put("delayMs", measured)
            if (warm != null) put("warmMs", warm)
            // Only a positive value is reported.
            val by = o?.answeredBy ?: 0
            if (by > 0) put("answeredBy", by)
          }
      }
    }
}
