package unnamed;

import com.tordetra.tordetra_app.channel.VpnChannel;

import io.flutter.plugin.common.MethodChannel;

import java.util.concurrent.atomic.AtomicLong;

public final class ResultNotifyTask implements Runnable {
    public final byte tag;
    public final MethodChannel.Result result;

    public ResultNotifyTask(MethodChannel.Result result, byte b) {
        this.tag = b;
        this.result = result;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.tag) {
            case 0:
                this.result.notImplemented();
                break;
            case 1:
                AtomicLong atomicLong = VpnChannel.launchCounter;
                this.result.success(true);
                break;
            default:
                AtomicLong atomicLong2 = VpnChannel.launchCounter;
                this.result.error("NO_PHYSICAL_NETWORK", "no network to probe past the tunnel", null);
                break;
        }
    }
}
