/*
 * Declares an annotation holding a name string, kept at runtime for reflection.
 */
package ru.syneren.napint.json.article

@Retention(AnnotationRetention.RUNTIME)
annotation class JsName(val name: String)
