/*
 * Serves the self-update channel, and every reply is sent synchronously on the calling thread. The
 * permission query and the settings screen both depend on API 26, where installing from unknown
 * sources became a per-app setting. For an install, the path argument goes through ordered checks:
 * non-empty, an .apk ending, then existence on disk. The first check that fails sends an error and
 * returns. Only after all checks pass is the file turned into a FileProvider content URI and
 * handed to a system installer activity, found by findInstallerPackage.
 */
package com.tordetra.tordetra_app.channel

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings

import androidx.core.content.FileProvider

import com.tordetra.tordetra_app.MainActivity

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.io.File

/**
 * Self-update channel (`com.tordetra.app/installer`).
 *
 * 1. canInstall — may this app request package installs?
 * 2. openInstallSettings — open the "install unknown apps" settings
 *    screen for this app.
 * 3. installApk(path) — hand the APK to the system package installer
 *    through our FileProvider (ACTION_VIEW, package archive).
 */
class InstallerChannel(
    engine: FlutterEngine,
    private val activity: MainActivity,
) : MethodChannel.MethodCallHandler {
    val methodChannel = MethodChannel(engine.dartExecutor.binaryMessenger, "com.tordetra.app/installer")

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "canInstall" -> result.success(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Before API 26 there is no per-app install permission, so true is returned.
                    activity.packageManager.canRequestPackageInstalls()
                } else {
                    true
                },
            )

            "openInstallSettings" -> {
                // The per-app screen is tried first and the global list second. Below API 26
                // nothing is opened and false is returned.
                val opened = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The package: URI points the settings screen at this app's own entry.
                    val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:${activity.packageName}")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    try {
                        activity.startActivity(intent)
                        true
                    } catch (_: Throwable) {
                        // Fall back to the global unknown-sources list.
                        try {
                            activity.startActivity(Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                            true
                        } catch (_: Throwable) {
                            false
                        }
                    }
                } else {
                    false
                }
                result.success(opened)
            }

            "installApk" -> {
                val path = call.argument<String?>("path")
                if (path.isNullOrEmpty()) {
                    result.error("BAD_ARGS", "path required", null)
                    return
                }
                // The extension check ignores case, so update.APK passes.
                if (!path.endsWith(".apk", ignoreCase = true)) {
                    result.error("BAD_ARGS", "not an APK: $path", null)
                    return
                }
                val file = File(path)
                if (!file.exists()) {
                    result.error("FILE_NOT_FOUND", "APK not found at $path", null)
                    return
                }
                try {
                    // The authority must match the FileProvider declared for this package, and the
                    // file must lie under one of its configured paths. Otherwise getUriForFile
                    // throws and the call replies INSTALL_FAILED.
                    val authority = "${activity.packageName}.fileprovider"
                    val uri = FileProvider.getUriForFile(activity, authority, file)
                    val intent = Intent(Intent.ACTION_VIEW).apply {
                        setDataAndType(uri, "application/vnd.android.package-archive")
                        // The read grant lets the installer open the content URI.
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    // Pin the installer package when one is found.
                    findInstallerPackage(intent)?.let { intent.setPackage(it) }
                    activity.startActivity(intent)
                    // Success means the installer activity was launched, not that the package was
                    // installed.
                    result.success(null)
                } catch (t: Throwable) {
                    result.error("INSTALL_FAILED", t.message, null)
                }
            }

            else -> result.notImplemented()
        }
    }

    // Resolve the system package that handles the install intent,
    // preferring one whose name ends in `.packageinstaller`.
    @Suppress("TooGenericExceptionCaught", "ReturnCount")
    private fun findInstallerPackage(intent: Intent): String? = try {
        val pm = activity.packageManager
        // API 33 needs the ResolveInfoFlags overload; older versions take the plain int flags.
        val handlers = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            pm.queryIntentActivities(intent, PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_SYSTEM_ONLY.toLong()))
        } else {
            @Suppress("DEPRECATION")
            pm.queryIntentActivities(intent, PackageManager.MATCH_SYSTEM_ONLY)
        }
        // Example: handlers from a.b and x.packageinstaller give x.packageinstaller. With no such
        // suffix the first package is used, and an empty list gives null, which leaves the intent
        // unpinned.
        val packages = handlers.mapNotNull { it.activityInfo?.packageName }.distinct()
        packages.firstOrNull { it.endsWith(".packageinstaller") } ?: packages.firstOrNull()
    } catch (_: Throwable) {
        null
    }
}
