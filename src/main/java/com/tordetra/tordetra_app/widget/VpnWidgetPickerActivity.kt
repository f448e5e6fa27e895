/*
 * Shows the server list from the widget snapshot as one inflated row per server. A tap on a
 * supported row hands that server to the app through WidgetCommandRelay and closes the activity;
 * the activity never writes the selection itself. A tap on the scrim also closes it, and an empty
 * list shows only the placeholder.
 */
package com.tordetra.tordetra_app.widget

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.tordetra.app.R

/**
 * Выбор сервера для виджета: полупрозрачная активити со списком серверов.
 */
class VpnWidgetPickerActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.widget_picker)
        // По тапу мимо списка — закрыть.
        findViewById<View>(R.id.picker_scrim).setOnClickListener { finish() }

        val snapshot = WidgetSnapshotStore.readSnapshot(this)
        val rows: ViewGroup = findViewById<LinearLayout>(R.id.picker_rows)
        // Returning here leaves rows empty, so only the placeholder and the scrim are shown.
        if (snapshot.servers.isEmpty()) {
            // Список серверов пуст — показываем заглушку.
            findViewById<View>(R.id.picker_empty).visibility = View.VISIBLE
            return
        }
        val inflater = LayoutInflater.from(this)
        for (server in snapshot.servers) {
            // A row is matched to the selection by name; a null selectedServer marks no row.
            val selected = server.name == snapshot.selectedServer
            val row = inflater.inflate(R.layout.widget_picker_row, rows, false)
            val name = row.findViewById<TextView>(R.id.row_name)
            val ping = row.findViewById<TextView>(R.id.row_ping)
            name.text = server.name
            row.findViewById<ImageView>(R.id.row_check).visibility =
                if (selected) View.VISIBLE else View.INVISIBLE
            if (!server.supported) {
                // Неподдерживаемый сервер — строка неактивна.
                row.alpha = 0.4f
                // Disabled rows also get no click listener, so tapping one does nothing.
                row.isEnabled = false
                ping.text = getString(R.string.widget_picker_unsupported)
            } else {
                // The thresholds match the widget's own ping line: 99 ms is green, 100 to 249 ms
                // yellow, 250 ms and above red. With no ping the text is empty and keeps its
                // layout color.
                ping.text = server.pingMs?.let { "$it ms" } ?: ""
                server.pingMs?.let {
                    ping.setTextColor(
                        getColor(
                            when {
                                it < 100 -> R.color.widget_ok
                                it < 250 -> R.color.widget_warn
                                else -> R.color.widget_danger
                            },
                        ),
                    )
                }
                row.setOnClickListener {
                    // Выбор сервера передаём приложению.
                    WidgetCommandRelay.sendCommand(this, server.name, false)
                    finish()
                }
            }
            // inflate was called with attachToRoot false, so the row takes its layout params from
            // rows and is added only here.
            rows.addView(row)
        }
    }
}
