package ru.syneren.interactive.bounds

import kotlin.math.rint

// Scales the value by the coefficient, rounding to the nearest integer
fun Int.applyCof(cof: Float) = rint(this * cof).toInt()
