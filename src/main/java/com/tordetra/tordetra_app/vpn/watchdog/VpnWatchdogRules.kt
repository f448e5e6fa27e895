package com.tordetra.tordetra_app.vpn.watchdog

object VpnWatchdogRules {
    /** Итог одной проверки watchdog. */
    enum class OnStartResult {
        NOT_OURS,
        ORPHAN_CAME_UP,
        ORPHAN_FAILED,
        OWN_RESTORE_CAME_UP,
        OUTSIDE_START_CAME_UP,
        OUTSIDE_START_DOOMED,
        NOTHING_TO_HEAL,
        FAILED,
        NETWORK_SWAP,
    }

    /** Состояние туннеля на очередном тике watchdog. */
    enum class Tick { BACK, STILL_COMING_UP, GONE }
}
