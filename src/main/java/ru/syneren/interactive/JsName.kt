/*
 * Annotation carrying a name string for the contract's methods.
 */
package ru.syneren.interactive

annotation class JsName(val name: String)
