package ru.syneren.interactive.bounds

import kotlin.math.round

// Scales the value by the coefficient, rounding to the nearest integer
fun applyCof(value: Int, cof: Float) = round(value * cof).toInt()
