package unnamed;

import com.tordetra.tordetra_app.channel.VpnChannel;

import io.flutter.plugin.common.MethodChannel;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public final class ResultSuccessRunnable2 implements Runnable {
    public final byte kind;
    public final MethodChannel.Result result;
    public final List values;

    public ResultSuccessRunnable2(MethodChannel.Result result, List list, byte b) {
        this.kind = b;
        this.result = result;
        this.values = list;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                AtomicLong atomicLong = VpnChannel.launchCounter;
                this.result.success(this.values);
                break;
            default:
                AtomicLong atomicLong2 = VpnChannel.launchCounter;
                this.result.success(this.values);
                break;
        }
    }
}
