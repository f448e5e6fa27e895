/*
 * Runs one of several deferred actions chosen by taskType, casting first, second and third to the
 * types that action needs; a mismatch throws ClassCastException inside run. Most cases forward
 * camera capture results, detach observers, choose between a success and a failure runnable, or
 * call Firebase plugin helpers. The default case resolves a domain for the VPN channel by starting
 * case 12 tasks on threads that share one queue. It then waits on that queue and replies to
 * Flutter on the UI thread.
 */
package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network

import androidx.camera.camera2.adapter.CaptureResultAdapter
import androidx.camera.camera2.impl.CameraCallbackMap
import androidx.camera.camera2.pipe.RequestMetadata
import androidx.camera.core.CameraInfo
import androidx.camera.core.impl.CameraCaptureCallback
import androidx.camera.core.impl.CameraCaptureFailure
import androidx.camera.core.impl.CameraInfoInternal
import androidx.camera.core.impl.utils.MappingRedirectableLiveData
import androidx.camera.core.processing.DefaultSurfaceProcessor
import androidx.camera.core.processing.SurfaceEdge
import androidx.camera.core.processing.SurfaceProcessorNode
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.internal.common.CrashlyticsCore
import com.google.firebase.messaging.EnhancedIntentService
import com.google.firebase.messaging.RemoteMessage
import com.tordetra.tordetra_app.channel.VpnChannel
import com.tordetra.tordetra_app.platform.PhysicalLink

import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin
import io.flutter.plugins.firebase.crashlytics.FlutterFirebaseCrashlyticsPlugin
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingPlugin
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingReceiver

import java.net.Inet4Address
import java.net.InetAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

class DispatchTask(@JvmField val first: Any?, @JvmField val second: Any?, @JvmField val third: Any?, @JvmField val taskType: Byte) : Runnable {

  /**
   * Stores callback, metadata and extra as first, second and third, in the order that cases 0 and
   * 1 cast them.
   */
  constructor(callback: CameraCaptureCallback, map: CameraCallbackMap, metadata: RequestMetadata, extra: Any?, taskType: Byte) :
    this(callback, metadata, extra, taskType)

