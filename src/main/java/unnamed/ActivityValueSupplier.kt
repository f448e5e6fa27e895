/*
 * Supplies one value or action tied to a FragmentActivity, with kind choosing which. The choices
 * are: report the activity fully drawn, call ComponentActivity.e, register a new navigation input,
 * build a saved-state view-model factory, or build a back-pressed dispatcher. Each invoke creates
 * a new object, and nothing is cached.
 */
package unnamed

import android.os.Build
import android.os.Handler
import android.os.Looper

import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedDispatcher
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.navigationevent.DirectNavigationEventInput

class ActivityValueSupplier(
    activity: FragmentActivity,
    kind: Byte
) : () -> Any? {
    @JvmField val kind = kind
    @JvmField val activity: FragmentActivity = activity

    override fun invoke():Any? {
        when (kind) {
            0.toByte() -> {
                activity.reportFullyDrawn()
                // Unit is returned because the supplier must always produce a value.
                return Unit
            }

            1.toByte() -> {
                return ComponentActivity.e(activity)
            }

            2.toByte() -> {
                val input: DirectNavigationEventInput = DirectNavigationEventInput()
                activity.navigationEventDispatcher.a(input)
                return input

            }

            3.toByte() -> {
                return SavedStateViewModelFactory(
                    activity.application,
                    activity,
                    if (activity.intent != null) activity.getIntent().extras
                    else null
                )
            }

            else -> {
                val dispatcher: OnBackPressedDispatcher =
                    OnBackPressedDispatcher(
                        ActivityBackCallback(
                            activity,
                            1.toByte()
                        )
                    )
                // On API 33 and up, a lifecycle observer is added for the dispatcher when called
                // on the main thread. From any other thread a runnable is posted to the main
                // looper, and the dispatcher is returned before that runnable runs. Below 33
                // neither step happens.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        Handler(Looper.getMainLooper()).post(
                            CallbackDispatchRunnable(activity, dispatcher, 9.toByte())
                        )
                    } else {
                        activity.lifecycle.a(
                            BackDispatcherLifecycleObserver(dispatcher, activity, 0.toByte())
                        )
                    }

                }
                return dispatcher
            }
        }
    }
}
