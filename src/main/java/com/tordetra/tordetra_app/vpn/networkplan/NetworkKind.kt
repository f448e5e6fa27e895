/*
 * Names the three uplink kinds and gives each one a fixed lowercase string form.
 */
package com.tordetra.tordetra_app.vpn.networkplan

enum class NetworkKind {
    WIFI, CELLULAR, UNKNOWN;

    companion object

    val wire: String
        get() = when (this) {
            WIFI -> "wifi"
            CELLULAR -> "cellular"
            UNKNOWN -> "unknown"
        }
}
