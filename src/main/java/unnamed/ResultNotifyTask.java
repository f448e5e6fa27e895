/*
 * Answers a Flutter MethodChannel call with one of three fixed replies when run.
 */
package unnamed;

import io.flutter.plugin.common.MethodChannel;

public final class ResultNotifyTask implements Runnable {
    public final byte tag;
    public final MethodChannel.Result result;

    public ResultNotifyTask(MethodChannel.Result result, byte tag) {
        this.tag = tag;
        this.result = result;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Tag 0 reports the method as not implemented, and tag 1 succeeds with true. Any other tag
        // fails with the code "NO_PHYSICAL_NETWORK", a fixed message and no details.
        switch (this.tag) {
            case 0:
                this.result.notImplemented();
                break;
            case 1:
                this.result.success(true);
                break;
            default:
                this.result.error("NO_PHYSICAL_NETWORK", "no network to probe past the tunnel", null);
                break;
        }
    }
}
