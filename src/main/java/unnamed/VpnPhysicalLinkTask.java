/*
 * Runs one of two VPN channel actions and answers the Flutter MethodChannel.Result on the
 * activity's UI thread. Tag 0 checks whether a physical internet link works: it starts one daemon
 * probe thread per internet network and endpoint, waits up to 3.5 seconds, and replies true,
 * false, or null for unknown. Any other tag wipes the NetworkPlanStore and posts a
 * ResultNotifyTask. Because tag 0 blocks for up to 3.5 seconds, run should not be called on the UI
 * thread.
 */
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
                        MainActivity activity = channel.activity;
                        Context context = activity.getApplicationContext();
                        context.getClass();
                        List probes = PhysicalLink.probeEndpoints;
                        // null when the link state could not be determined
                        Boolean outcome;
                        probe: {
                            List<Network> nets;
                            try {
                                Object cmObj = context.getSystemService(Context.CONNECTIVITY_SERVICE);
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
                            AtomicBoolean succeeded = new AtomicBoolean(false);
                            AtomicInteger answered = new AtomicInteger(0);
                            // One count per thread: 2 networks and 3 endpoints start 6 threads
                            // with a latch of 6; with no endpoints the count is 0, the wait ends
                            // at once, answered stays 0 and the reply is null.
                            CountDownLatch latch = new CountDownLatch(probes.size() * nets.size());
                            // one daemon thread per network and endpoint
                            for (Network net : nets) {
                                // Each endpoint must be a Pair of a String host and a Number port,
                                // or the casts throw.
                                for (Pair ep : (List<Pair>) probes) {
                                    String host = (String) ep.getFirst();
                                    int port = ((Number) ep.getSecond()).intValue();
                                    NetworkProbeTask task = new NetworkProbeTask(net, answered, succeeded, latch, host, port);
                                    Thread probeThread = new Thread(task, "rvpn-physical-link");
                                    // The threads are never joined; probes still running after the
                                    // wait carry on, but as daemons they cannot keep the process
                                    // alive.
                                    probeThread.setDaemon(true);
                                    probeThread.start();
                                }
                            }
                            // 3,500,000,000 ns is 3.5 s; nanoTime is monotonic, so wall-clock
                            // changes do not move the deadline.
                            long deadline = System.nanoTime() + 3500000000L;
                            for (;;) {
                                if (succeeded.get()) break;
                                if (System.nanoTime() >= deadline) break;
                                // Waiting 50 ms at a time lets an early success end the loop
                                // without waiting for every probe to finish.
                                if (latch.await(50L, TimeUnit.MILLISECONDS)) break;
                            }
                            // True on any success, false when some probe answered without success,
                            // and null when none answered in time.
                            if (succeeded.get()) {
                                outcome = Boolean.TRUE;
                            } else if (answered.get() > 0) {
                                outcome = Boolean.FALSE;
                            } else {
                                outcome = null;
                            }
                        }
                        final Boolean reply = outcome;
                        // Flutter expects method results on the platform thread, hence the hop to
                        // the UI thread.
                        activity.runOnUiThread(() -> result.success(reply));
                        return;
                    }
                default:
                    MainActivity activity = channel.activity;
                    Context context = activity.getApplicationContext();
                    context.getClass();
                    NetworkPlanStore.wipe(context);
                    activity.runOnUiThread(new ResultNotifyTask(result, (byte) 1));
                    return;
            }
        } catch (Throwable thrown) {
            // Checked exceptions, such as InterruptedException from the latch, leave unchanged and
            // unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased and unchecked, so the throwable is thrown as it is.
        throw (T) thrown;
    }
}
