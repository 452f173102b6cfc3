/*
 * Provides the current concrete and general orientation, plus an orientation clamped for an issue
 * that may be null.
 */
package ru.syneren.library

import ru.syneren.library.entity.Issue
import ru.syneren.library.entity.Orientation
import ru.syneren.napint.common.ConcreteOrientation

interface OrientationManager {

    fun concreteOrientation(): ConcreteOrientation

    fun clamped(issue: Issue?): ConcreteOrientation?

    fun orientation(): Orientation
}
