/*
 * Holds one parsed bindings block: event command sources and attribute match rules.
 */
package ru.syneren.napint.parser.folio.content.stacks.overlays.data.bindings

data class OverlayBindings(
    val commandSources: List<OverlayCommandSource>,
    val matchSources: List<OverlayMatchSource>
)
