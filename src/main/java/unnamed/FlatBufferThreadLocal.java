package unnamed;

/**
 * Thread-local whose initial value comes from the wrapped supplier.
 */
public final class FlatBufferThreadLocal
extends ThreadLocal {
    public final androidx.emoji2.text.flatbuffer.a supplier;

    public FlatBufferThreadLocal(androidx.emoji2.text.flatbuffer.a supplier) {
        this.supplier = supplier;
    }

    @Override
    public final Object initialValue() {
        return this.supplier.get();
    }
}
