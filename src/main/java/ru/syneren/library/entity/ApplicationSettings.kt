/*
 * Holds application link settings and a registration flag, each of which may be null.
 */
package ru.syneren.library.entity

data class ApplicationSettings(val linkName: String?, val linkUrl: String?, val isRegistrationEnabled: Boolean?)
