/*
 * Keeps one overlay view in step with the overlay's visible attribute and the current orientation.
 * The constructor subscribes to VISIBLE changes, so onCreateView and the parentPresenter
 * assignment must come before the first change or layout, because both lateinit fields are read
 * then. Layout runs once per new orientation and is followed by a visibility update. In a
 * stateless container the view is added on layout and this class never removes it; otherwise it is
 * added while visible and removed once hidden with no animation running.
 */
package ru.syneren.interactive.view.overlay

import ru.syneren.interactive.NapintContract
import ru.syneren.interactive.overlay.Overlay
import ru.syneren.interactive.view.overlay.parent.OverlaysParentPresenter
import ru.syneren.napint.common.ConcreteOrientation
import ru.syneren.napint.common.overlay.OverlayAttrId

open class OverlayPresenterCore internal constructor(
    override val overlay: Overlay,
    private val napintContract: NapintContract,
    /**
     * if overlays parent has stateless data that defines when to put a view in and out of the layout(for example: state of pager)
     */
    private val inStatelessContainer: Boolean
) : OverlayPresenter {

    override lateinit var parentPresenter: OverlaysParentPresenter

    private lateinit var view: OverlayView

    private var orientation: ConcreteOrientation? = null

    override var parentInOutAnimation = false
        set(value) {
            if (!inStatelessContainer && !value && !overlay.visibleAttr.value)
                view.removeFromLayout()
            field = value
        }

    init {
        // The listener's arguments are ignored, and updateVisible rereads the attribute.
        napintContract.addOverlayAttrChangeListener<Any>(overlay.id, OverlayAttrId.VISIBLE) { _, _, _ ->
            updateVisible()
        }
    }

    fun onCreateView(view: OverlayView) {
        this.view = view
    }

    private fun addInLayoutIfNeeded() {
        if (!inStatelessContainer) {
            if (!view.inLayout() && overlay.visibleAttr.value) {
                view.addInLayout()
            }
        }
    }

    /**
     * The visible attribute is rechecked here, so a hide animation that ends after the overlay
     * became visible again leaves the view in place.
     */
    private fun removeFromLayoutIfNeeded() {
        if (!inStatelessContainer) {
            if (
                view.inLayout() &&
                !parentInOutAnimation &&
                !overlay.visibleAttr.value
            ) {
                view.removeFromLayout()
            }
        }
    }

    override fun layoutIfNeeded(orientation: ConcreteOrientation) {
        // A repeated orientation is a no-op, and the first call always lays out because the stored
        // orientation starts null.
        if (orientation != this.orientation) {
            this.layout(orientation)
            @Suppress("ControlFlowWithEmptyBody")
            if (this.orientation == null) {
                /* initial layout */
            } else {
                /* re-layout */
            }
            this.orientation = orientation
            this.updateVisible()
        }
    }

    protected open fun layout(orientation: ConcreteOrientation) {
        // If there are no bounds for this orientation, the view keeps whatever bounds it had.
        overlay.bounds[orientation]?.let { bounds ->
            view.setBounds(bounds)
        }
        if (inStatelessContainer) {
            if (!view.inLayout()) {
                view.addInLayout()
            }
        } /* for stateful container update visibility is called after layout */
    }

    private fun updateVisible() {
        if (overlay.visibleAttr.value) {
            // Clears the in/out flag before showing. When the parent reports empty, the show is
            // not animated and any hide animation is dropped; with zero duration nothing is
            // animated.
            onInOutAnimationChanged(false)
            val lastVisible = parentPresenter.isEmpty()
            view.show()
            addInLayoutIfNeeded()
            if (overlay.stateTransitionDuration != 0L) {
                if (!lastVisible) {
                    view.animateShow(overlay.stateTransitionDuration)
                } else {
                    view.dropHideAnimation()
                }
            }
        } else {
            // With a nonzero duration the flag stays raised while the hide animation runs and
            // removal waits for its end callback; with zero duration removal is immediate.
            if (overlay.stateTransitionDuration != 0L) {
                onInOutAnimationChanged(true)
                view.animateHide(overlay.stateTransitionDuration) {
                    onInOutAnimationChanged(false)
                    removeFromLayoutIfNeeded()
                }
            } else {
                removeFromLayoutIfNeeded()
            }
        }
    }

    override fun onClick() {
        napintContract.executeOverlayCommand(
            overlay.id,
            NapintContract.OverlayCommand.Click()
        )
    }

    override fun onDoubleClick() {
        napintContract.executeOverlayCommand(
            overlay.id,
            NapintContract.OverlayCommand.DoubleClick()
        )
    }

    /**
     * Hook receiving true when a hide animation starts and false when it ends or a show begins;
     * the base does nothing.
     */
    open fun onInOutAnimationChanged(inOutAnimation: Boolean) {

    }

}
