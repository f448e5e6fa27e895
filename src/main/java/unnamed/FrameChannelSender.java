/*
 * Function1 that sends each value it receives into a ProducerScope through n. Variant 0 casts the
 * argument to FrameInfo and any other variant casts it to FrameNumber, so an argument of the wrong
 * type throws ClassCastException instead of being sent.
 */
package unnamed;

import androidx.camera.camera2.pipe.FrameInfo;
import androidx.camera.camera2.pipe.FrameNumber;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.channels.ProducerScope;

public final class FrameChannelSender
implements Function1 {
    public final byte variant;
    public final ProducerScope scope;

    public FrameChannelSender(ProducerScope producerScope, byte variant) {
        this.variant = variant;
        this.scope = producerScope;
    }

    @Override
    public final Object invoke(Object object) {
        switch (this.variant) {
            default: {
                scope.n((FrameNumber)object);
                return Unit.INSTANCE;
            }
            case 0: 
        }
        scope.n((FrameInfo)object);
        return Unit.INSTANCE;
    }
}
