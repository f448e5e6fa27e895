/*
 * Receives a failed task's exception and routes it by kind: kind 0 hands it to the credential
 * provider with the captured cancellation signal, executor and callback. Any other kind first
 * calls MobileScanner.a with the captured flag, reference and image proxy, then passes the error
 * text to the scanner's d.
 */
package unnamed

import android.os.CancellationSignal
import androidx.camera.core.SettableImageProxy
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.playservices.CredentialProviderPlayServicesImpl
import com.google.android.gms.tasks.OnFailureListener
import dev.steenbakker.mobile_scanner.MobileScanner
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

/**
 * Forwards a task failure either to the credential provider or to the mobile scanner,
 * depending on [kind].
 */
class FailureHandler(@JvmField val target: Any?, @JvmField val first: Any?, @JvmField val second: Any?, @JvmField val third: Any?, @JvmField val kind: Byte) : OnFailureListener {
    @Suppress("UNCHECKED_CAST")
    override fun onFailure(p0: Exception) {
        when (this.kind) {
            0.toByte() -> CredentialProviderPlayServicesImpl.`$r8$lambda$KPnyPsbzUo0kEQwputkdgA68I1Y`(this.target as CredentialProviderPlayServicesImpl, this.first as CancellationSignal?, this.second as Executor, this.third as CredentialManagerCallback<*, *>, p0)
            else -> {
                val scanner = this.target as MobileScanner
                MobileScanner.a(
                    this.first as AtomicBoolean,
                    this.second as Ref.ObjectRef<Any?>,
                    this.third as SettableImageProxy
                )
                val error = scanner.d
                // Falls back to toString when there is no localized message, so d is always
                // invoked with a non-null string.
                error.invoke(p0.localizedMessage ?: p0.toString())
            }
        }
    }
}
