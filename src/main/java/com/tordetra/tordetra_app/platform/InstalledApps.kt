/*
 * Builds lists of installed apps as string-keyed maps holding "package", "name", "system" and
 * "icon", sorted case-insensitively by name. listInstalled scans installed packages and keeps apps
 * other than ownPackage that request INTERNET, optionally dropping system apps and icons. resolve
 * looks up given package names and keeps unknown ones with placeholder values. Both use
 * drawableToBase64, which renders an icon as a square PNG of at most 96 pixels per side, returned
 * as unwrapped Base64.
 */
package com.tordetra.tordetra_app.platform

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.Base64
import java.io.ByteArrayOutputStream

class InstalledApps(
    val packageManager: PackageManager,
    val ownPackage: String,
) {
    fun listInstalled(
        includeSystem: Boolean,
        includeIcons: Boolean,
    ): ArrayList<Map<String, Any?>> {
        // GET_PERMISSIONS fills requestedPermissions for the INTERNET filter below; API 33 and
        // later take the flags-object overload instead.
        val packages =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                packageManager.getInstalledPackages(
                    PackageManager.PackageInfoFlags.of(PackageManager.GET_PERMISSIONS.toLong()),
                )
            } else {
                @Suppress("DEPRECATION")
                packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS)
            }

        val out = ArrayList<Map<String, Any?>>(packages.size)

        for (packageInfo in packages) {
            val packageName = packageInfo.packageName
            if (packageName == ownPackage) continue

            // Packages that declare no permissions at all are skipped, as are those whose list
            // lacks INTERNET.
            val requestedPermissions = packageInfo.requestedPermissions ?: continue
            if (!requestedPermissions.contains(android.Manifest.permission.INTERNET)) continue

            val applicationInfo = packageInfo.applicationInfo ?: continue
            val isSystem = (applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 0
            if (isSystem && !includeSystem) continue

            // If the label lookup throws, the package name becomes the display name; a failed icon
            // conversion leaves the icon null.
            val name =
                runCatching { packageManager.getApplicationLabel(applicationInfo).toString() }
                    .getOrDefault(packageName)
            val icon =
                if (includeIcons) {
                    runCatching { drawableToBase64(packageManager.getApplicationIcon(applicationInfo)) }
                        .getOrNull()
                } else {
                    null
                }

            out.add(
                mapOf(
                    "package" to packageName,
                    "name" to name,
                    "system" to isSystem,
                    "icon" to icon,
                ),
            )
        }

        // Lowercasing makes the order case-insensitive, so "alpha", "Beta", "zulu" stay in that
        // order instead of "Beta" coming first.
        out.sortBy { (it["name"] as? String)?.lowercase() ?: "" }
        return out
    }

    fun resolve(packageNames: List<String>): ArrayList<Map<String, Any?>> {
        val out = ArrayList<Map<String, Any?>>(packageNames.size)

        // Duplicates are dropped before lookup, so ["a", "a"] yields one entry.
        for (packageName in packageNames.toSet()) {
            val applicationInfo =
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        packageManager.getApplicationInfo(
                            packageName,
                            PackageManager.ApplicationInfoFlags.of(0),
                        )
                    } else {
                        @Suppress("DEPRECATION")
                        packageManager.getApplicationInfo(packageName, 0)
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    null
                }

            // Unknown packages still get an entry named after the package, not marked system and
            // without an icon, so every requested name appears in the result.
            if (applicationInfo == null) {
                out.add(
                    mapOf(
                        "package" to packageName,
                        "name" to packageName,
                        "system" to false,
                        "icon" to null,
                    ),
                )
                continue
            }

            val name =
                runCatching { packageManager.getApplicationLabel(applicationInfo).toString() }
                    .getOrDefault(packageName)
            val isSystem = (applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 0
            val icon =
                runCatching { drawableToBase64(packageManager.getApplicationIcon(applicationInfo)) }
                    .getOrNull()

            out.add(
                mapOf(
                    "package" to packageName,
                    "name" to name,
                    "system" to isSystem,
                    "icon" to icon,
                ),
            )
        }

        out.sortBy { (it["name"] as? String)?.lowercase() ?: "" }
        return out
    }

    companion object {
        fun drawableToBase64(drawable: Drawable): String {
            // Drawables without an intrinsic size report zero or less and fall back to 96.
            val originalWidth = drawable.intrinsicWidth.takeIf { it > 0 } ?: 96
            val originalHeight = drawable.intrinsicHeight.takeIf { it > 0 } ?: 96
            // The edge is the smallest of width, height and 96: a 48x64 icon gives 48, a 200x150
            // icon gives 96, and non-square sources are stretched to a square.
            val edge = minOf(originalWidth, originalHeight, 96)

            val bitmap =
                if (drawable is BitmapDrawable && drawable.bitmap != null) {
                    Bitmap.createScaledBitmap(drawable.bitmap, edge, edge, true)
                } else {
                    Bitmap.createBitmap(edge, edge, Bitmap.Config.ARGB_8888).also { created ->
                        val canvas = Canvas(created)
                        drawable.setBounds(0, 0, edge, edge)
                        drawable.draw(canvas)
                    }
                }

            val output = ByteArrayOutputStream()
            // PNG is lossless, so the quality value is ignored, and NO_WRAP keeps the Base64 on
            // one line.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)
            return Base64.encodeToString(output.toByteArray(), Base64.NO_WRAP)
        }
    }
}
