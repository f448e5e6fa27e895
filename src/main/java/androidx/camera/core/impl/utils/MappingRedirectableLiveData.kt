package androidx.camera.core.impl.utils

import androidx.arch.core.internal.SafeIterableMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import unnamed.LiveDataObserver
import unnamed.MultiFunction
import unnamed.ValueMapper

/**
 * A LiveData which maps [c] onto the value of the source LiveData [d]. If no source
 * is set, its value is [b].
 */
open class MappingRedirectableLiveData<I, O>(
  @JvmField val b: Any?,
  @JvmField val c: ValueMapper
) : MediatorLiveData<O>() {
  @JvmField var d: LiveData<*>? = null

  init {
    mSources = SafeIterableMap()
  }

  @Suppress("UNCHECKED_CAST")
  final override fun getValue(): O? {
    val source = d
    return if (source == null) {
      b as O?
    } else {
      c.map(source.getValue()) as O?
    }
  }

  /** Adding sources from outside is not supported. */
  final override fun <S> addSource(source: LiveData<S>, onChanged: Observer<in S>) {
    throw NullPointerException()
  }

  private fun <S> addSourceDirectly(source: LiveData<S>, onChanged: Observer<in S>) {
    super.addSource(source, onChanged)
  }

  companion object {
    /** Redirects the given [MappingRedirectableLiveData] to the new source.  */
    @JvmStatic
    fun d(
      oldSource: LiveData<Any?>?,
      output: MappingRedirectableLiveData<out Any?, out Any?>?,
      newSource: LiveData<out Any?>
    ) {
      if (oldSource != null) {
        output!!.removeSource(oldSource)
      }
      val onChanged = MultiFunction(output, 10.toByte())
      output!!.addSourceDirectly(newSource, LiveDataObserver(onChanged, 1.toByte()))
    }
  }
}
