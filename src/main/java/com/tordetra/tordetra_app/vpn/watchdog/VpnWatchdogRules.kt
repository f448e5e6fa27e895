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

    /** Сколько тиков подряд сервис может работать без файла сессии, пока туннель поднимается. */
    const val MAX_STILL_COMING_UP_TICKS = 3

    /** Сервис работает и файл сессии есть — туннель на месте; без файла он ещё поднимается, но не дольше лимита. */
    fun tickTransition(isRunning: Boolean, sessionExists: Boolean, stillComingUpTicks: Int): Tick = when {
        !isRunning -> Tick.GONE
        sessionExists -> Tick.BACK
        stillComingUpTicks < MAX_STILL_COMING_UP_TICKS -> Tick.STILL_COMING_UP
        else -> Tick.GONE
    }
}
