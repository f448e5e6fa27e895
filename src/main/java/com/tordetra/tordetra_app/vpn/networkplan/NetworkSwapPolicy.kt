/*
 * Debounces network-kind changes for a session using state kept in its fields. The caller passes
 * each observed kind with a timestamp to decide. decide answers none, wait, swap or paused, and it
 * updates the active kind, the pending candidate, the swap history and the pause. One instance
 * carries this state across calls, so all timestamps should come from the same clock.
 */
package com.tordetra.tordetra_app.vpn.networkplan

class NetworkSwapPolicy {

    var activeKind: NetworkKind? = null

    var candidateKind: NetworkKind? = null

    /**
     * Times of recent swaps, oldest first. Entries older than WINDOW_MS are pruned each time a
     * change settles.
     */
    val history = ArrayDeque<Long>()

    var pausedUntilMs: Long = 0

    var paused: Boolean = false

    var lastSwapMs: Long = 0

    /** When [candidateKind] was first seen. */
    var candidateSinceMs: Long = 0

    /**
     * A new kind must hold for [SETTLE_MS] before the session swaps to it; more than [MAX_SWAPS]
     * swaps within [WINDOW_MS] pause swapping for [PAUSE_MS]. Times are elapsed-realtime ms.
     */
    fun decide(kind: NetworkKind, nowMs: Long): Decision {
        if (paused) {
            if (nowMs < pausedUntilMs) return Decision.Paused(pausedUntilMs, justNow = false)
            // Once the pause has expired, the swap history is cleared and counting starts fresh.
            paused = false
            history.clear()
        }
        // Seeing UNKNOWN or the active kind drops any pending candidate, so a brief flip back
        // restarts the settle timer.
        if (kind == NetworkKind.UNKNOWN || kind == activeKind) {
            candidateKind = null
            return Decision.None
        }
        // Example: CELLULAR first seen at 10000 settles at 13000. Calls before then return
        // Wait(13000).
        if (kind != candidateKind) {
            candidateKind = kind
            candidateSinceMs = nowMs
        }
        val settledAt = candidateSinceMs + SETTLE_MS
        if (nowMs < settledAt) return Decision.Wait(settledAt)
        candidateKind = null
        while (history.isNotEmpty() && nowMs - history.first() > WINDOW_MS) history.removeFirst()
        // With MAX_SWAPS of 3, a fourth settled change inside five minutes pauses instead of
        // swapping, and activeKind keeps its old value.
        if (history.size >= MAX_SWAPS) {
            paused = true
            pausedUntilMs = nowMs + PAUSE_MS
            return Decision.Paused(pausedUntilMs, justNow = true)
        }
        history.addLast(nowMs)
        lastSwapMs = nowMs
        activeKind = kind
        return Decision.Swap(kind)
    }

    companion object {
        const val SETTLE_MS = 3_000L
        const val MAX_SWAPS = 3
        const val WINDOW_MS = 5 * 60_000L
        const val PAUSE_MS = 10 * 60_000L
    }

    sealed interface Decision {
        data object None : Decision
        data class Wait(val atMs: Long) : Decision
        data class Swap(val kind: NetworkKind) : Decision
        data class Paused(val untilMs: Long, val justNow: Boolean) : Decision
    }
}
