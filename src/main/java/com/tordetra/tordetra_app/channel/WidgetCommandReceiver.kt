/*
 * Turns a widget command broadcast into a Dart widgetCommand call and keeps the broadcast open
 * with goAsync until the outcome is known. The outcome can be a Dart reply, the timeout or a
 * failed delivery, and each one runs the shared finish lambda. That lambda publishes the accepted
 * state along with the intent's nonce, re-arms the widget action and releases the broadcast. The
 * nonce is not sent to Dart; it is used only when the state is published.
 */
package com.tordetra.tordetra_app.channel

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper

import com.tordetra.tordetra_app.widget.VpnWidgetActionReceiver

import kotlin.jvm.internal.Ref

/**
 * A home-screen widget command (server id and desired connect state),
 * forwarded to the Dart side over the method channel.
 */
class WidgetCommandReceiver(private val channel: VpnChannel) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        val numericServerId = intent?.getStringExtra("com.tordetra.tordetra_app.extra.WIDGET_SERVER")
        // A command without a server id is dropped before goAsync, so no pending broadcast is left
        // to finish.
        if (intent == null || numericServerId.isNullOrEmpty()) {
            return
        }
        val desiredConnected = intent.getBooleanExtra("com.tordetra.tordetra_app.extra.WIDGET_CONNECT", false)
        val nonce = intent.getStringExtra("com.tordetra.tordetra_app.extra.WIDGET_NONCE")
        // Keep the broadcast open until the Dart side replies or the
        // timeout below fires.
        val resultToken = goAsync()
        val reply = Handler(Looper.getMainLooper())
        // This flag guards against a second publish when a reply and the timeout both fire.
        val published = Ref.BooleanRef()

        // Publishes the outcome once, then releases the broadcast.
        val finish: (Boolean) -> Unit = { accepted ->
            if (!published.element) {
                published.element = true
                try {
                    VpnWidgetActionReceiver.publishState(context, nonce, accepted)
                } catch (to: Throwable) {
                    failLoudly("[Widget]", "publishing widget state failed", to)
                }
                // RESULT_OK is the relay's acknowledgement of an accepted command.
                if (accepted) resultToken.resultCode = Activity.RESULT_OK
                // Re-arming runs even if publishing threw, and resultToken.finish is always
                // reached inside the guard.
                try {
                    VpnWidgetActionReceiver.rearmAction(context)
                } catch (to: Throwable) {
                    failLoudly("[Widget]", "re-arming widget action failed", to)
                }
                resultToken.finish()
            }
        }
        // Last-resort timeout: if the Dart side neither accepts nor rejects,
        // reply "rejected" ourselves. Scheduled before invokeMethod so it
        // also covers a synchronous throw.
        val timeout = Runnable { finish(false) }
        reply.postDelayed(timeout, RECONCILE_TIMEOUT_MILLIS)
        try {
            channel.methodChannel.invokeMethod(
                "widgetCommand",
                mapOf(
                    "server" to numericServerId,
                    "connect" to desiredConnected,
                ),
                WidgetCommandReplyCallback(reply, timeout, finish),
            )
        } catch (_: Throwable) {
            // The command could not be delivered: reject it right away.
            reply.removeCallbacks(timeout)
            finish(false)
        }
    }

    private companion object {
        /**
         * The timeout is in milliseconds. If Dart has not answered within 2.5 seconds, the command
         * is published as rejected.
         */
        private const val RECONCILE_TIMEOUT_MILLIS = 2_500L
    }
}
