/*
 * Reads the device's current orientation from the context's configuration and maps it to the
 * library's orientation types, optionally clamped by an issue.
 */
package ru.syneren.library.android

import android.content.Context
import android.content.res.Configuration

import ru.syneren.library.OrientationManager
import ru.syneren.library.entity.Issue
import ru.syneren.library.entity.Orientation
import ru.syneren.napint.common.ConcreteOrientation

class AndroidOrientationManager(private val context: Context) : OrientationManager {

  /**
   * Returns null when there is no issue; otherwise the issue decides how the live orientation is
   * clamped.
   */
  override fun clamped(issue: Issue?): ConcreteOrientation? = issue?.clampOrientation(concreteOrientation())

  override fun orientation(): Orientation =
      when (concreteOrientation()) {
        ConcreteOrientation.LAND -> Orientation.HAS_LAND
        ConcreteOrientation.PORT -> Orientation.HAS_PORT
      }

  /**
   * Any configuration value other than landscape, including undefined, counts as portrait.
   */
  override fun concreteOrientation(): ConcreteOrientation =
      when (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        true -> ConcreteOrientation.LAND
        false -> ConcreteOrientation.PORT
      }
}
