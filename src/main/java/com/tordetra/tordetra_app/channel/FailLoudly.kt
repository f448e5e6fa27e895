package com.tordetra.tordetra_app.channel

import android.util.Log

/** Logs a failure that must not pass unseen. */
fun failLoudly(tag: String, message: String, throwable: Throwable) {
    Log.e(tag, message, throwable)
}
