/*
 * Two Time values are equal exactly when their millisecond counts match, and hashing uses the same
 * field.
 */
package com.google.firebase.sessions

import kotlinx.serialization.Serializable

/** Represents time as milliseconds, with derived microseconds and seconds. */
@Serializable
internal class Time(
  val ms: Long
) {
  val us: Long = ms * 1000
  /**
   * Integer division truncates toward zero, so 1999 ms gives 1 second.
   */
  val seconds: Long = ms / 1000

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is Time) return false
    return ms == other.ms
  }

  override fun hashCode(): Int = ms.hashCode()

  override fun toString(): String = "Time(ms=$ms)"
}
