/*
 * Runnable that, when run, hands the stored SurfaceRequest.TransformationInfo to the consumer's
 * accept; both branches of the tag switch make the same call, so the tag does not change the
 * outcome.
 */
package unnamed;

import androidx.camera.core.SurfaceRequest;

public final class SurfaceTransformRunnable implements Runnable {
    public final byte type;
    public final TransformationInfoConsumer consumer;
    /**
     * Fixed at construction, so the consumer receives this value even if newer info exists by the
     * time the task runs.
     */
    public final SurfaceRequest.TransformationInfo info;

    public SurfaceTransformRunnable(TransformationInfoConsumer consumer, SurfaceRequest.TransformationInfo info, byte type) {
        this.type = type;
        this.consumer = consumer;
        this.info = info;
    }

        @Override
        public final void run() {
            switch (type) {
                case 0:
                    SurfaceRequest.TransformationInfo transformationInfo = info;
                    consumer.accept(transformationInfo);
                    break;
                default:
                    SurfaceRequest.TransformationInfo transInfo = info;
                    consumer.accept(transInfo);
            }
        }
}
