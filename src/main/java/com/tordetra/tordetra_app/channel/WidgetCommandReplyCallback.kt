/*
 * Turns a Dart method-channel reply into a boolean callback. On any outcome it first cancels the
 * pending timeout, so the reply, not the timer, completes the widget command.
 */
package com.tordetra.tordetra_app.channel

import android.os.Handler

import io.flutter.plugin.common.MethodChannel

class WidgetCommandReplyCallback(
    private val handler: Handler,
    private val timeoutTask: Runnable,
    private val replyCallback: (Boolean) -> Unit,
) : MethodChannel.Result {
    override fun success(result: Any?) {
        handler.removeCallbacks(timeoutTask)
        // Only an explicit `true` counts as accepted.
        replyCallback(result == true)
    }

    /**
     * Errors and a missing Dart handler both count as a rejection.
     */
    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
        handler.removeCallbacks(timeoutTask)
        replyCallback(false)
    }

    override fun notImplemented() {
        handler.removeCallbacks(timeoutTask)
        replyCallback(false)
    }
}
