/*
 * Robolectric tests that drive XrayCore and the geo assets channel against a local HTTP server.
 * setUp prepares Phone and starts a loopback server that answers every path and counts requests.
 * tearDown stops both the server and the core, so each test starts with no engine running. The
 * tests cover the geo channel reply, delay measurement with failures kept in order, and the rule
 * that only one engine runs at a time.
 */
package com.tordetra.core

import com.sun.net.httpserver.HttpServer
import com.tordetra.start.DartPlayer
import com.tordetra.start.Phone
import com.tordetra.tordetra_app.MainActivity
import com.tordetra.tordetra_app.channel.GeoAssetsChannel
import com.torlelia.libXray.DialerController
import com.torlelia.libXray.LibXray
import java.io.File
import java.net.InetSocketAddress
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class XrayCoreTest {
    private val good = """{"outbounds":[{"protocol":"freedom","tag":"direct"}]}"""
    /**
     * This config has no outbounds, which the core rejects when starting, as the start assertion
     * below shows.
     */
    private val refused = """{"inbounds":[]}"""
    private lateinit var server: HttpServer
    private var requests = 0

    @Before
    fun setUp() {
        Phone.setUp()
        // Port 0 lets the system pick a free port, read back later through server.address.port.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // sendResponseHeaders with -1 sends a 204 with no body, and each hit bumps the counter
        // that the binder check relies on.
        server.createContext("/") { requests++; it.sendResponseHeaders(204, -1); it.close() }
        server.start()
    }

    @After
    fun tearDown() {
        server.stop(0)
        XrayCore.stop()
    }

    @Test
    fun ensureGeoAssetsReportsTheDirectoryTheCoreReads() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The channel reply is a string that starts with "success " and is followed by the JSON
        // status.
        val reply = DartPlayer(activity).call("com.tordetra.app/geo_assets", "ensureGeoAssets")!!
        val status = JSONObject(reply.removePrefix("success "))
        assertEquals(true, status.get("geoip"))
        assertEquals(true, status.get("geosite"))
        val dir = File(status.getString("dir"))
        assertEquals(File(activity.filesDir, "xray"), dir)
        assertTrue(File(dir, "geosite.dat").length() > 0)
        // After geoip.dat is emptied, buildAssetStatus reports it as false, so a zero-length file
        // counts as absent.
        File(dir, "geoip.dat").writeText("")
        assertEquals(false, GeoAssetsChannel.buildAssetStatus(dir)["geoip"])
    }

    @Test
    fun configDelaysArePairedWithTheConfigsAcrossChunks() {
        // Of 21 configs only the second is invalid. The results must come back as 21 entries in
        // input order, with the failure at index 1 and positive delays at both ends.
        val configs = List(21) { if (it == 1) refused else good }
        val delays = XrayCore.measureConfigDelays(configs, 2, "http://127.0.0.1:${server.address.port}/")
        assertEquals(21, delays.size)
        assertTrue(delays[0].delayMs!! > 0 && delays[20].delayMs!! > 0)
        assertEquals(ConfigDelay.failed("no tunnel through config"), delays[1])
        // A probe socket the binder refuses never carries the request.
        val seen = requests
        assertEquals("no tunnel through config", XrayCore.measureConfigDelays(listOf(good), 2, "http://127.0.0.1:${server.address.port}/", bindSocket = { false })[0].error)
        // The counter is unchanged, which shows that the refused bind sent no request.
        assertEquals(seen, requests)
        // With the server stopped the loopback port refuses connections, which is reported as
        // config probe refused.
        server.stop(0)
        assertEquals("config probe refused", XrayCore.measureConfigDelays(listOf(good), 1, "http://127.0.0.1:${server.address.port}/")[0].error)
    }

    @Test
    fun theCoreRunsOneConfigAtATimeWithItsEnv() {
        val app = Phone.app
        // setup returns the asset directory that the logged env is checked against below.
        val assetDir = XrayCore.setup(app)
        assertEquals("202612010000", XrayCore.bundledGeoTag)
        // A config the core rejects returns the core's error string, while a successful start
        // returns null.
        assertEquals("infra/conf: the config has no outbounds", XrayCore.start(refused, 9) { true })
        assertNull(XrayCore.start(good, 9) { true })
        val env = ShadowLog.getLogsForTag("LibXray").last().msg
        // The env comes from the last LibXray log line. It is JSON with escaped slashes, hence the
        // replace, and the tun fd passed to start appears as the string "9".
        assertTrue(env, env.contains(assetDir.replace("/", "\\/")) && env.contains("\"xray.tun.fd\":\"9\""))
        // A second start while one is running is refused, so stop has to come before the next
        // start.
        assertEquals("xray already running", XrayCore.start(good, 9) { true })
        XrayCore.stop()
        // A probe while the engine runs hands the engine's sockets back to its protect.
        val engineSockets = ArrayList<Int>()
        assertNull(XrayCore.start(good, 10) { engineSockets.add(it) })
        XrayCore.measureConfigDelays(listOf(good), 2, "http://127.0.0.1:${server.address.port}/")
        // The dialer controller is read from LibXray's private static field by reflection.
        // protectFd(42) must reach the engine's protect callback, even after a probe has run in
        // between.
        val dialer = LibXray::class.java.getDeclaredField("dialerController").apply { isAccessible = true }.get(null) as DialerController
        assertTrue(dialer.protectFd(42) && engineSockets == listOf(42))
        assertEquals("0.0.0-stand-in", XrayCore.version())
    }
}
