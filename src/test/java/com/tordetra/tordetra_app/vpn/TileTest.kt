/*
 * Checks the quick settings tile. With a saved config and VPN consent, a click sends the service a
 * start intent; while the VPN runs, a click sends a stop intent. Phone.pumpUntil delivers those
 * intents to the service, and the tile then shows the resulting state. Without a saved config or
 * without consent, a click opens MainActivity and starts no service.
 */
package com.tordetra.tordetra_app.vpn

import android.content.Intent
import android.service.quicksettings.Tile
import com.tordetra.start.Phone
import com.tordetra.tordetra_app.MainActivity
import com.tordetra.tordetra_app.vpn.ipc.VpnStartIntent
import com.tordetra.tordetra_app.vpn.networkplan.NetworkKind
import com.tordetra.tordetra_app.vpn.store.LastVpnConfigStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService

@RunWith(RobolectricTestRunner::class)
class TileTest {
    private val home = LastVpnConfigStore.Snapshot("""{"outbounds":[{"tag":"home"}]}""", emptyList(), emptyList(), "Home", false, 7L)
    private val app get() = Phone.app

    @Before
    fun setUp() = Phone.setUp()

    /**
     * Creates a new tile service and calls onStartListening, which sets the tile's state.
     */
    private fun tile() = Robolectric.buildService(TordeTraTileService::class.java).create().get().also { it.onStartListening() }

    @Test
    fun theTileStartsTheSavedConfigAndStopsWhenActive() {
        LastVpnConfigStore.saveLastGood(app, home)
        LastVpnConfigStore.stampKind(app, NetworkKind.WIFI)
        val tile = tile()
        assertEquals(Tile.STATE_INACTIVE, tile.qsTile.state)
        tile.onClick()
        // peek leaves the intent queued, so Phone.pumpUntil can deliver it to the service.
        assertEquals(VpnStartIntent.ACTION_START, shadowOf(app).peekNextStartedService().action)
        // The service asks the host to refresh the tile, which is declared active.
        assertTrue(Phone.pumpUntil { tile.qsTile.state == Tile.STATE_ACTIVE })
        assertTrue(TordeTraService.running)

        // On a locked device, the click first unlocks it and only then sends the stop intent.
        shadowOf(tile).setLocked(true)
        tile.onClick()
        assertFalse("stopped only after unlock", tile.isLocked)
        assertEquals("com.tordetra.tordetra_app.action.STOP_FROM_NOTIFICATION", shadowOf(app).peekNextStartedService().action)
        assertTrue(Phone.pumpUntil { !TordeTraService.running })
        // A newly created tile shows the stopped service as inactive.
        assertEquals(Tile.STATE_INACTIVE, tile().qsTile.state)
    }

    @Test
    fun withoutASavedConfigOrConsentTheTileOpensTheApp() {
        tile().onClick()
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        LastVpnConfigStore.saveLastGood(app, home)
        // A non-null prepare result means consent is still needed.
        ShadowVpnService.setPrepareResult(Intent())
        tile().onClick()
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertEquals(null, shadowOf(app).peekNextStartedService())
    }
}
