/*
 * Wraps a state name so that state ids compare by their string value.
 */
package ru.syneren.napint.common.overlay.state

data class OverlayStateId(val value: String)
