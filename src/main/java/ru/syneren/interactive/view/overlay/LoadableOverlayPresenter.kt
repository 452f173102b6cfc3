/*
 * An overlay presenter that also exposes the loadables it needs loaded.
 */
package ru.syneren.interactive.view.overlay

import ru.syneren.interactive.loader.Loadable

interface LoadableOverlayPresenter : OverlayPresenter {

    fun loadables(): List<Loadable>

}