  override fun run() {
    when (taskType.toInt()) {
      // Cases 0 and 1 derive an id from the RequestMetadata with CameraCallbackMap.d and pass it,
      // together with the result or failure, to the capture callback's b or c.
      0 -> {
        val callback = first as CameraCaptureCallback
        val id = CameraCallbackMap.d(second as RequestMetadata)
        val result = third as CaptureResultAdapter
        callback.b(id, result)
      }
      1 -> {
        val callback = first as CameraCaptureCallback
        val id = CameraCallbackMap.d(second as RequestMetadata)
        val failure = third as CameraCaptureFailure
        callback.c(id, failure)
      }
      2 -> {
        val cameras = first as List<CameraInfo>
        val observer = second as Observer<Int>
        val cameraId = third as String

        try {
          // Finds the camera whose j() equals cameraId; with no match, the observer is left
          // attached. An IllegalArgumentException during the lookup or the removal is ignored.
          val camera = cameras.find { (it as CameraInfoInternal).j() == cameraId }
          val liveData = camera?.q()
          liveData?.removeObserver(observer)
        } catch (e: IllegalArgumentException) {
          // ignore
        }
      }
      3 -> { CrashlyticsCore.h(first as CrashlyticsCore, second as Throwable, third as Map<String, String>) }
      4 -> {
        val processor = first as DefaultSurfaceProcessor
        val onSuccess = second as Runnable
        val onFailure = third as Runnable
        // Runs onSuccess when the processor's j flag is set and onFailure otherwise, so exactly
        // one of the two runs.
        if (processor.j) {
          onSuccess.run()
        } else {
          onFailure.run()
        }
      }
      5 -> {
        val processor = first as DualSurfaceProcessor
        val onSuccess = second as Runnable
        val onFailure = third as Runnable
        // Same choice as case 4, keyed on the DualSurfaceProcessor's f flag.
        if (processor.f) {
          onSuccess.run()
        } else {
          onFailure.run()
        }
      }
      6 -> {
        val service = first as EnhancedIntentService
        val intent = second as Intent
        val task = third as TaskCompletionSource<Void>
        try {
          service.handleIntent(intent)
        } finally {
          task.b(null)
        }
      }
      // Cases 7 to 11 cast the three fields in the order each static helper takes them.
      7 -> { FlutterFirebaseCorePlugin.f(first as FirebaseApp, second as TaskCompletionSource<Map<String, Any?>?>, third as FlutterFirebaseCorePlugin) }
      8 -> { FlutterFirebaseCrashlyticsPlugin.m(first as FirebaseApp, second as FlutterFirebaseCrashlyticsPlugin, third as TaskCompletionSource<Void>) }
      9 -> { FlutterFirebaseMessagingPlugin.l(first as FlutterFirebaseMessagingPlugin, second as Map<String, Any?>, third as TaskCompletionSource<Void?>) }
      10 -> { FlutterFirebaseMessagingReceiver.a(first as RemoteMessage, second as Context, third as BroadcastReceiver.PendingResult) }
      11 -> { MappingRedirectableLiveData.d(first as LiveData<Long>, second as MappingRedirectableLiveData<Long>, third as LiveData<Long>) }
      12 -> {
        val queue = first as LinkedBlockingQueue<List<String>>
        val net = second as Network
        val host = third as String
        // IPv4 addresses only
        val results = try {
          // Resolves through the given Network only. Non-IPv4 addresses and null host strings are
          // dropped, and any Throwable yields an empty list, so a failed lookup still puts one
          // list into the queue for the waiting loop to count.
          val addrs = net.getAllByName(host) ?: emptyArray<InetAddress>()
          addrs.filterIsInstance<Inet4Address>().mapNotNull { it.getHostAddress() }
        } catch (e: Throwable) {
          emptyList()
        }
        queue.put(results)
      }
      13 -> { (first as SurfaceProcessorNode).a(second as SurfaceEdge, third as Map.Entry<*, *>) }
      14 -> {
        val channel = first as VpnChannel
        // The lookup runs on this thread; only the reply is posted to the activity's UI thread, as
        // a ResultReply on success or an ErrorReply for any Throwable.
        val activity = channel.activity
        val packageNames = second as List<String>
        val result = third as MethodChannel.Result

        try {
            val installedApps = channel.deferredInit.value
            val mapList = installedApps.resolve(packageNames)
            activity.runOnUiThread(ResultReply(result, mapList, 0))
        } catch (e: Throwable) {
            activity.runOnUiThread(ErrorReply(result, e, 0))
        }
      }
      else -> {
        val channel = first as VpnChannel
        val domain = second as String
        val result = third as MethodChannel.Result
        val activity = channel.activity
        val context = activity.applicationContext

        var hosts: List<String> = emptyList()
        // A failure to get the ConnectivityManager or to list networks makes targets null. That
        // skips resolution entirely and the reply carries an empty list.
        val targets = try {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            PhysicalLink.findInternetNetworks(cm)
        } catch (e: Throwable) {
            null
        }

        if (targets != null && targets.isNotEmpty()) {
            // Resolve on every physical network in parallel and take the first non-empty answer within 3.5 s.
            val q = LinkedBlockingQueue<List<String>>()
            targets.forEach { net ->
                Thread(DispatchTask(q, net, domain, 12), "rvpn-physical-dns")
                    .apply { isDaemon = true }
                    .start()
            }
            // One deadline of 3,500,000,000 ns bounds all polls together. For example, if the
            // first answer arrives empty after 1 s, the next poll waits at most 2.5 s.
            val deadlineNs = System.nanoTime() + 3_500_000_000L

            // At most targets.size answers are read, one per started thread. A poll that times
            // out, or a deadline already passed, ends the loop and leaves hosts empty.
            for (i in 0 until targets.size) {
                val remaining = deadlineNs - System.nanoTime()
                if (remaining <= 0L) break
                val r = q.poll(remaining, TimeUnit.NANOSECONDS) ?: break
                if (r.isNotEmpty()) {
                    hosts = r
                    break
                }
            }
        }
        // Always replies through ListReply on the UI thread, with the first non-empty list or an
        // empty one.
        activity.runOnUiThread(ListReply(result, hosts, 1))
      }
    }
  }
}
