package com.tordetra.start

import com.tordetra.tordetra_app.MainActivity
import io.flutter.plugin.common.MethodChannel
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

/**
 * Plays the Dart side of a started MainActivity: [call] sends a Dart call and gives the reply as
 * `success <JSON>`, `error <code> <message>` or `notImplemented`; calls the app makes to Dart are
 * kept in [received] as `<channel> <method> <JSON>`, answered from [answers] or notImplemented.
 */
class DartPlayer(activity: MainActivity, private val onCall: (String) -> Unit = {}) {
    private val messenger = activity.flutterEngine!!.dartExecutor.binaryMessenger
    val received = mutableListOf<String>()
    val answers = HashMap<String, Any?>()

    init {
        messenger.setDartSide { channel, call, reply ->
            val line = "$channel ${call.method} ${toJson(call.arguments)}"
            received += line
            onCall(line)
            if (reply != null) {
                if (answers.containsKey(call.method)) reply.success(answers[call.method]) else reply.notImplemented()
            }
        }
    }

    fun call(channel: String, method: String, arguments: Any? = null, timeoutMs: Long = 30_000): String? {
        var answer: String? = null
        messenger.callPlatform(channel, method, arguments, object : MethodChannel.Result {
            override fun success(result: Any?) { answer = "success ${toJson(result)}" }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { answer = "error $errorCode $errorMessage" }
            override fun notImplemented() { answer = "notImplemented" }
        })
        Phone.pumpUntil(timeoutMs) { answer != null }
        return answer
    }

    /** A call written as the console takes it: `<channel> <method> [<JSON arguments>]`. */
    fun call(line: String): String? {
        val words = line.trim().split(Regex("\\s+"), limit = 3)
        return call(words[0], words[1], words.getOrNull(2)?.let { fromJson(JSONTokener(it).nextValue()) })
    }

    companion object {
        fun fromJson(value: Any?): Any? = when (value) {
            is JSONObject -> value.keys().asSequence().associateWith { fromJson(value.get(it)) }
            is JSONArray -> (0 until value.length()).map { fromJson(value.get(it)) }
            JSONObject.NULL -> null
            else -> value
        }

        fun toJson(value: Any?): String = when (value) {
            null -> "null"
            is String -> JSONObject.quote(value)
            else -> JSONObject.wrap(value).toString()
        }
    }
}
