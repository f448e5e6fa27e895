/*
 * Orders the snapshots to try when healing a connection: the attempt first unless fpBlocked is
 * set, then last good, then a fallback that differs from last good.
 */
package com.tordetra.tordetra_app.vpn.service

import com.tordetra.tordetra_app.vpn.store.LastVpnConfigStore

internal object SelfHealPlan {

    enum class Slot { ATTEMPT, LAST_GOOD, FALLBACK }

    enum class AttemptFate { NONE, PROMOTED, DISCARDED }

    data class Outcome(val raised: Slot?, val attemptFate: AttemptFate, val triedAny: Boolean)

    /**
     * With all three present and distinct, the list is ATTEMPT, LAST_GOOD, FALLBACK; with all null
     * it is empty.
     */
    fun build(
        attempt: LastVpnConfigStore.Snapshot?,
        fpBlocked: Boolean,
        lastGood: LastVpnConfigStore.Snapshot?,
        fallback: LastVpnConfigStore.Snapshot?
    ): List<Pair<Slot, LastVpnConfigStore.Snapshot>> = buildList {
        if (attempt != null && !fpBlocked) add(Slot.ATTEMPT to attempt)
        if (lastGood != null) add(Slot.LAST_GOOD to lastGood)
        // Fallback only when it is not the same recipe as last good.
        if (fallback != null && fallback != lastGood) add(Slot.FALLBACK to fallback)
    }
}
