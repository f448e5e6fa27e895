/*
 * Checks the two stores of VPN settings, the sealed network plan and the last config with its
 * start attempt, against the AndroidKeyStore that Phone.setUp empties before each test. A store
 * drops what it holds when its key is gone, when the sealed text no longer opens, or when the
 * keystore provider is missing. In none of these cases does it return or write plain text. The
 * snapshot that VpnQuickToggle picks is checked against the current uplink, which Phone.uplink
 * switches between Wi-Fi and cellular.
 */
package com.tordetra.tordetra_app.vpn

import android.net.NetworkCapabilities
import com.tordetra.start.Phone
import com.tordetra.tordetra_app.vpn.networkplan.NetworkKind
import com.tordetra.tordetra_app.vpn.networkplan.NetworkPlan
import com.tordetra.tordetra_app.vpn.networkplan.NetworkPlanStore
import com.tordetra.tordetra_app.vpn.quick.VpnQuickToggle
import com.tordetra.tordetra_app.vpn.store.LastVpnConfigStore
import com.tordetra.tordetra_app.vpn.store.LastVpnConfigStore.Snapshot
import device.AndroidKeyStoreProvider
import java.io.File
import java.security.KeyStore
import java.security.Security
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConfigStoreTest {
    private val home = Snapshot("""{"outbounds":[{"tag":"home"}]}""", listOf("com.bank"), emptyList(), "Home", true, 7L)
    private val mobile = Snapshot("""{"outbounds":[{"tag":"mobile"}]}""", emptyList(), listOf("com.browser"), "Mobile", false, 8L)
    private val app get() = Phone.app
    private val planFile get() = File(app.filesDir, "network_plan.sealed")

    @Before
    fun setUp() = Phone.setUp()

    /**
     * Reads aliases from the same provider that Phone.setUp registers.
     */
    private fun keyStore() = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }

    @Test
    fun aNetworkPlanIsSealedOnDiskAndReadBack() {
        // The second snapshot is the one used on cellular, as the launch snapshot checks below
        // show. Its subscription id is null here, and the plan still loads back equal.
        val plan = NetworkPlan(home, mobile.copy(subscriptionId = null), 3)
        assertEquals(NetworkPlanStore.WriteOutcome.WRITTEN, NetworkPlanStore.save(app, plan))
        // The file holds no plain config text, yet it loads back equal to the plan.
        assertFalse(planFile.readText().contains("outbounds"))
        assertEquals(plan, NetworkPlanStore.load(app))

        NetworkPlanStore.wipe(app)
        assertFalse(planFile.exists())
        // Wiping also deletes the plan's key from the keystore.
        assertFalse(keyStore().containsAlias(NetworkPlanStore.sealKey.keyAlias))
        // A plan with neither snapshot is reported as CLEARED rather than WRITTEN.
        assertEquals(NetworkPlanStore.WriteOutcome.CLEARED, NetworkPlanStore.save(app, NetworkPlan(null, null, 4)))
    }

    @Test
    fun aPlanWhoseKeyIsGoneLoadsAsNothingAndIsDropped() {
        NetworkPlanStore.save(app, NetworkPlan(home, null, 1))
        // Without its key the plan loads as null, and its file is deleted.
        keyStore().deleteEntry(NetworkPlanStore.sealKey.keyAlias)
        assertNull(NetworkPlanStore.load(app))
        assertFalse(planFile.exists())
    }

    @Test
    fun theLastConfigIsPickedByNetworkKind() {
        // Stamping a kind before any config is saved leaves loadKind returning null.
        LastVpnConfigStore.stampKind(app, NetworkKind.WIFI)
        assertNull(LastVpnConfigStore.loadKind(app))
        LastVpnConfigStore.saveLastGood(app, home)
        LastVpnConfigStore.stampKind(app, NetworkKind.WIFI)
        assertEquals(home, LastVpnConfigStore.loadSnapshot(app))
        assertEquals(NetworkKind.WIFI, LastVpnConfigStore.loadKind(app))
        assertEquals(home, VpnQuickToggle.resolveLaunchSnapshot(app))

        // On cellular with no plan, the last config is still used. Once a plan holds a cellular
        // snapshot, that snapshot is chosen instead.
        Phone.uplink(NetworkCapabilities.TRANSPORT_CELLULAR)
        assertEquals(home, VpnQuickToggle.resolveLaunchSnapshot(app))
        NetworkPlanStore.save(app, NetworkPlan(home, mobile, 2))
        assertEquals(mobile, VpnQuickToggle.resolveLaunchSnapshot(app))
    }

    @Test
    fun theStartInFlightKeepsItsHealMarkAndIsDiscardedOnlyByItsOwnConfig() {
        LastVpnConfigStore.saveAttempt(app, home)
        assertEquals(home, LastVpnConfigStore.loadAttempt(app))
        assertFalse(LastVpnConfigStore.isHealTried(app))
        LastVpnConfigStore.markHealTried(app)
        assertTrue(LastVpnConfigStore.isHealTried(app))
        // A discard with another config's JSON leaves the attempt in place.
        LastVpnConfigStore.discardAttempt(app, mobile.configJson)
        assertEquals(home, LastVpnConfigStore.loadAttempt(app))
        LastVpnConfigStore.discardAttempt(app, home.configJson)
        assertNull(LastVpnConfigStore.loadAttempt(app))

        LastVpnConfigStore.saveLastGood(app, home)
        LastVpnConfigStore.saveAttempt(app, mobile)
        // forget clears both the last config and the attempt, and deletes the config key.
        LastVpnConfigStore.forget(app)
        assertNull(LastVpnConfigStore.loadSnapshot(app))
        assertNull(LastVpnConfigStore.loadAttempt(app))
        assertFalse(keyStore().containsAlias(LastVpnConfigStore.configSeal.keyAlias))
    }

    @Test
    fun sealedTextThatNoLongerOpensIsDropped() {
        LastVpnConfigStore.saveLastGood(app, home)
        val prefs = app.getSharedPreferences("rvpn_last_vpn_config", 0)
        // Replaces the stored config_json with text the store did not write. It no longer opens,
        // so the whole saved config is removed, label included.
        prefs.edit().putString("config_json", "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA").commit()
        assertNull(LastVpnConfigStore.loadSnapshot(app))
        assertFalse(prefs.contains("server_label"))
    }

    @Test
    fun withoutAKeyStoreNothingIsSavedInTheClear() {
        LastVpnConfigStore.saveAttempt(app, home)
        NetworkPlanStore.save(app, NetworkPlan(home, null, 1))
        // With the provider gone, sealing fails. The failed save leaves the attempt preferences
        // empty, including the attempt saved earlier, and logs "cannot encrypt" in the watchdog
        // events. The plan save reports FAILED and leaves no plan file.
        Security.removeProvider("AndroidKeyStore")
        try {
            LastVpnConfigStore.saveAttempt(app, mobile)
            assertTrue(app.getSharedPreferences("rvpn_vpn_attempt", 0).all.isEmpty())
            assertTrue(app.getSharedPreferences("rvpn_watchdog", 0).getString("events", "")!!.contains("cannot encrypt"))
            assertEquals(NetworkPlanStore.WriteOutcome.FAILED, NetworkPlanStore.save(app, NetworkPlan(mobile, null, 2)))
            assertFalse(planFile.exists())
        } finally {
            // The provider is added back so that later tests in the same process find it.
            Security.addProvider(AndroidKeyStoreProvider())
        }
    }
}
