package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CopyableThreadContextElement

/**
 * Adds an element to a context being folded. A [CopyableThreadContextElement] is added as a copy
 * (or as itself) when [accumulated] has no element with its key; otherwise that key is removed
 * from [accumulated] and the merged element is added.
 */
class ThreadContextCopier(
  @JvmField val accumulated: Ref.ObjectRef<CoroutineContext>,
  @JvmField val copyElements: Boolean
) : Function2<CoroutineContext, CoroutineContext.Element, CoroutineContext> {
  /**
   * Adds [element] to [context], the result folded so far.
   */
  @Suppress("UNCHECKED_CAST")
  override fun invoke(context: CoroutineContext, element: CoroutineContext.Element): CoroutineContext {
    if (element !is CopyableThreadContextElement<*>) {
      return context + element
    }
    element as CopyableThreadContextElement<Any>
    val key = element.key
    val overwriting = accumulated.element[key]
    return if (overwriting === null) {
      context + if (copyElements) element.copyForChild() else element
    } else {
      accumulated.element = accumulated.element.minusKey(key)
      context + element.mergeForChild(overwriting)
    }
  }
}
