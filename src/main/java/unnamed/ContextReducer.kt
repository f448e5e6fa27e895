/*
 * Implements several unrelated two-argument functions, one per kind value, most shaped as fold
 * steps that take an accumulator and one CoroutineContext element and return the new accumulator.
 * The other kinds finish a DataStore update with an error, compare two values, or look up
 * serializers for a class and its type arguments. invoke reads only kind, so one instance can be
 * reused across any number of folds.
 */
package unnamed

import androidx.datastore.core.Message
import kotlinx.coroutines.CopyableThreadContextElement
import kotlinx.coroutines.ThreadContextElement
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializersKt
import kotlinx.serialization.builtins.BuiltinSerializersKt
import kotlinx.serialization.modules.SerializersModuleKt
import java.util.concurrent.CancellationException
import kotlin.coroutines.CombinedContext
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.reflect.KClass

// Two-argument fold and lookup operations, selected by kind.
class ContextReducer(@JvmField val kind: Byte) : Function2<Any?, Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(p1: Any?, p2: Any?): Any? {
        when (this.kind.toInt()) {
            5 -> {
                // A null cause is replaced by a new CancellationException, so update.b.V always
                // receives a non-null throwable.
                val update = p1 as Message.Update<*>
                val cause = p2 as Throwable?
                update.b.V(
                    cause
                        ?: CancellationException("DataStore scope was cancelled before updateData could complete")
                )
                return Unit
            }

            7 -> {
                // Ignores the element, so a fold from 0 yields the element count; three elements
                // give 3.
                return p1 as Int + 1
            }

            6 -> {
                return p1 == p2
            }

            2 -> {
                // Adds element to left the way context plus does: its key is removed from left
                // first, so a duplicate key is replaced rather than kept twice; element must be
                // non-null.
                val left = p1 as CoroutineContext
                val element = p2 as CoroutineContext.Element?
                val minusKey = left.minusKey(element!!.key)
                if (minusKey === EmptyCoroutineContext) {
                    return element
                }
                val key = ContinuationInterceptor.Key
                val interceptor = minusKey[key] as ContinuationInterceptor?
                return if (interceptor == null) CombinedContext(
                    element,
                    minusKey
                ) else {
                    // A continuation interceptor is split off and combined apart from the rest;
                    // e.g. left [Job, Dispatcher] plus a name element gives
                    // CombinedContext(Dispatcher, CombinedContext(name, Job)).
                    val minusKey2 = minusKey.minusKey(key)
                    if (minusKey2 === EmptyCoroutineContext) CombinedContext(
                        interceptor,
                        element
                    ) else CombinedContext(
                        interceptor,
                        CombinedContext(element, minusKey2)
                    )
                }
            }

            0 -> {
                // The first element is written alone and each later one follows a comma, so A then
                // B gives "A, B".
                val receiver1 = p1 as String
                val it = p2 as CoroutineContext.Element?
                return if (receiver1.length == 0) it.toString() else receiver1 + ", " + it
            }

            8 -> {
                return SerializersKt.a(
                    p1 as KClass<*>,
                    SerializersKt.c(SerializersModuleKt.a, p2 as List<*>, true),
                    TypeArgumentResolver(p2, 0.toByte())
                )
            }

            9 -> {
                val serializers = SerializersKt.c(
                    SerializersModuleKt.a,
                    p2 as List<*>, true
                )
                var serializer: KSerializer<*>? =
                    SerializersKt.a(p1 as KClass<*>, serializers, TypeArgumentResolver(p2, 1.toByte()))
                // Only a found serializer goes through BuiltinSerializersKt.a; a missing one is
                // returned as null.
                if (serializer != null) {
                    serializer = BuiltinSerializersKt.a(serializer)
                }
                return serializer
            }

            3 -> {
                // Once true the accumulator stays true, so a fold from false reports whether any
                // element is copyable.
                return p1 as Boolean || p2 is CopyableThreadContextElement<*>
            }

            10 -> {
                var integer: Int?
                var integer2 = p1
                // Other elements leave the accumulator unchanged. Starting from 0, the first match
                // stores the element itself; a later match sees a non-Int, treats it as 1 and
                // stores 2, then 3, so the result is 0, the lone element, or the count.
                if (p2 is ThreadContextElement<*>) {
                    integer = if (integer2 is Int) integer2 else null
                    if (integer == null) {
                        integer = 1
                    }
                    if (integer == 0) {
                        integer2 = p2
                    } else {
                        integer2 = integer + 1
                    }
                }
                return integer2
            }

            4 -> {
                val receiver = p1 as CoroutineContext
                val element2 = p2 as CoroutineContext.Element
                return receiver + if (element2 is CopyableThreadContextElement<*>) (element2 as CopyableThreadContextElement<Any>).copyForChild() else element2
            }

            1 -> {
                return p1
            }

            else -> {
                val found = p1 as ThreadContextElement<*>?
                val element3 = p2 as CoroutineContext.Element?
                var result: ThreadContextElement<*>? = null
                // Keeps the first ThreadContextElement seen; a fold from null returns null when
                // none match.
                if (found != null) {
                    result = found
                } else if (element3 is ThreadContextElement<*>) {
                    result = element3
                }
                return result
            }
        }
    }
}
