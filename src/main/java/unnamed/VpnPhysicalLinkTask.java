package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import com.tordetra.tordetra_app.MainActivity;
import com.tordetra.tordetra_app.channel.VpnChannel;
import com.tordetra.tordetra_app.platform.PhysicalLink;
import com.tordetra.tordetra_app.vpn.networkplan.NetworkPlanStore;

import io.flutter.plugin.common.MethodChannel;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Pair;

public final class VpnPhysicalLinkTask implements Runnable {

    public final byte type;
    public final VpnChannel channel;
    public final MethodChannel.Result result;

    public VpnPhysicalLinkTask(VpnChannel channel, MethodChannel.Result result, byte type) {
        this.type = type;
        this.channel = channel;
        this.result = result;
    }

    @Override
    public final void run() {
        try {
            switch (type) {
                case 0:
                    {
                        MethodChannel.Result res = result;
                        VpnChannel ch = channel;
                        MainActivity am = ch.activity;
                        Context ctx = am.getApplicationContext();
                        ctx.getClass();
                        List probes = PhysicalLink.probeEndpoints;
                        // null when the link state could not be determined
                        Boolean outcome;
                        probe: {
                            List<Network> nets;
                            try {
                                Object cmObj = ctx.getSystemService("connectivity");
                                cmObj.getClass();
                                nets = PhysicalLink.findInternetNetworks((ConnectivityManager) cmObj);
                            } catch (Throwable t) {
                                outcome = null;
                                break probe;
                            }
                            if (nets.isEmpty()) {
                                outcome = Boolean.FALSE;
                                break probe;
                            }
                            AtomicBoolean flag = new AtomicBoolean(false);
                            AtomicInteger okCount = new AtomicInteger(0);
                            int nNetworks = nets.size();
                            int nProbes = probes.size();
                            int total = nProbes * nNetworks;
                            CountDownLatch latch = new CountDownLatch(total);
                            // one daemon thread per network and endpoint
                            for (Network net : nets) {
                                for (Pair ep : (List<Pair>) probes) {
                                    String host = (String) ep.getFirst();
                                    int port = ((Number) ep.getSecond()).intValue();
                                    NetworkProbeTask task = new NetworkProbeTask(net, okCount, flag, latch, host, port);
                                    Thread probeThread = new Thread(task, "rvpn-physical-link");
                                    probeThread.setDaemon(true);
                                    probeThread.start();
                                }
                            }
                            long startNanos = System.nanoTime();
                            long deadline = startNanos + 3500000000L;
                            for (;;) {
                                boolean alreadyFound = flag.get();
                                if (alreadyFound) break;
                                long now = System.nanoTime();
                                boolean beforeDeadline = now < deadline;
                                if (!beforeDeadline) break;
                                boolean done = latch.await(50L, TimeUnit.MILLISECONDS);
                                if (done) break;
                            }
                            boolean successFlag = flag.get();
                            int responded = okCount.get();
                            if (successFlag) {
                                outcome = Boolean.TRUE;
                            } else if (responded > 0) {
                                outcome = Boolean.FALSE;
                            } else {
                                outcome = null;
                            }
                        }
                        final Boolean reply = outcome;
                        am.runOnUiThread(() -> res.success(reply));
                        return;
                    }
                default:
                    MethodChannel.Result res2 = result;
                    VpnChannel ch2 = channel;
                    MainActivity am2 = ch2.activity;
                    Context ctx2 = am2.getApplicationContext();
                    ctx2.getClass();
                    NetworkPlanStore.wipe(ctx2);
                    ResultNotifyTask task = new ResultNotifyTask(res2, (byte) 1);
                    am2.runOnUiThread(task);
                    return;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
