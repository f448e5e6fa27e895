/*
 * Function3 callback that ignores its three arguments; unless the captured element is the very
 * object BufferedChannelKt.l, it passes the channel's field f, the element and the select
 * instance's coroutine context to OnUndeliveredElementKt.a, then returns Unit.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.channels.BufferedChannel;
import kotlinx.coroutines.channels.BufferedChannelKt;
import kotlinx.coroutines.internal.OnUndeliveredElementKt;
import kotlinx.coroutines.internal.Symbol;
import kotlinx.coroutines.selects.SelectInstance;

public final class ChannelCancelHandler implements Function3 {
    public final Object element;

    public final BufferedChannel channel;

    public final SelectInstance selectInstance;

    public ChannelCancelHandler(Object element, BufferedChannel channel, SelectInstance selectInstance) {
        this.element = element;
        this.channel = channel;
        this.selectInstance = selectInstance;
    }

        @Override
        public final Object invoke(Object cause, Object obj1, Object context) {
            Symbol symbol = BufferedChannelKt.l;
            // Reference comparison, not equals, so only that exact symbol object is skipped.
            if (element != symbol) {
                OnUndeliveredElementKt.a(this.channel.f, element, this.selectInstance.getContext());
            }
            return Unit.INSTANCE;
        }
}
