/*
 * Presents a container overlay whose children are run by a nested OverlaysParentPresenter. Most
 * calls go to a customised OverlayPresenterCore, and layout and in-out animation flags are also
 * pushed down to the children. Swipes become contract commands, and the overlay's progress
 * attribute is mirrored into the view's state. onCreateView must run before anything that reads
 * the lateinit view.
 */
package ru.syneren.interactive.view.overlay.container

import ru.syneren.interactive.NapintContract
import ru.syneren.interactive.loader.Loadable
import ru.syneren.interactive.overlay.impl.ContainerOverlay
import ru.syneren.interactive.view.overlay.LoadableOverlayPresenter
import ru.syneren.interactive.view.overlay.OverlayPresenterCore
import ru.syneren.interactive.view.overlay.StubOverlayLoadable
import ru.syneren.interactive.view.overlay.parent.OverlaysParentPresenter
import ru.syneren.napint.common.ConcreteOrientation
import ru.syneren.napint.common.overlay.OverlayAttrId
import ru.syneren.napint.common.overlay.command.OverlayCommandId

class ContainerPresenter(
    override val overlay: ContainerOverlay,
    val childOverlaysParentPresenter: OverlaysParentPresenter,
    private val napintContract: NapintContract,
    inStatelessContainer: Boolean
) : LoadableOverlayPresenter {

    private lateinit var view: ContainerView
    /**
     * The core is subclassed so that its events also reach the children: an animation change is
     * copied to them, and each layout lays out the children after the container, then asks the
     * view to drop its scroller size.
     */
    private val core = object : OverlayPresenterCore(overlay, napintContract, inStatelessContainer) {
        override fun onInOutAnimationChanged(inOutAnimation: Boolean) {
            childOverlaysParentPresenter.childrenParentInOutAnimation = inOutAnimation
        }

        override fun layout(orientation: ConcreteOrientation) {
            super.layout(orientation)
            childOverlaysParentPresenter.layout(orientation)
            view.dropScrollerSize()
        }
    }

    init {
        // When the container gets hidden, restore its progress state and return to the start
        napintContract.addOverlayAttrChangeListener<Any>(
            overlay.id,
            OverlayAttrId.DISPLAY
        ) { _, _, new ->
            if (!(new as Boolean)) {
                // Progress may be stored as any Number, and toInt truncates it, so 2.7 sets state
                // 2.
                view.setState((overlay.progressAttr.value as Number).toInt())
                view.returnStartIfNeeded()
            }
        }
    }

    private val loadable = StubOverlayLoadable(overlay.id, napintContract)

    /**
     * The container's own stub comes first, followed by each child presenter's loadables in order;
     * the list is built once, at construction.
     */
    private val loadables = listOf(loadable) + childOverlaysParentPresenter.getOverlayPresenters().flatMap { it.loadables() }

    override var parentPresenter: OverlaysParentPresenter
        get() = core.parentPresenter
        set(value) {
            core.parentPresenter = value
        }

    fun onCreateView(view: ContainerView) {
        this.view = view
        core.onCreateView(view)
        // Progress is mirrored only when the overlay has a swipe command: the view gets the
        // current value at once, then every later PROGRESS change.
        if (overlay.commandsInfo.containsKey(OverlayCommandId.HOR_SWIPE) || overlay.commandsInfo.containsKey(OverlayCommandId.VER_SWIPE)) {
            view.setState((overlay.progressAttr.value as Number).toInt())
            napintContract.addOverlayAttrChangeListener<Any>(overlay.id, OverlayAttrId.PROGRESS) { _, _, value ->
                view.setState((value as Number).toInt())
            }
        }
    }

    /**
     * The setter passes the flag to the core and to the children before storing it.
     */
    override var parentInOutAnimation: Boolean = false
        set(value) {
            core.parentInOutAnimation = value
            childOverlaysParentPresenter.childrenParentInOutAnimation = value
            field = value
        }

    override fun layoutIfNeeded(orientation: ConcreteOrientation) {
        core.layoutIfNeeded(orientation)
    }

    override fun onClick() {
        core.onClick()
    }

    override fun onDoubleClick() {
        core.onDoubleClick()
    }

    override fun loadables(): List<Loadable> = loadables

    /**
     * The contract handles the swipe; this only sends the direction for this overlay's id.
     */
    fun onHorSwipe(positiveDirection: Boolean) {
        napintContract.executeOverlayCommand(
            overlay.id,
            NapintContract.OverlayCommand.HorSwipe(positiveDirection)
        )
    }

    fun onVerSwipe(positiveDirection: Boolean) {
        napintContract.executeOverlayCommand(
            overlay.id,
            NapintContract.OverlayCommand.VerSwipe(positiveDirection)
        )
    }

    /**
     * Reads the lateinit view, so onCreateView must have run first.
     */
    fun scrollStart() {
        view.scrollStart()
    }
}
