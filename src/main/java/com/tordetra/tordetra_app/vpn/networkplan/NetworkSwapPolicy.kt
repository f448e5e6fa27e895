package com.tordetra.tordetra_app.vpn.networkplan

class NetworkSwapPolicy {

    var activeKind: NetworkKind? = null

    var candidateKind: NetworkKind? = null

    val history = ArrayDeque<Long>()

    var pausedUntilMs: Long = 0

    var paused: Boolean = false

    var lastSwapMs: Long = 0

    companion object

    sealed interface Decision {
        data object None : Decision
        data class Wait(val atMs: Long) : Decision
        data class Swap(val kind: NetworkKind) : Decision
        data class Paused(val untilMs: Long, val justNow: Boolean) : Decision
    }
}
