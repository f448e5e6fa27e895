/*
 * Checks three rules of the app against plain inputs, with no activity running. The first is how
 * the kind of network is chosen from a list of uplinks. The second is how the core config's API
 * socket path and failover pair are read, and how stale sockets are cleared. The third is how a
 * pending widget command file is taken. Each test works in a temporary directory made by its own
 * test instance, so files left by one test are not seen by the others.
 */
package com.tordetra.tordetra_app

import com.tordetra.tordetra_app.vpn.networkplan.NetworkKind
import com.tordetra.tordetra_app.vpn.networkplan.NetworkKinds
import com.tordetra.tordetra_app.vpn.networkplan.NetworkKinds.Uplink
import com.tordetra.tordetra_app.vpn.service.CoreConfigShape
import com.tordetra.tordetra_app.widget.WidgetStoreFiles
import java.io.File
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppRulesTest {
    private val dir: File = Files.createTempDirectory("app").toFile()

    @Test
    fun validatedUplinksWinThenWifiBeatsCellular() {
        // A validated cellular uplink beats an unvalidated Wi-Fi one. Once both are validated,
        // Wi-Fi wins, and Wi-Fi also wins when neither is validated. An empty list gives UNKNOWN.
        val wifi = Uplink(wifiLike = true, cellular = false, validated = false)
        val cell = Uplink(wifiLike = false, cellular = true, validated = true)
        assertEquals(NetworkKind.CELLULAR, NetworkKinds.resolveKind(listOf(wifi, cell)))
        assertEquals(NetworkKind.WIFI, NetworkKinds.resolveKind(listOf(wifi.copy(validated = true), cell)))
        assertEquals(NetworkKind.WIFI, NetworkKinds.resolveKind(listOf(wifi, cell.copy(validated = false))))
        assertEquals(NetworkKind.UNKNOWN, NetworkKinds.resolveKind(emptyList()))
    }

    @Test
    fun staleApiSocketsAreRemovedOnlyInsideTheApiDir() {
        val api = File(dir, "xray-api").apply { mkdirs() }
        // The listen value is the socket path followed by a comma and a suffix; the asserts below
        // show that the resolved path drops the suffix.
        val config = """{"api":{"listen":"${api.path}/xray-api-1.sock,666"},"routing":{"balancers":[{"selector":["main"],"fallbackTag":"backup"}]}}"""
        for (name in listOf("xray-api-1.sock", "xray-api-1.sock.lock", "xray-api-old.sock", "keep.txt")) File(api, name).writeText("")
        val outside = File(dir, "xray-api-2.sock").apply { writeText("") }
        assertEquals("${api.path}/xray-api-1.sock", CoreConfigShape.resolveApiSocketPath(dir, config))
        // The socket, its lock file and the other xray-api socket are removed, so the count is 3.
        // keep.txt stays, and so does the socket-named file that sits outside the api directory.
        assertEquals(3, CoreConfigShape.deleteStaleApiSockets(dir, config))
        assertEquals(listOf("keep.txt"), api.list()!!.toList())
        assertTrue(outside.exists())
        // A listen path that lies outside dir resolves to null.
        assertNull(CoreConfigShape.resolveApiSocketPath(dir, """{"api":{"listen":"/etc/xray-api-1.sock"}}"""))
        assertEquals(CoreConfigShape.FailoverPair("main", "backup", null), CoreConfigShape.parseFailoverPair(config))
        assertNull(CoreConfigShape.parseFailoverPair("""{"routing":{}}"""))
    }

    @Test
    fun aPendingWidgetCommandIsConsumedOnlyWhenItMatches() {
        val pending = File(dir, "widget_pending.json")
        pending.writeText("""{"nonce":"a"}""")
        // The predicate sees the file's text. When it returns false, the file is left as it was.
        // When it returns true, the file is deleted and nothing else remains in the directory.
        WidgetStoreFiles.consumePendingIf(dir) { it.contains("\"b\"") }
        assertEquals("""{"nonce":"a"}""", pending.readText())
        WidgetStoreFiles.consumePendingIf(dir) { it.contains("\"a\"") }
        assertFalse(pending.exists())
        assertEquals(emptyList<String>(), dir.list()!!.toList())
    }
}
