// Stand-in for the phone's per-network resolver, which Robolectric lacks: a name looked up on a
// Network is resolved by the JVM's resolver of this machine. The rest of Robolectric's Network
// stays as it is. Registered as a shadow in robolectric.properties, for the start and the tests.
package device;

import android.net.Network;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetwork;

@Implements(Network.class)
public class NetworkResolverShadow extends ShadowNetwork {
    @Implementation
    protected InetAddress[] getAllByName(String host) throws UnknownHostException {
        return InetAddress.getAllByName(host);
    }
}
