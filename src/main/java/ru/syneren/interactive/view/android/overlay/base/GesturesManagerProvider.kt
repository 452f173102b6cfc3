/*
 * Exposes the gesture manager an overlay view uses for touch routing.
 */
package ru.syneren.interactive.view.android.overlay.base

interface GesturesManagerProvider {
    val gesturesManager: GesturesManager
}
