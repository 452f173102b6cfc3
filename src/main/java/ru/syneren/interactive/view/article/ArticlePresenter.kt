/*
 * Drives one article: orientation, enter and exit, and scroll changes go to the contract as
 * ArticleCommands. At construction it builds one preview and one content ResourcesBundle per page
 * for every orientation in the article, and the lookup methods return these. When the ORIENTATION
 * attribute changes, the current orientation state goes to the callback, then the view, then the
 * overlays.
 */
package ru.syneren.interactive.view.article

import ru.syneren.interactive.NapintContract
import ru.syneren.interactive.NapintContract.ArticleCommand
import ru.syneren.interactive.article.Article
import ru.syneren.interactive.loader.ResourcesBundle
import ru.syneren.interactive.overlay.link.OverlayLinksHandler
import ru.syneren.interactive.view.overlay.parent.OverlaysParentPresenter
import ru.syneren.napint.common.ConcreteOrientation
import ru.syneren.napint.common.article.ArticleAttrId
import ru.syneren.napint.common.article.ArticleLayoutType
import ru.syneren.napint.common.article.ArticleScrollType

class ArticlePresenter<TAssetResource>(
    val article: Article,
    private val articleMetaId: Long,
    private val articleIndex: Int,
    private val assetPresenters: Map<ConcreteOrientation, List<ArticleAssetPresenter<TAssetResource>>>,
    private val overlaysParentPresenter: OverlaysParentPresenter,
    private val contract: NapintContract,
    overlayLinksHandlerCallback: OverlayLinksHandler.Callback,
    private val callback: Callback
) {

  /**
   * A null assignment is ignored and keeps the previous value; SetOrientation is sent before the
   * field changes.
   */
  var orientation: ConcreteOrientation? = null
    set(value) {
      if (value != null) {
        contract.executeArticleCommand(ArticleCommand.SetOrientation(value))
        field = value
      }
    }

  /**
   * Null when the article has no current state.
   */
  fun getPagesCount(): Int? = article.currState?.pages?.size

  /**
   * Must be set through onCreateView before the ORIENTATION listener fires, because that listener
   * calls setOrientationState.
   */
  lateinit var view: ArticleView<in TAssetResource>
    private set

  /**
   * Commands are sent only on a real change, so assigning true twice sends one Enter.
   */
  var isEntered: Boolean = false
    set(value) {
      if (value != field) {
        if (value) {
          contract.executeArticleCommand(ArticleCommand.Enter())
        } else {
          contract.executeArticleCommand(ArticleCommand.Exit())
        }
        field = value
      }
    }

  fun onCreateView(view: ArticleView<in TAssetResource>) {
    this.view = view
  }

  /**
   * For orientation o and page i this wraps assetPresenters[o][i].previewLoadable. If an
   * orientation of the article has no presenter list, construction throws on !!, and if the list
   * is shorter than its pages, it throws on the index.
   */
  private val previewBundles: Map<ConcreteOrientation, List<ResourcesBundle>> =
    article.orientationStates
    .mapValues { (any, state) ->
      state.pages.mapIndexed { index, page ->
        val resources =
            listOf(this@ArticlePresenter.assetPresenters[any]!![index].previewLoadable)
        ResourcesBundle(
          articleIndex,
          index,
          articleMetaId,
          resources,
          isPreview = true
        )
      }
    }

  private val contentBundles: Map<ConcreteOrientation, List<ResourcesBundle>> = article
      .orientationStates
      .mapValues {
        (any, state) ->
        state.pages.mapIndexed { index, page ->
          val contentLoadable = assetPresenters[any]!![index].contentLoadable
          // An overlay goes into page i's bundle only if its id appears among that page's
          // overlays.
          val overlayPresenters = overlaysParentPresenter.getOverlayPresenters().filter {
            page.overlays.map { o -> o.id }.contains(it.overlay.id)
          }
          // The content loadable comes first and overlay loadables follow in presenter order; a
          // page with two single-loadable overlays gives three resources.
          val resources = listOf(contentLoadable) + overlayPresenters.flatMap { it.loadables() }
          // Only the preview bundles are marked as previews.
          ResourcesBundle(articleIndex, index, articleMetaId, resources, isPreview = false)
        }
      }

  /**
   * Unlike bundle construction, an unknown orientation or out-of-range index gives null here
   * instead of throwing.
   */
  fun previewLoadable(
      pageIndex: Int,
      orientation: ConcreteOrientation
  ) = assetPresenters[orientation]?.getOrNull(pageIndex)?.previewLoadable

  /**
   * Returns the bundle built at construction, so repeated calls give the same instance.
   */
  fun contentBundle(pageIndex: Int, orientation: ConcreteOrientation): ResourcesBundle? =
          contentBundles[orientation]?.getOrNull(pageIndex)


  fun previewBundle(pageIndex: Int, orientation: ConcreteOrientation): ResourcesBundle? =
          previewBundles[orientation]?.getOrNull(pageIndex)


  fun onHorScroll(x: Int) {
    contract.executeArticleCommand(ArticleCommand.HorScroll(x))
  }

  fun onVerScroll(y: Int) {
    contract.executeArticleCommand(ArticleCommand.VerScroll(y))
  }

  fun addInLayout() {
    view.addInLayout()
  }

  fun scrollContainersStart() {
    overlaysParentPresenter.scrollContainersStart()
  }

  override fun toString(): String = "ArticlePresenter@$articleIndex"

  interface Callback {
    fun onOrientationStateChange(layoutType: ArticleLayoutType, scrollType: ArticleScrollType)
  }

  /**
   * Runs after both bundle maps are built, because Kotlin runs initialisers in declaration order.
   */
  init {
    // The attribute values are ignored; the state is read from article.currState, and nothing
    // happens while it is null.
    contract.addArticleAttrChangeListener<Any>(ArticleAttrId.ORIENTATION) { _, _ ->
      article.currState?.let {
        callback.onOrientationStateChange(it.layoutType, it.scrollType)
        view.setOrientationState(it)
        overlaysParentPresenter.layout(it.orientation)
      }
    }
    contract.setOverlayLinksHandlerCallback(overlayLinksHandlerCallback)
  }
}
