/*
 * Drives MainActivity's method channels as Dart would, through DartPlayer, on a phone that Phone
 * sets up fresh before each test, and checks the replies and the state they leave behind. Most
 * calls go through dart.call, which pumps the looper and delivers started services' intents until
 * a reply comes. The tests that must hold the service back, or answer a dialog first, call the
 * messenger directly. A local HTTP server gives delay measurements a target; it is started in
 * setUp and stopped after each test.
 */
package com.tordetra.tordetra_app.channel

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.os.Looper
import com.sun.net.httpserver.HttpServer
import com.tordetra.start.DartPlayer
import com.tordetra.start.Phone
import com.tordetra.tordetra_app.MainActivity
import com.tordetra.tordetra_app.platform.PhysicalLink
import com.tordetra.tordetra_app.vpn.TordeTraService
import com.tordetra.tordetra_app.vpn.store.LastVpnConfigStore
import java.io.File
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService

@RunWith(RobolectricTestRunner::class)
class VpnChannelTest {
    private val vpn = "com.tordetra.app/vpn"
    /**
     * The quotes are escaped so the config can sit inside a JSON string in a call line; the app
     * receives it as a plain JSON string.
     */
    private val good = """{\"outbounds\":[{\"protocol\":\"freedom\"}]}"""
    private lateinit var activity: MainActivity
    private lateinit var dart: DartPlayer
    /**
     * Port 0 lets the system pick a free loopback port, which is read later through
     * http.address.port.
     */
    private val http: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    @Before
    fun setUp() {
        Phone.setUp()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        dart = DartPlayer(activity)
        // Every path gets a 204; a length of -1 means no body is sent.
        http.createContext("/") { it.sendResponseHeaders(204, -1); it.close() }
        http.start()
    }

    @After
    fun tearDown() = http.stop(0)

    @Test
    fun startVpnBringsTheTunnelUpAndStopVpnTellsDart() {
        // The reply is success true once the service is running. By then the snapshot is saved
        // with its label, and the watchdog preference records that the VPN is wanted on.
        assertEquals("success true", dart.call("""$vpn startVpn {"configJson":"$good","serverLabel":"Home","subscriptionId":7,"bypassLocalNetwork":true}"""))
        assertTrue(TordeTraService.running)
        assertEquals("Home", LastVpnConfigStore.loadSnapshot(activity)!!.serverLabel)
        assertTrue(activity.getSharedPreferences("rvpn_watchdog", 0).getBoolean("vpn_desired_on", false))
        // Another server re-raises the tunnel: its old VPN network is lost, which is no cause to restore.
        assertEquals("success true", dart.call("""$vpn startVpn {"configJson":"$good","serverLabel":"Work"}"""))
        // done is always false, so this only lets two seconds of queued work and clock time run.
        Phone.pumpUntil(2_000) { false }
        assertFalse(activity.getSharedPreferences("rvpn_watchdog", 0).getString("events", "")!!.contains("restore attempt"))
        assertEquals("success true", dart.call("$vpn stopVpn"))
        // Waits for the app's first call to Dart after the stop.
        Phone.pumpUntil { dart.received.isNotEmpty() }
        // The only call the app made to Dart is vpnStopped, with null arguments, and the wanted-on
        // flag is now cleared.
        assertEquals(listOf("$vpn vpnStopped null"), dart.received)
        assertFalse(TordeTraService.running)
        assertFalse(activity.getSharedPreferences("rvpn_watchdog", 0).getBoolean("vpn_desired_on", true))
    }

