package unnamed;

import android.net.Network;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

// Connects to one endpoint through one network. A connection or a refusal is an answer and is
// counted; a connection also sets the success flag. Silence (a timeout, no route) is neither.
public final class NetworkProbeTask implements Runnable {
    public final Network network;
    public final AtomicInteger answered;
    public final AtomicBoolean succeeded;
    public final CountDownLatch latch;
    public final String host;
    public final int port;

    public NetworkProbeTask(Network network, AtomicInteger answered, AtomicBoolean succeeded, CountDownLatch latch, String host, int port) {
        this.network = network;
        this.answered = answered;
        this.succeeded = succeeded;
        this.latch = latch;
        this.host = host;
        this.port = port;
    }

    @Override
    public final void run() {
        try (Socket socket = new Socket()) {
            network.bindSocket(socket);
            socket.connect(new InetSocketAddress(host, port), 3000);
            answered.incrementAndGet();
            succeeded.set(true);
        } catch (ConnectException refused) {
            answered.incrementAndGet();
        } catch (IOException | RuntimeException silent) {
            // no answer from this network
        } finally {
            latch.countDown();
        }
    }
}
