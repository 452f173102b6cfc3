/*
 * Runtime-retained annotation that attaches a name string to a function.
 */
package ru.syneren.interactive.parser.napint

@Retention(AnnotationRetention.RUNTIME)
annotation class JsName(val name: String)
