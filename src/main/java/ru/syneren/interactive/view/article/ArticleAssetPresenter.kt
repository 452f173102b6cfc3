/*
 * Manages one page's two assets, a preview and a content asset, and shows them in an
 * ArticleAssetView. Construction builds one loadable per asset, each holding a single resource
 * holder made by the factory and tagged with an id such as "preview@2-5" for article 2, page 5.
 * The loader calls onDidLoad and onWillUnload on these loadables, which display or clear the
 * resource in the view; the content loadable also tells the contract. A LOADED page attribute
 * listener switches the view between content and preview, so onCreateView must set the view before
 * any of these callbacks run.
 */
package ru.syneren.interactive.view.article

import kotlin.collections.listOf
import ru.syneren.interactive.NapintContract
import ru.syneren.interactive.NapintContract.ArticleCommand
import ru.syneren.interactive.article.AssetInfo
import ru.syneren.interactive.loader.ListenableLoadable
import ru.syneren.interactive.loader.Loadable
import ru.syneren.interactive.loader.LoadableListener
import ru.syneren.interactive.loader.holder.ResourceHolder
import ru.syneren.interactive.page.Page
import ru.syneren.interactive.page.attr.PageAttrId
import ru.syneren.napint.common.article.ArticleAssetRole

class ArticleAssetPresenter<TAssetResource>(
  private val page: Page,
  private val articleIndex: Int,
  private val pageIndex: Int,
  private val articleMetaId: Long,
  private val napintContract: NapintContract,
  createAssetHolder: (assetInfo: AssetInfo?, articleMetaId: Long, id: String) -> ResourceHolder<AssetInfo, TAssetResource>
) {

  /**
   * Set only by onCreateView; any loadable callback or LOADED change that comes earlier throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var view: ArticleAssetView<in TAssetResource>

  private val createAssetHolder = createAssetHolder

  // The preview asset is optional and is passed to the holder factory as is
  private val previewAssetInfo: AssetInfo? = page.assetsBundle
      .assets[ArticleAssetRole.PREVIEW]

  val previewLoadable = object : ListenableLoadable<TAssetResource> {

    private val previewHolder : ResourceHolder<AssetInfo, TAssetResource>

    override var listener: LoadableListener<TAssetResource>? = null

    // The listener is notified even when the holder returns null, but only a non-null resource is
    // displayed.
    override fun onDidLoad() {
      @Suppress("UNCHECKED_CAST")
      if (resourceHolders.isNotEmpty()) {
        val resource = resourceHolders.first().get()
        if (resource != null) {
          this@ArticleAssetPresenter.view.previewView.display(resource)
        }

        listener?.onDidLoad(resource)
      }
    }

    // The listener hears about the unload before the preview view is cleared.
    override fun onWillUnload() {
      listener?.onWillUnload()

      this@ArticleAssetPresenter.view.previewView.clear()
    }

    override val resourceHolders: List<ResourceHolder<AssetInfo, TAssetResource>>

    init {
      previewHolder =
          createAssetHolder(
              previewAssetInfo,
              articleMetaId,
              "preview@$articleIndex-$pageIndex"
          )
      resourceHolders = listOf(previewHolder)
    }
  }


  /**
   * A page without a content asset fails construction here; this must be declared before
   * contentLoadable, whose init reads it.
   */
  private val contentAssetInfo: AssetInfo = page.assetsBundle
      .assets[ArticleAssetRole.CONTENT] ?: throw NullPointerException()

  val contentLoadable = object : Loadable {

    private val contentHolder: ResourceHolder<AssetInfo, TAssetResource>

    override val resourceHolders: List<ResourceHolder<AssetInfo, TAssetResource>>

    // The background becomes opaque even if the resource is null, and ContentAssetDidLoad is sent
    // in every case.
    override fun onDidLoad() {
      if (resourceHolders.isNotEmpty()) {
        val resource = resourceHolders.first().get()

        this@ArticleAssetPresenter.view.isBackgroundTransparent = false

        if (resource != null) {
          this@ArticleAssetPresenter.view.contentView.display(resource)
        }
      }

      napintContract.executeArticleCommand(
        ArticleCommand.ContentAssetDidLoad(page.orientation, pageIndex)
      )
    }

    // This reverses onDidLoad: transparent background, cleared view, then ContentAssetWillUnload
    // for the same orientation and page.
    override fun onWillUnload() {
      this@ArticleAssetPresenter.view.isBackgroundTransparent = true

      view.contentView.clear()

      napintContract.executeArticleCommand(
        ArticleCommand.ContentAssetWillUnload(page.orientation, pageIndex)
      )
    }


    init {
      contentHolder =
          createAssetHolder(contentAssetInfo, articleMetaId, "content@$articleIndex-$pageIndex")
      resourceHolders = listOf(contentHolder)
    }
  }

  /**
   * Registered at construction for this page index, so a LOADED change before onCreateView reaches
   * an uninitialised view.
   */
  init {
    napintContract.addPageAttrChangeListener(
        pageIndex,
        PageAttrId.LOADED
    ) { _, _, loaded: Boolean ->
      if (loaded) {
        view.showContent()
      } else {
        view.showPreview()
      }
    }
  }

  fun onCreateView(view: ArticleAssetView<in TAssetResource>) {
    this.view = view
    this.view.setSize(contentAssetInfo.size)
  }
}
