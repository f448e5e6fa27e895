package com.tordetra.start

import com.tordetra.tordetra_app.MainActivity
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The start: MainActivity under Robolectric on the phone of [Phone], with the Dart side played
 * from standard input, one call a line: `<channel> <method> [<JSON arguments>]`. Each reply is
 * printed as `success <JSON>`, `error <code> <message>` or `notImplemented`; each call the app
 * makes to Dart as `dart <channel> <method> <JSON>`, answered notImplemented.
 */
@RunWith(RobolectricTestRunner::class)
class DartConsole {
    @Test
    fun play() {
        Phone.setUp()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val dart = DartPlayer(activity) { println("dart $it") }
        for (line in System.`in`.bufferedReader().lineSequence()) {
            if (line.isBlank() || line.trimStart().startsWith("#")) continue
            val reply = runCatching { dart.call(line) ?: "no reply within 30 s" }
            println(reply.getOrElse { "bad line (<channel> <method> [<JSON arguments>]): ${it.message}" })
            // Calls the app makes to Dart after its reply, such as vpnStopped.
            Phone.pumpUntil(300) { false }
        }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(DartConsole::class.java)
            result.failures.forEach { System.err.println(it.trace) }
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
