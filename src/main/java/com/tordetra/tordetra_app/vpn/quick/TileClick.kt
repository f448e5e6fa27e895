/*
 * Holds the Action enum listing three tile-click outcomes.
 */
package com.tordetra.tordetra_app.vpn.quick

class TileClick {
    enum class Action { START, STOP, STOP_AFTER_UNLOCK }
}
