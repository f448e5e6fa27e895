package com.tordetra.tordetra_app.widget

/// What to do with a stored widget command: replay it, or hand it to the app.
object WidgetReplayGate {
    enum class Decision { REPLAY, HAND_TO_APP }
}
