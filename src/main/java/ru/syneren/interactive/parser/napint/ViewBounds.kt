/*
 * Converts Bounds into ViewBounds using the scale factor chosen for the given orientation.
 */
package ru.syneren.interactive.parser.napint

import ru.syneren.interactive.bounds.ViewBounds
import ru.syneren.interactive.bounds.applyCof
import ru.syneren.napint.common.Bounds
import ru.syneren.napint.common.ConcreteOrientation
import ru.syneren.napint.common.ScaleCof

/**
 * x, y, width and height each go through applyCof with the same factor, scaleCof[orientation].
 */
fun Bounds.toViewBounds(orientation: ConcreteOrientation, scaleCof: ScaleCof) = ru.syneren.interactive.bounds.ViewBounds(
        applyCof(x, scaleCof[orientation]),
        applyCof(y, scaleCof[orientation]),
        applyCof(width, scaleCof[orientation]),
        applyCof(height, scaleCof[orientation]))
