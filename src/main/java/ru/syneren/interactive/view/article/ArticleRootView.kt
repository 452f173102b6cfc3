/*
 * Root view contract for an article screen. It creates the overlays parent view and the article
 * view for the presenters, shows download progress and preview, and takes page, layout, scroll,
 * scale, size and orientation commands.
 */
package ru.syneren.interactive.view.article

import ru.syneren.interactive.article.Article
import ru.syneren.interactive.article.ArticleOrientationState
import ru.syneren.interactive.bounds.ViewSize
import ru.syneren.interactive.view.overlay.OverlayPresenter
import ru.syneren.interactive.view.overlay.parent.OverlaysParentPresenter
import ru.syneren.interactive.view.overlay.parent.OverlaysParentView
import ru.syneren.library.entity.Preview
import ru.syneren.napint.common.ConcreteOrientation
import ru.syneren.napint.common.article.ArticleLayoutType
import ru.syneren.napint.common.article.ArticleScrollType

interface ArticleRootView<TAssetResource> {

  /**
   * Its OverlaysParentView result has the type that createArticleView takes as its last argument.
   */
  fun createOverlaysParentView(
      parentPresenter: OverlaysParentPresenter,
      overlaysPresenters: List<OverlayPresenter>
  ): OverlaysParentView

  /**
   * Receives the asset presenters and states keyed by the same ConcreteOrientation values, and
   * returns a view typed on the presenter's TAssetResource.
   */
  fun createArticleView(
      articlePresenter: ArticlePresenter<TAssetResource>,
      assetPresenters: Map<ConcreteOrientation, List<ArticleAssetPresenter<TAssetResource>>>,
      orientationStates: Map<ConcreteOrientation, ArticleOrientationState>,
      overlaysParentView: OverlaysParentView
  ): ArticleView<TAssetResource>

  /**
   * showDownloading, displayProgress, displayPreview and hideDownloadingView make up the download
   * display.
   */
  fun showDownloading(articleTitle: String)

  fun displayProgress(progressInPercents: Int)

  fun displayPreview(preview: Preview)

  fun hideDownloadingView()

  fun setPage(page: Int, animated: Boolean)

  fun setLayoutType(layoutType: ArticleLayoutType)

  fun setScrollType(scrollType: ArticleScrollType)

  fun dropScale()

  fun setSize(size: ViewSize)

  fun addInLayout()

  fun setOrientation(article: Article)
}
