/*
 * Tests the home-screen widget against a running VPN service, using widget_state.json (written by
 * state()) as the app's view of servers and selection. The renderer paints status, server, ping
 * colour and button from that file, the service's running state and the static
 * VpnWidgetRenderer.connectStartedAt. The toggle receiver either starts or stops the service
 * itself or writes widget_pending.json and opens the app. The picker activity lists servers and
 * relays a pick as a WIDGET_COMMAND broadcast. WidgetCommandRelay hands commands to the app's Dart
 * side, played here by DartPlayer. Each test gets fresh state and one widget from setUp.
 */
package com.tordetra.tordetra_app.widget

import android.app.KeyguardManager
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.tordetra.app.R
import com.tordetra.start.DartPlayer
import com.tordetra.start.Phone
import com.tordetra.tordetra_app.MainActivity
import com.tordetra.tordetra_app.vpn.TordeTraService
import com.tordetra.tordetra_app.vpn.ipc.VpnStartIntent
import com.tordetra.tordetra_app.vpn.networkplan.NetworkKind
import com.tordetra.tordetra_app.vpn.store.LastVpnConfigStore
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WidgetTest {
    private val app get() = Phone.app
    /**
     * Label "Home" and subscription 7 match the state's selectedServer and subscriptionId, so the
     * toggle can start this config directly.
     */
    private val home = LastVpnConfigStore.Snapshot("""{"outbounds":[{"tag":"home"}]}""", emptyList(), emptyList(), "Home", false, 7L)
    private val manager get() = shadowOf(AppWidgetManager.getInstance(app))
    private var widget = 0

    @Before
    fun setUp() {
        Phone.setUp()
        // Four servers in row order. Their pings of 80, 180 and 400 ms paint the ok, warn and
        // danger colours, and "Old" is unsupported.
        state("""{"connectable":true,"selectedServer":"Home","subscriptionId":7,"servers":[{"name":"Home","pingMs":80},{"name":"Work","pingMs":180},{"name":"Far","pingMs":400},{"name":"Old","supported":false}]}""")
        widget = manager.createWidget(VpnWidgetProvider::class.java, R.layout.widget_vpn)
    }

    private fun state(json: String) = File(app.filesDir, "widget_state.json").writeText(json)

    private fun text(id: Int) = manager.getViewFor(widget).findViewById<TextView>(id)

    /**
     * paintedUp says what the widget showed when tapped; leaving it null sends no extra. The main
     * looper is idled so the broadcast is handled before returning.
     */
    private fun toggle(paintedUp: Boolean? = null) {
        val intent = Intent(app, VpnWidgetActionReceiver::class.java).setAction("com.tordetra.tordetra_app.action.WIDGET_TOGGLE")
        paintedUp?.let { intent.putExtra("com.tordetra.tordetra_app.extra.WIDGET_PAINTED_UP", it) }
        app.sendBroadcast(intent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun startedVpnIntents() = shadowOf(app).allStartedServices

    @Test
    fun theWidgetShowsIdleConnectingAndConnected() {
        // With connectStartedAt unset and no service, the widget shows the idle texts and the
        // selected server's ping in the ok colour.
        assertEquals("Отключено", text(R.id.widget_status_text).text.toString())
        assertEquals("Home", text(R.id.widget_server_name).text.toString())
        assertEquals("Подключить", text(R.id.widget_cta).text.toString())
        assertEquals("80 ms", text(R.id.widget_ping).text.toString())
        assertEquals(app.getColor(R.color.widget_ok), text(R.id.widget_ping).currentTextColor)

        // A recent connectStartedAt alone makes the renderer show "connecting" and a disconnect
        // button before any service runs.
        VpnWidgetRenderer.connectStartedAt = SystemClock.elapsedRealtime()
        VpnWidgetRenderer.refreshWidgets(app)
        assertEquals("Подключаемся", text(R.id.widget_status_text).text.toString())
        assertEquals("Отключить", text(R.id.widget_cta).text.toString())

        app.startForegroundService(VpnStartIntent.buildStartIntent(app, home.copy(serverLabel = "Work"), 0L))
        assertTrue(Phone.pumpUntil { text(R.id.widget_status_text).text.toString() == "Подключено" })
        // While the service runs, its label Work replaces the selected Home, and Work's 180 ms
        // ping paints the warn colour.
        assertEquals("Work", text(R.id.widget_server_name).text.toString())
        assertEquals(app.getColor(R.color.widget_warn), text(R.id.widget_ping).currentTextColor)
        assertEquals(View.VISIBLE, manager.getViewFor(widget).findViewById<Chronometer>(R.id.widget_session_clock).visibility)

        state("""{"connectable":false,"servers":[]}""")
        app.startService(Intent(app, TordeTraService::class.java).setAction("com.tordetra.tordetra_app.action.STOP_FROM_NOTIFICATION"))
        assertTrue(Phone.pumpUntil { text(R.id.widget_status_text).text.toString() == "Отключено" })
        // After the stop, the name stays Work even though the new state lists no servers, and the
        // ping is hidden.
        assertEquals("Work", text(R.id.widget_server_name).text.toString())
        assertEquals(View.GONE, text(R.id.widget_ping).visibility)
    }

    @Test
    fun aWidgetWithNothingToShowAsksForASubscription() {
        state("{}")
        VpnWidgetRenderer.refreshWidgets(app)
        assertEquals("Нет подписки", text(R.id.widget_server_name).text.toString())
    }

    @Test
    fun theToggleStartsTheSameConfigDirectlyAndHandsAnotherServerToTheApp() {
        // A saved last good config matching the selection, plus a stamped kind, make the toggle
        // send ACTION_START itself and set connectStartedAt.
        LastVpnConfigStore.saveLastGood(app, home)
        LastVpnConfigStore.stampKind(app, NetworkKind.WIFI)
        toggle(paintedUp = false)
        assertEquals(VpnStartIntent.ACTION_START, startedVpnIntents().single().action)
        assertTrue(VpnWidgetRenderer.connectStartedAt > 0)
        assertTrue(Phone.pumpUntil { TordeTraService.running })

        // The widget reports it painted "down" while the service is up, so the receiver only
        // repaints.
        toggle(paintedUp = false)
        assertEquals("painted state out of date: repaint only", 0, startedVpnIntents().size)
        val keyguard = shadowOf(app.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager)
        // With the keyguard locked the toggle starts nothing.
        keyguard.setKeyguardLocked(true)
        toggle()
        assertEquals(0, startedVpnIntents().size)
        keyguard.setKeyguardLocked(false)
        // Unlocked, with no painted flag, the toggle stops the running tunnel with the
        // notification's stop action.
        toggle()
        assertEquals("com.tordetra.tordetra_app.action.STOP_FROM_NOTIFICATION", startedVpnIntents().single().action)
        assertTrue(Phone.pumpUntil { !TordeTraService.running })

        VpnWidgetRenderer.connectStartedAt = 0L
        // The selected Work does not match the saved Home config, so the toggle writes Work into
        // widget_pending.json and opens MainActivity instead of starting a tunnel.
        state("""{"connectable":true,"selectedServer":"Work","subscriptionId":7,"servers":[{"name":"Work"}]}""")
        toggle()
        assertTrue(File(app.filesDir, "widget_pending.json").readText().contains("\"server\":\"Work\""))
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun openAppOpensTheLauncherActivity() {
        app.sendBroadcast(Intent(app, VpnWidgetActionReceiver::class.java).setAction("com.tordetra.tordetra_app.action.WIDGET_OPEN_APP"))
        Phone.pump()
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun thePickerListsTheServersAndRelaysAPick() {
        val picker = Robolectric.buildActivity(VpnWidgetPickerActivity::class.java).setup().get()
        val rows = picker.findViewById<LinearLayout>(R.id.picker_rows)
        // One row per server: the selected Home shows its check, the 400 ms Far row uses the
        // danger colour, and the unsupported Old row is disabled.
        assertEquals(4, rows.childCount)
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById<ImageView>(R.id.row_check).visibility)
        assertEquals(View.INVISIBLE, rows.getChildAt(1).findViewById<ImageView>(R.id.row_check).visibility)
        assertEquals(picker.getColor(R.color.widget_danger), rows.getChildAt(2).findViewById<TextView>(R.id.row_ping).currentTextColor)
        val old = rows.getChildAt(3)
        assertFalse(old.isEnabled)
        assertEquals("Не поддерживается", old.findViewById<TextView>(R.id.row_ping).text.toString())

        // A pick closes the picker, saves the new selection and relays it with connect false.
        rows.getChildAt(2).performClick()
        assertTrue(picker.isFinishing)
        assertEquals("Far", WidgetSnapshotStore.readSnapshot(app).selectedServer)
        val relayed = shadowOf(app).broadcastIntents.single { it.action == "com.tordetra.tordetra_app.action.WIDGET_COMMAND" }
        assertEquals("Far", relayed.getStringExtra("com.tordetra.tordetra_app.extra.WIDGET_SERVER"))
        assertFalse(relayed.getBooleanExtra("com.tordetra.tordetra_app.extra.WIDGET_CONNECT", true))

        state("""{"servers":[]}""")
        val empty = Robolectric.buildActivity(VpnWidgetPickerActivity::class.java).setup().get()
        // A state with no servers shows the empty view.
        assertEquals(View.VISIBLE, empty.findViewById<View>(R.id.picker_empty).visibility)
    }

    @Test
    fun aCommandTheAppAcceptsIsClearedAndARejectedOneOpensTheApp() {
        val dart = DartPlayer(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        val pending = File(app.filesDir, "widget_pending.json")
        // A true answer to widgetCommand means the app accepted the command. The pending file is
        // then deleted and no activity is started.
        dart.answers["widgetCommand"] = true
        WidgetCommandRelay.sendCommand(app, "Work", true)
        assertTrue(Phone.pumpUntil { !pending.exists() })
        assertEquals("com.tordetra.app/vpn widgetCommand {\"server\":\"Work\",\"connect\":true}", dart.received.single())
        assertNull(shadowOf(app).nextStartedActivity)

        // With no answer set, the command counts as rejected: the pending file keeps Far and the
        // app is opened.
        dart.answers.clear()
        WidgetCommandRelay.sendCommand(app, "Far", true)
        assertTrue(Phone.pumpUntil { shadowOf(app).peekNextStartedActivity() != null })
        assertTrue(pending.readText().contains("Far"))
        assertNotNull(manager.getViewFor(widget))
    }
}
