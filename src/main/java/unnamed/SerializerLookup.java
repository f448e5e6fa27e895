package unnamed;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.KType;

import kotlinx.serialization.SerializersCacheKt;
import kotlinx.serialization.internal.SerializerCache;

public final class SerializerLookup
implements Function0 {
    public final byte variant;
    public final List types;

    public SerializerLookup(List list, byte variant) {
        this.variant = variant;
        this.types = list;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            default: {
                SerializerCache cache = SerializersCacheKt.a;
                return ((KType)this.types.get(0)).f();
            }
            case 0: 
        }
        SerializerCache cache = SerializersCacheKt.a;
        return ((KType)this.types.get(0)).f();
    }
}
