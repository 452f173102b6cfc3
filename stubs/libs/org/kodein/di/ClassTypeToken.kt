// Stand-in for kodein-di-core's ClassTypeToken constructor, which is Kotlin-internal in the served 5.3.0: the one form this app calls,
// handing on to core's public TT(Class).
package org.kodein.di

fun <T : Any> ClassTypeToken(type: Class<T>): TypeToken<T> = TT(type)
