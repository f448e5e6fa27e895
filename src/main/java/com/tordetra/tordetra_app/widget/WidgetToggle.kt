package com.tordetra.tordetra_app.widget

/// Actions the widget's toggle can take.
object WidgetToggle {
  enum class Action { CONNECT, STOP, REPAINT }
}
