// Stand-in for kodein-di-erased (org.kodein.di.erased), not served by any registry here: only the members this app calls,
// as reified wrappers that hand on to the served kodein-di-core (TT(Class), Bind, Instance, Singleton, InstanceBinding).
package org.kodein.di.erased

import org.kodein.di.DKodeinAware
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.KodeinProperty
import org.kodein.di.TT
import org.kodein.di.Instance
import org.kodein.di.bindings.InstanceBinding
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.bindings.Singleton

inline fun <reified T : Any> Kodein.Builder.bind(): Kodein.Builder.TypeBinder<T> = Bind(TT(T::class.java), null, null)

/** Created once, on first retrieval, then shared. */
inline fun <EC, BC, reified T : Any> Kodein.BindBuilder.WithScope<EC, BC, Unit>.singleton(
    noinline creator: NoArgSimpleBindingKodein<BC>.() -> T
): Singleton<EC, BC, T> = Singleton(scope, contextType, TT(T::class.java), null, true, creator)

/** Binds the object given, as it is. */
inline fun <reified T : Any> Kodein.Builder.instance(instance: T): InstanceBinding<T> = InstanceBinding(TT(T::class.java), instance)

/** A lazy property: resolved on first read. */
inline fun <reified T : Any> KodeinAware.instance(): KodeinProperty<T> = Instance(TT(T::class.java), null)

/** Resolved at once. */
inline fun <reified T : Any> DKodeinAware.instance(): T = dkodein.Instance(TT(T::class.java), null)
