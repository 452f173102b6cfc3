package ru.syneren.epub.view

import kotlin.jvm.internal.CallableReference
import kotlin.properties.PropertyDelegateProvider
import kotlin.reflect.KMutableProperty0
import kotlin.reflect.KProperty0
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext

/**
 * A UI part whose state lives in listenable properties (`var x by listenable(initial)`). Other
 * parts bind their own properties to them with [listen], and get them by reference with
 * [listenable] and [mutableListenable].
 */
abstract class ReactiveComponent<TOwner> : AnkoComponent<TOwner> {

    private val listenables = mutableMapOf<String, ListenableImpl<*>>()

    abstract override fun createView(ui: AnkoContext<TOwner>): android.view.View

    /**
     * A property delegate holding [initialValue]; [listener] hears every later change.
     */
    fun <T> listenable(initialValue: T, listener: ((T) -> Unit)? = null) =
        PropertyDelegateProvider<ReactiveComponent<*>, ListenableImpl<T>> { _, property ->
            ListenableImpl(initialValue).also {
                listenables[property.name] = it
                listener?.let { onChange -> it.listen(false, onChange) }
            }
        }

    /** The listenable behind [property], a listenable property of this or another component. */
    fun <T> listenable(property: KProperty0<T>): Listenable<T> = listenableOf(property)

    fun <T> mutableListenable(property: KProperty0<T>): MutableListenable<T> = listenableOf(property)

    /** Keeps [target] equal to [source], now and at every change. */
    fun <T> listen(target: KMutableProperty0<T>, source: KProperty0<T>) {
        listenableOf(source).listen { target.setIfNeeded(it) }
    }

    fun <S, T> listen(target: KMutableProperty0<T>, source: KProperty0<S>, map: (S) -> T) {
        listenableOf(source).listen { target.setIfNeeded(map(it)) }
    }

    fun <S, T> listen(target: KMutableProperty0<T>, source: Listenable<S>, map: (S) -> T) {
        source.listen { target.setIfNeeded(map(it)) }
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> listenableOf(property: KProperty0<T>): ListenableImpl<T> {
        val owner = (property as? CallableReference)?.boundReceiver as? ReactiveComponent<*> ?: this
        return owner.listenables[property.name] as? ListenableImpl<T>
            ?: throw IllegalArgumentException("${property.name} is not a listenable property of $owner")
    }
}
