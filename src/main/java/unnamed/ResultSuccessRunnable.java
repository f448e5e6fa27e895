package unnamed;

import io.flutter.plugin.common.MethodChannel;

import java.util.List;

public final class ResultSuccessRunnable implements Runnable {
    public final byte kind;
    public final MethodChannel.Result result;
    public final List values;

    public ResultSuccessRunnable(MethodChannel.Result result, List list, byte b) {
        this.kind = b;
        this.result = result;
        this.values = list;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.result.success(this.values);
                break;
            default:
                this.result.success(this.values);
                break;
        }
    }
}