    @Test
    fun aStartTheCoreRefusesOrThatNeverReportsIsAnError() {
        // The core's refusal comes back as CORE_START_FAILED with the core's own message. A call
        // with no configJson is rejected with BAD_ARGS instead.
        assertEquals("error CORE_START_FAILED infra/conf: the config has no outbounds", dart.call("""$vpn startVpn {"configJson":"{}"}"""))
        assertEquals("error BAD_ARGS configJson required", dart.call("$vpn startVpn {}"))

        var answer: String? = null
        // The messenger is called directly because dart.call pumps through Phone, which would
        // deliver the service's start intent.
        activity.flutterEngine!!.dartExecutor.binaryMessenger.callPlatform(vpn, "startVpn", mapOf("configJson" to good), object : io.flutter.plugin.common.MethodChannel.Result {
            override fun success(result: Any?) { answer = "success" }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { answer = errorCode }
            override fun notImplemented() {}
        })
        // The service never gets its intent.
        val deadline = System.currentTimeMillis() + 10_000
        // Only the main looper is idled here, never Phone.pump, so the start intent stays
        // undelivered. The loop ends once the intent is queued or after 10 s.
        while (shadowOf(Phone.app).peekNextStartedService() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // The intent is dropped and the looper clock moves 21 s ahead with no service answering;
        // the reply expected then is CORE_START_TIMEOUT.
        shadowOf(Phone.app).clearStartedServices()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21))
        assertEquals("CORE_START_TIMEOUT", answer)
    }

    @Test
    fun prepareVpnAsksForConsentWhenNeeded() {
        // Phone.setUp made the prepare result null, so no consent is needed and the reply comes at
        // once.
        assertEquals("success true", dart.call("$vpn prepareVpn"))
        // From here on, prepare returns an intent, so the app must ask for consent.
        ShadowVpnService.setPrepareResult(Intent("android.net.vpn.CONFIRM"))
        for ((code, reply) in listOf(Activity.RESULT_CANCELED to "success false", Activity.RESULT_OK to "success true")) {
            var answer: String? = null
            // The messenger is called directly because the reply comes only after the consent
            // activity returns its result, which happens below.
            activity.flutterEngine!!.dartExecutor.binaryMessenger.callPlatform(vpn, "prepareVpn", null, object : io.flutter.plugin.common.MethodChannel.Result {
                override fun success(result: Any?) { answer = "success $result" }
                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {}
                override fun notImplemented() {}
            })
            // The consent screen is started for a result with request code 42. A cancelled result
            // answers false, and an OK result answers true.
            val asked = shadowOf(activity).nextStartedActivityForResult
            assertEquals(42, asked.requestCode)
            shadowOf(activity).receiveResult(asked.intent, code, null)
            assertEquals(reply, answer)
        }
        // Asking for consent also requested the notification permission.
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
    }

    @Test
    fun probesLeaveThroughThePhysicalNetwork() {
        ServerSocket(47321, 1, java.net.InetAddress.getByName("127.0.0.1")).use {
            assertEquals("success true", dart.call("$vpn probePhysicalLink"))
        }
        assertEquals("success false", dart.call("$vpn probePhysicalLink"))
        assertEquals("success [\"127.0.0.1\"]", dart.call("""$vpn resolveOnPhysicalNetwork {"host":"localhost"}"""))
        val url = "http://127.0.0.1:${http.address.port}/"
        val cm = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The single internet network is the Wi-Fi one that Phone.uplink added. Its count of bound
        // sockets shows which requests went through it.
        val wifi = PhysicalLink.findInternetNetworks(cm).single()
        val bound = shadowOf(wifi).boundSocketCount()
        // Each config gets its own entry, in order: the good one gets a delay and a warm time, and
        // the empty one gets an error. With the VPN down, no socket is bound to Wi-Fi.
        val delays = dart.call("""$vpn measureConfigDelays {"configs":["$good","{}"],"timeoutSeconds":2,"url":"$url"}""")!!
        assertTrue(delays, Regex("""success \[\{"delayMs":\d+,"warmMs":\d+},\{"error":"no tunnel through config"}]""").matches(delays))
        assertEquals(bound, shadowOf(wifi).boundSocketCount())

        dart.call("""$vpn startVpn {"configJson":"$good"}""")
        // With the tunnel up, the measurement binds its sockets to the physical network.
        assertTrue(dart.call("""$vpn measureConfigDelays {"configs":["$good"],"url":"$url"}""")!!.startsWith("success [{\"delayMs\""))
        // The timed request and the warm one, each on its own socket.
        assertEquals(bound + 2, shadowOf(wifi).boundSocketCount())
        // With no physical network left, the measurement fails with NO_PHYSICAL_NETWORK, the probe
        // answers false and resolving gives an empty list.
        shadowOf(cm).clearAllNetworks()
        assertEquals("error NO_PHYSICAL_NETWORK no network to probe past the tunnel", dart.call("""$vpn measureConfigDelays {"configs":["$good"],"url":"$url"}"""))
        assertEquals("success false", dart.call("$vpn probePhysicalLink"))
        assertEquals("success []", dart.call("""$vpn resolveOnPhysicalNetwork {"host":"localhost"}"""))
    }

    @Test
    fun theNetworkPlanAndTheSavedConfigAreKeptAndForgotten() {
        val snapshot = """{"configJson":"$good","subscriptionId":3,"disallowedPackages":["com.bank"]}"""
        // A plan holding a snapshot is sealed into network_plan.sealed and reported as "written".
        // Wiping removes that file, and a plan with only a revision is reported as "cleared".
        assertEquals("success \"written\"", dart.call("""$vpn saveNetworkPlan {"wifi":$snapshot,"revision":2}"""))
        assertTrue(File(activity.filesDir, "network_plan.sealed").exists())
        assertEquals("success true", dart.call("$vpn wipeNetworkPlan"))
        assertFalse(File(activity.filesDir, "network_plan.sealed").exists())
        assertEquals("success \"cleared\"", dart.call("""$vpn saveNetworkPlan {"revision":3}"""))

        dart.call("""$vpn startVpn {"configJson":"$good"}""")
        // forgetVpnConfig removes the saved last config, so loading it gives null.
        assertEquals("success true", dart.call("$vpn forgetVpnConfig"))
        assertNull(LastVpnConfigStore.loadSnapshot(activity))
    }

    @Test
    fun appsAreListedAndResolved() {
        val pm = shadowOf(activity.packageManager)
        // Two packages that ask for INTERNET are installed, one of them flagged as a system app.
        // No label is set, so each name is its package name.
        for ((name, flags) in listOf("com.browser" to 0, "com.system" to ApplicationInfo.FLAG_SYSTEM)) {
            pm.installPackage(PackageInfo().apply {
                packageName = name
                requestedPermissions = arrayOf(Manifest.permission.INTERNET)
                applicationInfo = ApplicationInfo().apply { packageName = name; this.flags = flags }
            })
        }
        // With includeSystem false only com.browser is listed, and includeIcons false gives a null
        // icon.
        assertEquals(
            """success [{"package":"com.browser","name":"com.browser","system":false,"icon":null}]""",
            dart.call("""$vpn getInstalledApps {"includeSystem":false,"includeIcons":false}"""),
        )
        assertTrue(dart.call("""$vpn getInstalledApps {"includeSystem":true,"includeIcons":false}""")!!.contains("com.system"))
        // A package that is not installed is still resolved, with its package as its name, and the
        // duplicate gives a single entry.
        assertEquals(
            """success [{"package":"com.gone","name":"com.gone","system":false,"icon":null}]""",
            dart.call("""$vpn resolveApps {"packages":["com.gone","com.gone"]}"""),
        )
    }

    @Test
    fun widgetStateAndCommandsPassThrough() {
        // The widget state is written to widget_state.json in filesDir.
        assertEquals("success true", dart.call("""$vpn updateWidgetState {"state":{"connectable":true,"selectedServer":"Home","servers":[{"name":"Home","pingMs":80}]}}"""))
        assertTrue(File(activity.filesDir, "widget_state.json").readText().contains("\"selectedServer\":\"Home\""))
        assertEquals("success null", dart.call("$vpn takeWidgetCommand"))
        // A pending command written by the widget is returned as it is and stays until it is
        // acknowledged with its nonce. After that, takeWidgetCommand returns null.
        File(activity.filesDir, "widget_pending.json").writeText("""{"server":"Home","connect":true,"nonce":"n1"}""")
        assertEquals("""success {"server":"Home","connect":true,"nonce":"n1"}""", dart.call("$vpn takeWidgetCommand"))
        assertEquals("success true", dart.call("""$vpn ackWidgetCommand {"nonce":"n1"}"""))
        assertEquals("success null", dart.call("$vpn takeWidgetCommand"))
        // Unknown methods answer notImplemented.
        assertEquals("notImplemented", dart.call("$vpn somethingElse"))
    }

    @Test
    fun theInstallerAndDeviceChannelsAnswer() {
        val installer = "com.tordetra.app/installer"
        // The path is checked in order: empty, not an APK, then missing. The update.APK file below
        // shows that an upper-case extension is accepted.
        assertEquals("error BAD_ARGS path required", dart.call("""$installer installApk {"path":""}"""))
        assertEquals("error BAD_ARGS not an APK: /x.zip", dart.call("""$installer installApk {"path":"/x.zip"}"""))
        assertEquals("error FILE_NOT_FOUND APK not found at /x.apk", dart.call("""$installer installApk {"path":"/x.apk"}"""))
        val apk = File(activity.filesDir, "update.APK").apply { writeText("apk") }
        assertEquals("success null", dart.call(installer, "installApk", mapOf("path" to apk.path)))
        val install = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        // The install intent views the APK through a content URI from the app's file provider, not
        // by its file path.
        assertEquals("content://com.tordetra.app.fileprovider/files/update.APK", install.data.toString())

        val device = "com.tordetra.app/device"
        assertEquals("success false", dart.call("$device isAndroidTv"))
        // The id has the 16 hex digits that Phone.setUp put into Settings.Secure.
        assertTrue(Regex("success \"[0-9a-f]{16}\"").matches(dart.call("$device getAndroidId")!!))
        assertEquals("success 1.0", dart.call("$device animatorDurationScale"))
        assertEquals("success true", dart.call("$device openMailApp"))
        // openMailApp starts an activity whose selector carries the email app category.
        assertTrue(shadowOf(activity).nextStartedActivity.selector!!.hasCategory(Intent.CATEGORY_APP_EMAIL))
    }
}
