/*
 * Kind 0 writes value to an OutputStream through GeoAssetCopy; other kinds check a JSON response
 * string against value.
 */
package unnamed

import com.tordetra.core.GeoAssetCopy

import java.io.OutputStream

import org.json.JSONObject

class ResponseNonceMatcher(@JvmField val value: String, @JvmField val kind: Byte) : Function1<Any?, Any?> {

    override fun invoke(input: Any?): Any? {
        return when (kind.toInt()) {
            0 -> GeoAssetCopy.writeToStream(value, input as OutputStream)
            else -> {
                val response = input as String
                // A response matches when its "nonce" field equals the expected value.
                val nonce = runCatching { JSONObject(response).optString("nonce") }.getOrNull()
                nonce == value
            }
        }
    }
}
