/*
 * Drives the VPN service under Robolectric and checks what it leaves behind. Tests send it start,
 * stop, self-heal and always-on intents, then read back the broadcasts it sends, its running flag,
 * the session file, LastVpnConfigStore and marker files in filesDir. Further tests cover
 * network-kind swaps and watchdog restores, with the main looper advanced by hand where a delay is
 * involved. The last three tests call the rule objects directly, with no service: watchdog ticks,
 * the swap policy and heal slot order. Every test starts from Phone.setUp().
 */
package com.tordetra.tordetra_app.vpn

import android.content.Intent
import android.net.NetworkCapabilities
import android.net.VpnService
import android.os.Looper
import com.tordetra.start.Phone
import com.tordetra.tordetra_app.MainActivity
import com.tordetra.tordetra_app.vpn.ipc.VpnSessionFile
import com.tordetra.tordetra_app.vpn.ipc.VpnStartIntent
import com.tordetra.tordetra_app.vpn.networkplan.NetworkKind
import com.tordetra.tordetra_app.vpn.networkplan.NetworkPlan
import com.tordetra.tordetra_app.vpn.networkplan.NetworkPlanStore
import com.tordetra.tordetra_app.vpn.networkplan.NetworkSwapPolicy
import com.tordetra.tordetra_app.vpn.networkplan.NetworkSwapPolicy.Decision
import com.tordetra.tordetra_app.vpn.service.SelfHealPlan
import com.tordetra.tordetra_app.vpn.store.LastVpnConfigStore
import com.tordetra.tordetra_app.vpn.store.LastVpnConfigStore.Snapshot
import com.tordetra.tordetra_app.vpn.watchdog.VpnWatchdogRules
import com.tordetra.tordetra_app.vpn.watchdog.VpnWatchdogRules.Tick
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class TordeTraServiceTest {
    /**
     * Both snapshots hold one tagged outbound, so the core accepts them; copies with configJson
     * "{}" have none and are refused. The two differ in tag, label and the boolean field.
     */
    private val home = Snapshot("""{"outbounds":[{"tag":"home"}]}""", emptyList(), emptyList(), "Home", true, 7L)
    private val mobile = Snapshot("""{"outbounds":[{"tag":"mobile"}]}""", emptyList(), emptyList(), "Mobile", false, 7L)
    private val app get() = Phone.app
    /**
     * Action and extra names are these prefixes plus a suffix, e.g. action + "VPN_START_RESULT".
     */
    private val action = "com.tordetra.tordetra_app.action."
    private val extra = "com.tordetra.tordetra_app.extra."

    @Before
    fun setUp() = Phone.setUp()

    // The service's worker thread adds to this list while the test reads it, so it is read as an array.
    private fun broadcasts(name: String): List<Intent> =
        shadowOf(app).broadcastIntents.toTypedArray().filterNotNull().filter { it.action == action + name }

    /**
     * Pumps until at least count broadcasts of that name exist and returns the count-th (1-based),
     * so the second start result is count 2. If pumping gives up, the test fails with "no <name>".
     */
    private fun awaitBroadcast(name: String, count: Int = 1): Intent {
        assertTrue("no $name", Phone.pumpUntil { broadcasts(name).size >= count })
        return broadcasts(name)[count - 1]
    }

    /**
     * Counts the start results already sent and waits for one more, so each start in a test gets
     * its own reply: after one start it waits for the second.
     */
    private fun startOn(snapshot: Snapshot, requestId: Long = 0L): Intent {
        app.startForegroundService(VpnStartIntent.buildStartIntent(app, snapshot, requestId))
        return awaitBroadcast("VPN_START_RESULT", broadcasts("VPN_START_RESULT").size + 1)
    }

    @Test
    fun aStartIntentBringsTheCoreUpOnItsConfig() {
        // The request id 42 comes back unchanged in START_REQUEST_ID, which lets a caller match
        // the reply to its request.
        val result = startOn(home, 42)
        assertTrue(result.getBooleanExtra(extra + "START_OK", false))
        assertEquals(42L, result.getLongExtra(extra + "START_REQUEST_ID", 0))
        assertTrue(TordeTraService.running)
        // The core logs the env object of each config it runs under the tag LibXray. The last
        // entry is this start's, and it must carry the asset location and the tun descriptor.
        val env = ShadowLog.getLogsForTag("LibXray").last().msg
        assertTrue(env, env.contains("xray.location.asset") && env.contains("xray.tun.fd"))
        assertNotNull(VpnSessionFile.readSession(app.filesDir))
        assertEquals(home, LastVpnConfigStore.loadSnapshot(app))
        assertEquals(NetworkKind.WIFI, LastVpnConfigStore.loadKind(app))
        assertNotNull(shadowOf(Phone.service(TordeTraService::class.java)).lastForegroundNotification)
    }

    @Test
    fun aConfigTheCoreRefusesIsReportedAndNothingStaysUp() {
        // "{}" has no outbounds, so the core fails with this exact message and the service passes
        // it on as START_ERROR.
        val result = startOn(home.copy(configJson = "{}"), 5)
        assertFalse(result.getBooleanExtra(extra + "START_OK", true))
        assertEquals("infra/conf: the config has no outbounds", result.getStringExtra(extra + "START_ERROR"))
        assertFalse(TordeTraService.running)
        // A refused config is not saved as the last snapshot, and the service ends itself.
        assertNull(LastVpnConfigStore.loadSnapshot(app))
        assertTrue(Phone.pumpUntil { Phone.service(TordeTraService::class.java) == null })
    }

    @Test
    fun aStopFromTheNotificationIsMarkedOnPurpose() {
        startOn(home)
        // Stopping from the notification leaves the vpn_stopped_on_purpose marker; the next
        // successful start deletes it.
        app.startService(Intent(app, TordeTraService::class.java).setAction(action + "STOP_FROM_NOTIFICATION"))
        awaitBroadcast("VPN_STOPPED")
        assertEquals(1, broadcasts("VPN_STOP_RESULT").size)
        assertFalse(TordeTraService.running)
        assertNull(VpnSessionFile.readSession(app.filesDir))
        assertTrue(File(app.filesDir, "vpn_stopped_on_purpose").exists())
        assertTrue(startOn(home).getBooleanExtra(extra + "START_OK", false))
        assertFalse(File(app.filesDir, "vpn_stopped_on_purpose").exists())
    }

    @Test
    fun aStopFromTheAppRecordsItsStamp() {
        startOn(home)
        // An app stop carries a stamp instead of the marker. The next start result reports that
        // stamp as START_APP_STOP_SEEN.
        app.startService(Intent(app, TordeTraService::class.java).setAction(TordeTraService.ACTION_STOP).putExtra(TordeTraService.EXTRA_APP_STOP_STAMP, 1234L))
        awaitBroadcast("VPN_STOPPED")
        assertFalse(File(app.filesDir, "vpn_stopped_on_purpose").exists())
        assertEquals(1234L, startOn(home).getLongExtra(extra + "START_APP_STOP_SEEN", 0))
    }

    @Test
    fun aSelfHealRaisesTheSavedConfigOrSaysThereIsNone() {
        // With nothing saved, self-heal answers with a failed result flagged START_NOTHING_TO_HEAL
        // and starts nothing.
        app.startForegroundService(Intent(app, TordeTraService::class.java).setAction(action + "SELF_HEAL"))
        val none = awaitBroadcast("VPN_START_RESULT")
        assertFalse(none.getBooleanExtra(extra + "START_OK", true))
        assertTrue(none.getBooleanExtra(extra + "START_NOTHING_TO_HEAL", false))

        LastVpnConfigStore.saveLastGood(app, home)
        // The saved attempt has no outbounds, so heal falls through to the last good config. It
        // sends a note about the refusal and clears the attempt.
        LastVpnConfigStore.saveAttempt(app, mobile.copy(configJson = "{}"))
        app.startForegroundService(Intent(app, TordeTraService::class.java).setAction(action + "SELF_HEAL"))
        val healed = awaitBroadcast("VPN_START_RESULT", 2)
        assertTrue(healed.getBooleanExtra(extra + "START_OK", false))
        assertTrue(healed.getBooleanExtra(extra + "START_FROM_WATCHDOG", false))
        assertTrue(TordeTraService.running)
        assertNull(LastVpnConfigStore.loadAttempt(app))
        val notes = broadcasts("VPN_NOTE").map { it.getStringExtra(extra + "NOTE")!! }
        assertTrue(notes.toString(), notes.any { it.contains("the core refused the interrupted start's config") })
    }

    @Test
    fun aNewNetworkKindSwapsToThePlannedConfig() {
        NetworkPlanStore.save(app, NetworkPlan(home, mobile, 1))
        startOn(home)
        // Moving the uplink to cellular and then advancing the main looper by SETTLE_MS lets the
        // swap policy's wait run out. The service then restarts on the plan's mobile config and
        // stamps the CELLULAR kind.
        Phone.uplink(NetworkCapabilities.TRANSPORT_CELLULAR)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(NetworkSwapPolicy.SETTLE_MS))
        val swapped = awaitBroadcast("VPN_START_RESULT", 2)
        assertTrue(swapped.getBooleanExtra(extra + "START_NETWORK_SWAP", false))
        assertTrue(swapped.getBooleanExtra(extra + "START_OK", false))
        assertEquals(mobile, LastVpnConfigStore.loadSnapshot(app))
        assertEquals(NetworkKind.CELLULAR, LastVpnConfigStore.loadKind(app))
    }

    @Test
    fun theWatchdogRestoresAWantedTunnelAndDisarmsOnAStopAndAlwaysOnArmsIt() {
        // A saved last good config plus vpn_desired_on in rvpn_watchdog make launching the
        // activity start the tunnel through the watchdog.
        LastVpnConfigStore.saveLastGood(app, home)
        val watchdog = app.getSharedPreferences("rvpn_watchdog", 0)
        watchdog.edit().putBoolean("vpn_desired_on", true).commit()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(Phone.pumpUntil { TordeTraService.running })
        assertTrue(awaitBroadcast("VPN_START_RESULT").getBooleanExtra(extra + "START_FROM_WATCHDOG", false))

        // Once the watchdog has seen it back, the system ends the service: its tunnel closes and
        // the VPN network is lost.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        // Ending the service while the flag is still set brings a second start, again marked as
        // coming from the watchdog.
        Phone.endService(TordeTraService::class.java)
        val restored = awaitBroadcast("VPN_START_RESULT", 2)
        assertTrue(restored.getBooleanExtra(extra + "START_FROM_WATCHDOG", false))
        assertTrue(TordeTraService.running)

        app.startService(Intent(app, TordeTraService::class.java).setAction(action + "STOP_FROM_NOTIFICATION"))
        awaitBroadcast("VPN_STOPPED")
        // A stop from the notification clears vpn_desired_on, so the watchdog stops restoring.
        assertTrue(Phone.pumpUntil { !watchdog.getBoolean("vpn_desired_on", true) })

        // Always-on raises the tunnel again: the watchdog is armed and the stop no longer holds.
        app.startService(Intent(VpnService.SERVICE_INTERFACE).setClass(app, TordeTraService::class.java))
        // The SERVICE_INTERFACE action is the one the system uses for always-on. This start is not
        // marked as from the watchdog, but it sets vpn_desired_on again and deletes the stop
        // marker.
        assertFalse(awaitBroadcast("VPN_START_RESULT", 3).getBooleanExtra(extra + "START_FROM_WATCHDOG", true))
        assertTrue(Phone.pumpUntil { watchdog.getBoolean("vpn_desired_on", false) })
        assertFalse(File(app.filesDir, "vpn_stopped_on_purpose").exists())
    }

    @Test
    fun tickTransitionsGiveAComingUpTunnelABoundedWait() {
        // With the first flag false the result is GONE whatever the rest. With both flags true it
        // is BACK. With the second flag false the result stays STILL_COMING_UP until the count
        // reaches MAX_STILL_COMING_UP_TICKS, then it is GONE.
        assertEquals(Tick.BACK, VpnWatchdogRules.tickTransition(true, true, 0))
        assertEquals(Tick.STILL_COMING_UP, VpnWatchdogRules.tickTransition(true, false, 0))
        assertEquals(Tick.GONE, VpnWatchdogRules.tickTransition(true, false, VpnWatchdogRules.MAX_STILL_COMING_UP_TICKS))
        assertEquals(Tick.GONE, VpnWatchdogRules.tickTransition(false, true, 0))
    }

    @Test
    fun swapsWaitToSettleAndPauseWhenTheNetworkFlaps() {
        // Wait values are absolute times. A change to CELLULAR at 0 waits until 3000, and a repeat
        // at 1000 keeps that deadline. Returning to WIFI at 2000 cancels the wait, and CELLULAR at
        // 2000 starts a new wait until 5000, where it swaps.
        val policy = NetworkSwapPolicy().apply { activeKind = NetworkKind.WIFI }
        assertEquals(Decision.None, policy.decide(NetworkKind.UNKNOWN, 0))
        assertEquals(Decision.Wait(3_000), policy.decide(NetworkKind.CELLULAR, 0))
        assertEquals(Decision.Wait(3_000), policy.decide(NetworkKind.CELLULAR, 1_000))
        assertEquals(Decision.None, policy.decide(NetworkKind.WIFI, 2_000))
        assertEquals(Decision.Wait(5_000), policy.decide(NetworkKind.CELLULAR, 2_000))
        assertEquals(Decision.Swap(NetworkKind.CELLULAR), policy.decide(NetworkKind.CELLULAR, 5_000))
        var now = 5_000L
        // Two more swaps, first WIFI then CELLULAR, each one settle period after the change.
        for (kind in listOf(NetworkKind.WIFI, NetworkKind.CELLULAR)) {
            policy.decide(kind, now)
            now += NetworkSwapPolicy.SETTLE_MS
            assertEquals(Decision.Swap(kind), policy.decide(kind, now))
        }
        policy.decide(NetworkKind.WIFI, now)
        now += NetworkSwapPolicy.SETTLE_MS
        // In this sequence the fourth swap is refused as Paused until now + PAUSE_MS. justNow is
        // true only on the call that starts the pause.
        assertEquals(Decision.Paused(now + NetworkSwapPolicy.PAUSE_MS, justNow = true), policy.decide(NetworkKind.WIFI, now))
        assertEquals(Decision.Paused(now + NetworkSwapPolicy.PAUSE_MS, justNow = false), policy.decide(NetworkKind.WIFI, now + 1))
        now += NetworkSwapPolicy.PAUSE_MS
        // Once the pause is over, a change waits a fresh settle period again.
        assertEquals(Decision.Wait(now + NetworkSwapPolicy.SETTLE_MS), policy.decide(NetworkKind.WIFI, now))
    }

    @Test
    fun healSlotsComeInAttemptLastGoodFallbackOrder() {
        // An attempt, a false flag and a fallback that differs from the last good config give all
        // three slots in order. A true flag with a fallback equal to the last good config leaves
        // only LAST_GOOD, and nothing at all gives an empty plan.
        val slots = SelfHealPlan.build(mobile, false, home, home.copy(serverLabel = "Old"))
        assertEquals(listOf(SelfHealPlan.Slot.ATTEMPT, SelfHealPlan.Slot.LAST_GOOD, SelfHealPlan.Slot.FALLBACK), slots.map { it.first })
        assertEquals(listOf(SelfHealPlan.Slot.LAST_GOOD), SelfHealPlan.build(mobile, true, home, home).map { it.first })
        assertTrue(SelfHealPlan.build(null, false, null, null).isEmpty())
    }
}
