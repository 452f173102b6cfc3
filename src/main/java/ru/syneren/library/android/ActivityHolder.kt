/*
 * Lets a component receive the activity currently shown, or null when none is.
 */
package ru.syneren.library.android

import android.app.Activity

interface ActivityHolder {
  var activity: Activity?
}
