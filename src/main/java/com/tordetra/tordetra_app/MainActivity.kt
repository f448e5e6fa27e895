/*
 * Hosts the Flutter UI and connects the native side to it. When the engine is configured it builds
 * the VPN, installer and geo-asset channel handlers, registers the VPN channel's three broadcast
 * receivers and initialises the watchdog. It also answers a small device-info channel directly,
 * without storing it. The channel objects live in nullable fields, so cleanUpFlutterEngine can
 * detach them and onActivityResult can hand the VPN consent answer back to the Dart call that is
 * waiting in the VPN channel.
 */
package com.tordetra.tordetra_app

import android.animation.ValueAnimator
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.provider.Settings

import androidx.core.content.ContextCompat

import com.tordetra.tordetra_app.channel.GeoAssetsChannel
import com.tordetra.tordetra_app.channel.InstallerChannel
import com.tordetra.tordetra_app.channel.VpnChannel
import com.tordetra.tordetra_app.platform.DeviceKind
import com.tordetra.tordetra_app.vpn.watchdog.VpnWatchdog

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class MainActivity : FlutterActivity() {

    private var vpnChannel: VpnChannel? = null
    private var installerChannel: InstallerChannel? = null
    private var geoAssetsChannel: GeoAssetsChannel? = null

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        // One VpnChannel instance is both the Dart call handler and the owner of the three
        // receivers registered below, so broadcasts and Dart calls meet in the same object.
        val vpn = VpnChannel(flutterEngine, this)
        vpn.methodChannel.setMethodCallHandler(vpn)
        // The service broadcasts are registered as not exported.
        ContextCompat.registerReceiver(
            applicationContext, vpn.stoppedReceiver,
            IntentFilter("com.tordetra.tordetra_app.action.VPN_STOPPED"), ContextCompat.RECEIVER_NOT_EXPORTED
        )
        // Start results echoed by the service arrive here; the swap receiver passes on only the
        // successful network swaps.
        ContextCompat.registerReceiver(applicationContext, vpn.swapReceiver, IntentFilter("com.tordetra.tordetra_app.action.VPN_START_RESULT"), ContextCompat.RECEIVER_NOT_EXPORTED)
        // Widget commands are relayed to Dart, and Dart must answer within the receiver's own
        // timeout.
        ContextCompat.registerReceiver(
            applicationContext, vpn.widgetCommandReceiver,
            IntentFilter("com.tordetra.tordetra_app.action.WIDGET_COMMAND"), ContextCompat.RECEIVER_NOT_EXPORTED
        )
        // The field is stored so that onActivityResult and cleanUpFlutterEngine reach this same
        // instance.
        vpnChannel = vpn
        // This runs after the VPN channel exists. VpnStartResultCallback checks
        // VpnWatchdog.initialized before it queues any pending start id.
        VpnWatchdog.init(applicationContext)
        val installer = InstallerChannel(flutterEngine, this)
        installer.methodChannel.setMethodCallHandler(installer)
        installerChannel = installer
        geoAssetsChannel = GeoAssetsChannel(flutterEngine, this).also {
            it.methodChannel.setMethodCallHandler(it)
        }
        // This device-info channel has no state. Every call goes to handleChannelCall together
        // with this activity.
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "com.tordetra.app/device")
            .setMethodCallHandler { call, result -> handleChannelCall(this, call, result) }
    }

    // Tear down the plugin channels we registered.
    override fun cleanUpFlutterEngine(flutterEngine: FlutterEngine) {
        // Only the VPN channel has a dispose step; the other two just drop their handlers. The
        // fields are nulled, so a later onActivityResult falls through to super.
        vpnChannel?.dispose(); vpnChannel = null
        installerChannel?.methodChannel?.setMethodCallHandler(null); installerChannel = null
        geoAssetsChannel?.methodChannel?.setMethodCallHandler(null); geoAssetsChannel = null
        super.cleanUpFlutterEngine(flutterEngine)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val vpn = vpnChannel
        // 42: the VPN consent request.
        if (vpn != null && requestCode == 42) {
            // The pending Dart result is taken and cleared before the reply. A second consent
            // result therefore cannot answer the same call twice, and a missing one is skipped.
            val pending = vpn.pendingResult
            vpn.pendingResult = null
            // Any result code other than RESULT_OK, including a dismissed dialog, replies false.
            val granted = resultCode == RESULT_OK
            pending?.success(granted)
            // VPN consent granted: ask for the notification permission now.
            if (granted) vpn.notificationPermission.requestPostNotificationsPermission()
        } else {
            // Other request codes, and results that arrive while no VPN channel exists, get the
            // default handling.
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object {
        @Suppress("TooGenericExceptionCaught", "ReturnCount")
        private fun handleChannelCall(activity: MainActivity, call: MethodCall, result: MethodChannel.Result) {
            when (call.method) {
                "isAndroidTv" -> {
                    val isTv = DeviceKind.isTelevision(activity)
                    result.success(isTv)
                }
                // System animator duration scale: 0.0 when animators are
                // disabled (API 26+), 1.0 when the setting can't be read.
                "animatorDurationScale" -> {
                    val animationsEnabled = try {
                        val scale = Settings.Global.getFloat(
                            activity.contentResolver,
                            Settings.Global.ANIMATOR_DURATION_SCALE,
                            1f,
                        )
                        // Example: a stored scale of 1.5 is returned as 1.5. On API 26 and later,
                        // if animators are globally disabled, 0.0 is returned instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                            !ValueAnimator.areAnimatorsEnabled()
                        ) 0.0 else scale.toDouble()
                    } catch (_: Throwable) {
                        1.0
                    }
                    result.success(animationsEnabled)
                }
                "openMailApp" -> {
                    try {
                        // This opens the main entry of whatever app handles the email category, so
                        // the user's own mail client starts in a new task.
                        val mail = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_EMAIL)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        activity.startActivity(mail)
                        result.success(true)
                    } catch (_: ActivityNotFoundException) {
                        // Both a missing mail app and a refused launch are reported as false, not
                        // as an error.
                        result.success(false)
                    } catch (_: SecurityException) {
                        result.success(false)
                    }
                }
                "getAndroidId" -> {
                    try {
                        // The value may be null; it is passed to Dart unchanged.
                        val id = Settings.Secure.getString(activity.contentResolver, Settings.Secure.ANDROID_ID)
                        result.success(id)
                    } catch (t: Throwable) {
                        // Any failure reaches Dart as ANDROID_ID_ERROR with the exception message.
                        result.error("ANDROID_ID_ERROR", t.message, null)
                    }
                }
                else -> result.notImplemented()
            }
        }
    }
}
