/*
 * Runnable that hands its stored list to result.success when it runs. Kind 0 and every other kind
 * do the same, so the reply is the list as the shared reference holds it at run time.
 */
package unnamed;

import io.flutter.plugin.common.MethodChannel;

import java.util.List;

public final class ResultSuccessRunnable implements Runnable {
    public final byte kind;
    public final MethodChannel.Result result;
    public final List values;

    public ResultSuccessRunnable(MethodChannel.Result result, List values, byte kind) {
        this.kind = kind;
        this.result = result;
        this.values = values;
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
