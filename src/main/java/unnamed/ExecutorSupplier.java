package unnamed;

import com.tordetra.tordetra_app.channel.VpnChannel;

import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import kotlin.jvm.functions.Function0;

public final class ExecutorSupplier implements Function0 {
    public final byte tag;

    public ExecutorSupplier(byte b) {
        this.tag = b;
    }

    @Override
    public final Object invoke() {
        switch (this.tag) {
            case 0:
                AtomicLong atomicLong = VpnChannel.launchCounter;
                return Executors.newSingleThreadExecutor(new DaemonThreadFactory((byte) 2));
            default:
                AtomicLong poolCounter = VpnChannel.launchCounter;
                return Executors.newFixedThreadPool(4, new DaemonThreadFactory((byte) 1));
        }
    }
}
