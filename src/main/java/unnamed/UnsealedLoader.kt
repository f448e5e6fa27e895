package unnamed

import com.tordetra.tordetra_app.vpn.store.LastVpnConfigStore
import com.tordetra.tordetra_app.vpn.store.Unsealed
import kotlin.jvm.internal.Ref

/**
 * Unseals a stored config string, passing its header and footer out through the refs
 * and returning its payload.
 */
class UnsealedLoader(
    @JvmField val headerRef: Ref.ObjectRef<Any?>,
    @JvmField val footerRef: Ref.ObjectRef<Any?>,
    @JvmField val kind: Byte
) : Function1<String, Any?> {
    override operator fun invoke(p1: String): Any? {
        val unsealed: Unsealed = LastVpnConfigStore.sealer.unseal(p1)
        this.headerRef.element = unsealed.header
        this.footerRef.element = unsealed.footer
        return unsealed.payload
    }
}
