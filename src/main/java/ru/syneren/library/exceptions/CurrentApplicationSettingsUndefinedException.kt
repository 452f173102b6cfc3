/*
 * Unchecked error with a fixed message and no extra fields or cause.
 */
package ru.syneren.library.exceptions

class CurrentApplicationSettingsUndefinedException : RuntimeException("current application settings is undefined")
