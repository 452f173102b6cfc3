/*
 * Property delegate that lazily creates one value per calling thread, keyed by thread in a
 * concurrent map.
 */
package ru.syneren.library.android

import java.util.concurrent.ConcurrentHashMap

import kotlin.reflect.KProperty

class ThreadLocalDelegate<T>(private val createValue: () -> T) {
  private val threadLocals = ConcurrentHashMap<Thread, ThreadLocal<T>>()

  operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
    val thread = Thread.currentThread()

    if (!threadLocals.containsKey(thread)) {
      // A thread's first access also prunes the entries of threads that are no longer alive.
      threadLocals.keys.removeAll { !it.isAlive }
      val threadLocal = ThreadLocal<T>()
      threadLocal.set(createValue())
      threadLocals[thread] = threadLocal
    }

    return threadLocals[thread]!!.get()!!
  }
}
