package com.tordetra.core

import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/**
 * Copy logic for the geo database cache — see [ensure].
 *
 * Each target is written through its own staging file, and only a completed copy is
 * renamed over the target. Stamping is separate and conservative — [Result.failed]
 * non-empty means the stamp is never written, so a later call re-tries only what failed
 * (a valid target is skipped via the length check).
 */
internal object GeoAssetCopy {
  class Result(
    val copied: List<String>,
    val failed: Map<String, String>,
  )

  /** Per-target staging suffix. Stale ones from a crashed run are swept, not trusted. */
  const val TEMP_SUFFIX = ".tmp"

  /** Marker file in the target dir holding the stamp of the last fully successful copy. */
  const val STAMP_FILE = ".stamp"

  /** A staging file older than this is treated as left over from a dead run and deleted. */
  const val STALE_TEMP_MS = 10L * 60 * 1000

  /** Unique neighbour of [target] for one copy attempt (crash leftovers get swept). */
  private fun newTempFor(target: File): File =
    File.createTempFile("${target.name}.", TEMP_SUFFIX, target.parentFile)

  /** Deletes staging files in [dir] older than [STALE_TEMP_MS]. */
  private fun sweepDeadTemps(
    dir: File,
    now: Long,
  ) {
    val dropped = dir.listFiles { f -> f.isFile && f.name.endsWith(TEMP_SUFFIX) } ?: return
    for (f in dropped) {
      if (now - f.lastModified() > STALE_TEMP_MS) {
        f.delete()
      }
    }
  }

  /**
   * Writes [target] through a fresh staging file that is renamed over it; the staging
   * file does not outlive the call.
   */
  private fun writeAtomically(
    target: File,
    write: (OutputStream) -> Unit,
  ) {
    val temp = newTempFor(target)
    try {
      temp.outputStream().use { write(it) }
      if (!temp.renameTo(target)) {
        throw IOException("rename ${temp.name} -> ${target.name} failed")
      }
    } finally {
      if (temp.exists()) {
        temp.delete()
      }
    }
  }

  /**
   * Copies each [names] entry from [open] into [dir] (atomically) unless the stamp
   * matches [stamp] and the target is a non-empty file, then writes [stamp] when it
   * changed and nothing failed. [open] returns null for a missing asset, which is skipped.
   */
  fun ensure(
    dir: File,
    names: List<String>,
    stamp: String,
    open: (String) -> InputStream?,
  ): Result {
    if (!dir.exists()) {
      dir.mkdirs()
    }
    sweepDeadTemps(dir, System.currentTimeMillis())
    val stampFile = File(dir, STAMP_FILE)
    // A missing or unreadable stamp counts as not matching.
    val fresh = runCatching { stampFile.readText() }.getOrNull() == stamp
    val copied = mutableListOf<String>()
    val failed = mutableMapOf<String, String>()
    for (name in names) {
      val target = File(dir, name)
      if (!fresh || !target.isFile || target.length() <= 0L) {
        try {
          open(name)?.use { src -> writeAtomically(target) { dst -> src.copyTo(dst) } }
            ?: continue
          copied += name
        } catch (e: Exception) {
          failed[name] = e.message ?: e.javaClass.simpleName
        }
      }
    }
    // Only a fully successful copy is stamped. A failed stamp write only means the next
    // call checks the targets again, so it is ignored.
    if (!fresh && failed.isEmpty()) {
      @Suppress("SwallowedException")
      runCatching { writeAtomically(stampFile) { out -> out.write(stamp.toByteArray()) } }
    }
    return Result(copied, failed)
  }
}
