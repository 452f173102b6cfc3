/*
 * Coordinates a set of child overlay presenters under one parent view. layout sizes the parent for
 * the orientation, then lets each child lay itself out, and animation flags and scroll-to-start
 * requests are passed down to the children. onCreateView must run before isEmpty or layout,
 * because the view is lateinit.
 */
package ru.syneren.interactive.view.overlay.parent

import ru.syneren.interactive.bounds.ViewSize
import ru.syneren.interactive.view.overlay.LoadableOverlayPresenter
import ru.syneren.interactive.view.overlay.container.ContainerPresenter
import ru.syneren.log.KLogging
import ru.syneren.napint.common.ConcreteOrientation

class OverlaysParentPresenter(
        private val overlayPresenters: List<LoadableOverlayPresenter>,
        private val viewSizes: Map<ConcreteOrientation, @JvmSuppressWildcards ViewSize>
) {
    var childrenParentInOutAnimation: Boolean = false
        set(value) {
            for (overlayPresenter in overlayPresenters) {
                overlayPresenter.parentInOutAnimation = value
            }
            field = value
        }

    private lateinit var view: OverlaysParentView

    fun getOverlayPresenters(): List<LoadableOverlayPresenter> = overlayPresenters

    fun onCreateView(view: OverlaysParentView) {
        this.view = view
    }

    fun isEmpty(): Boolean = view.isEmpty()

    fun layout(orientation: ConcreteOrientation) {
        // An orientation missing from viewSizes keeps the current size, but the children are still
        // laid out.
        viewSizes[orientation]?.let {
            view.setSize(it)
        }
        for (overlayPresenter in overlayPresenters) {
            overlayPresenter.layoutIfNeeded(orientation)
        }
    }

    fun scrollContainersStart() {
        for (overlayPresenter in overlayPresenters) {
            if (overlayPresenter is ContainerPresenter) {
                (overlayPresenter as? ContainerPresenter)?.scrollStart()
            }
        }
    }

    companion object : KLogging()
}
