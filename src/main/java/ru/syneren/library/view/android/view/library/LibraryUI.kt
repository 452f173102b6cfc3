package ru.syneren.library.view.android.view.library

/**
 * Resource name, not an id, of the action bar image.
 */
const val ACTION_BAR_IMAGE_RESOURCE_NAME = "action_bar_image"
