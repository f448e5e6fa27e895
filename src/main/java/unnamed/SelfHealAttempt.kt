/*
 * Tries one slot of the self-heal plan. It loads the snapshot into the service, brings the service
 * up with options chosen by slot, and on refusal sends a note and may report the location's
 * status. Every call sets the shared attemptedFlag, so only the first call in a run passes persist
 * as true.
 */
package unnamed

import com.tordetra.tordetra_app.vpn.TordeTraService
import com.tordetra.tordetra_app.vpn.service.SelfHealPlan
import com.tordetra.tordetra_app.vpn.store.LastVpnConfigStore

import kotlin.jvm.internal.Ref

/** Tries one slot of the self-heal plan and returns whether the core accepted its config. */
internal class SelfHealAttempt(@JvmField val planAssignsNetwork: Boolean, @JvmField val logPrefix: String, @JvmField val service: TordeTraService, @JvmField val serverLabel: String, @JvmField val attemptConfigJson: String?, @JvmField val savedLocationId: Long, @JvmField val forceRestart: Boolean, @JvmField val attemptedFlag: Ref.BooleanRef) : (SelfHealPlan.Slot, LastVpnConfigStore.Snapshot, Boolean) -> Boolean {
    override fun invoke(slot: SelfHealPlan.Slot, snapshot: LastVpnConfigStore.Snapshot, freshFromUser: Boolean): Boolean {
        // A LAST_GOOD slot is described as the network plan's config only when the plan assigns a
        // network; otherwise it is logged as last-good.
        val what = if (slot == SelfHealPlan.Slot.ATTEMPT) "the interrupted start's config" else if (slot == SelfHealPlan.Slot.LAST_GOOD && planAssignsNetwork) "the config the network plan assigns to this network" else "last-good config"
        service.applySnapshot(snapshot)
        service.serverLabel = serverLabel
        // A null attemptConfigJson makes sessionLid 0, so no location status is ever reported for it.
        val isAuto = attemptConfigJson == null
        // Only the interrupted start's own config reports its location as the session's.
        val sessionLid = if (isAuto) 0L else if (slot == SelfHealPlan.Slot.ATTEMPT && snapshot.configJson == attemptConfigJson) savedLocationId else 0L
        // sourcePin is the snapshot for ATTEMPT, or for LAST_GOOD when the plan assigns a network,
        // and null otherwise, because && binds tighter than ||.
        val ok = service.bringUp(
            sessionLocationId = sessionLid,
            forceRestart = forceRestart,
            sourcePin = if (slot == SelfHealPlan.Slot.ATTEMPT || slot == SelfHealPlan.Slot.LAST_GOOD && planAssignsNetwork) snapshot else null,
            showNotice = freshFromUser,
            persist = !attemptedFlag.element,
        )
        attemptedFlag.element = true
        // A refusal is logged only for calls not fresh from the user. For example, ATTEMPT with a
        // matching config and savedLocationId 42 also reports failure for location 42.
        if (!ok && !freshFromUser) {
            service.sendNote("$logPrefix: the core refused $what — falling back to the next saved config")
            if (sessionLid != 0L) {
                service.reportStatus(
                    sessionLid,
                    false,
                    "the core refused this location's config after the VPN service was restarted — the previous location is being restored"
                )
            }
        }
        return ok
    }
}
