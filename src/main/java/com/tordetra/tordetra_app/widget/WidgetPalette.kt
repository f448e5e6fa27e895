/*
 * Declares an empty singleton object in the widget package, with no members.
 */
package com.tordetra.tordetra_app.widget

object WidgetPalette
