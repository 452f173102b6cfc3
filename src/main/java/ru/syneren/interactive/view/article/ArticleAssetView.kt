/*
 * Contract for a view that shows a page's content and preview resources, switches between them and
 * controls background transparency.
 */
package ru.syneren.interactive.view.article

import ru.syneren.interactive.bounds.ViewSize
import ru.syneren.interactive.loader.ResourceView

interface ArticleAssetView<TAssetResource> {

  fun setSize(size: ViewSize)

  val contentView : ResourceView<TAssetResource>

  val previewView: ResourceView<TAssetResource>

  fun showContent()

  fun showPreview()

  var isBackgroundTransparent: Boolean

}
