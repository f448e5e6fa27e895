/*
 * Holds one optional VPN config snapshot per network kind, plus a revision number. It also
 * converts snapshots to and from JSON objects for storage. snapshotFor maps a kind to its slot,
 * and UNKNOWN always maps to null. snapshotFromJson reads back what snapshotToJson writes, with
 * one difference: empty strings are treated as absent.
 */
package com.tordetra.tordetra_app.vpn.networkplan

import com.tordetra.tordetra_app.vpn.store.LastVpnConfigStore
import org.json.JSONArray
import org.json.JSONObject

data class NetworkPlan(
    val wifi: LastVpnConfigStore.Snapshot?,
    val cellular: LastVpnConfigStore.Snapshot?,
    val revision: Long
) {

    fun snapshotFor(kind: NetworkKind): LastVpnConfigStore.Snapshot? = when (kind) {
        NetworkKind.WIFI -> wifi
        NetworkKind.CELLULAR -> cellular
        NetworkKind.UNKNOWN -> null
    }

    companion object {

        fun snapshotToJson(s: LastVpnConfigStore.Snapshot): JSONObject {
            val o = JSONObject()
                .put("configJson", s.configJson)
                .put("disallowedPackages", JSONArray(s.disallowedPackages))
                .put("allowedPackages", JSONArray(s.allowedPackages))
                .put("bypassLocalNetwork", s.bypassLocalNetwork)
            // A null label or subscription id is left out of the object rather than written, and
            // the reader treats the missing key as null.
            s.serverLabel?.let { o.put("serverLabel", it) }
            s.subscriptionId?.let { o.put("subscriptionId", it) }
            return o
        }

        fun snapshotFromJson(o: JSONObject): LastVpnConfigStore.Snapshot? {
            val configJson = o.optString("configJson", "")
            // A snapshot without configJson is treated as no snapshot, so that slot of the plan
            // becomes null.
            if (configJson.isEmpty()) return null
            // An empty serverLabel reads back as null. isNull is true for both a missing and a
            // JSON-null subscriptionId; any other value goes through optLong.
            return LastVpnConfigStore.Snapshot(
                configJson = configJson,
                disallowedPackages = toStringList(o.optJSONArray("disallowedPackages")),
                allowedPackages = toStringList(o.optJSONArray("allowedPackages")),
                serverLabel = o.optString("serverLabel", "").ifEmpty { null },
                bypassLocalNetwork = o.optBoolean("bypassLocalNetwork", false),
                subscriptionId = if (o.isNull("subscriptionId")) null else o.optLong("subscriptionId")
            )
        }

        // Empty entries are skipped.
        fun toStringList(a: JSONArray?): List<String> {
            if (a == null) return emptyList()
            val out = ArrayList<String>()
            for (i in 0 until a.length()) {
                val v = a.optString(i, "")
                // Example: ["a", "", "b"] becomes [a, b].
                if (v.isNotEmpty()) out.add(v)
            }
            return out
        }
    }
}
