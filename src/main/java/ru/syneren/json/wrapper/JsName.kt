/*
 * Runtime-retained annotation that gives a member an explicit exported name.
 */
package ru.syneren.json.wrapper

@Retention(AnnotationRetention.RUNTIME)
internal annotation class JsName(val name: String)
