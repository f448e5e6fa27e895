// Stand-in for the phone's VPN plumbing behind VpnService.Builder, which Robolectric lacks: it
// parses addresses with the JVM's resolver instead of the platform's hidden one, and establish
// hands back a descriptor of a scratch file in place of a TUN device. Like the phone, establish
// brings up a VPN network (listed by ConnectivityManager and announced to the network callbacks
// whose request it meets), and closing that descriptor loses the network again. Registered as a
// shadow in robolectric.properties, for the start and the tests.
package device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.VpnService;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

@Implements(VpnService.Builder.class)
public class VpnBuilderShadow {
    private static int nextNetId = 200;

    @RealObject private VpnService.Builder builder;

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) throws IOException {
        return builder.addAddress(InetAddress.getByName(address), prefixLength);
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) throws IOException {
        return builder.addRoute(InetAddress.getByName(address), prefixLength);
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) throws IOException {
        return builder.addDnsServer(InetAddress.getByName(address));
    }

    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        File tun = File.createTempFile("tun", ".dev");
        tun.deleteOnExit();
        ShadowConnectivityManager phone = Shadow.extract(
            RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
        Network network = ShadowNetwork.newInstance(nextNetId++);
        phone.addNetwork(network, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_VPN, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities vpn = ShadowNetworkCapabilities.newInstance();
        ShadowNetworkCapabilities caps = Shadow.extract(vpn);
        caps.addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        caps.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        caps.addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VCN_MANAGED);
        caps.removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN);
        phone.setNetworkCapabilities(network, vpn);
        return ParcelFileDescriptor.open(tun, ParcelFileDescriptor.MODE_READ_WRITE, new Handler(Looper.getMainLooper()), closed -> {
            phone.removeNetwork(network);
            // Capabilities no request asks for: each callback that had the network loses it.
            NetworkCapabilities gone = ShadowNetworkCapabilities.newInstance();
            ((ShadowNetworkCapabilities) Shadow.extract(gone)).clearCapabilities();
            phone.setNetworkCapabilities(network, gone);
        });
    }
}
