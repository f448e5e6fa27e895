package com.tordetra.core

import java.io.File

/**
 * Pure helpers for the downloadable geo database cache.
 */
internal object GeoDownloads {
  /** Pointer file inside the geo dir naming the live release directory. */
  const val POINTER_NAME = "active"

  /** Asset holding the release tag (12 digits) the bundled set came from. */
  const val BUNDLED_VERSION_ASSET = "geo/geo.version"

  const val DIR_NAME = "geo"
  val DATABASES = listOf("geoip.dat", "geosite.dat")

  private val TAG = Regex("""^\d{12}$""")

  fun isTag(value: String?): Boolean = value != null && TAG.matches(value)

  fun parseBundledTag(text: String?): String? = text?.trim()?.takeIf { isTag(it) }

  /** The per-release directory under [filesDir]. */
  fun releaseDir(
    filesDir: File,
    tag: String,
  ): File = File(File(filesDir, DIR_NAME), tag)

  /**
   * The tag of a usable downloaded geo set, or null when the bundled set should be used.
   * Usable = a well-formed `active` pointer whose tag is strictly newer than [bundledTag]
   * (when given) and whose release has all databases present and non-empty.
   */
  fun usableTag(
    filesDir: File,
    bundledTag: String?,
  ): String? {
    val dir = File(filesDir, DIR_NAME)
    val tag =
      runCatching { File(dir, POINTER_NAME).readText().trim() }
        .getOrNull()
        ?.takeIf { isTag(it) } ?: return null
    if (bundledTag != null && tag <= bundledTag) return null
    val release = File(dir, tag)
    if (DATABASES.any { File(release, it).let { f -> !f.isFile || f.length() <= 0L } }) return null
    return tag
  }
}
