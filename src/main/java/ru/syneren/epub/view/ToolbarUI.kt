/*
 * Builds a reader toolbar with Anko as a RelativeLayout. The back and table-of-contents buttons
 * sit on the left, the bookmark, reader-settings and search buttons on the right, and a one-pixel
 * divider runs along the bottom. Each button forwards its click to one of the constructor
 * callbacks, and every icon and the divider register listeners on the shared color-scheme source
 * to re-tint themselves. createView must run before any property setter, since the setters write
 * to lateinit views that it assigns.
 */
package ru.syneren.epub.view

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dimen
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import ru.syneren.epub.R

/**
 * The callbacks are stored as given and are invoked only from the click listeners set in
 * createView.
 */
internal class ToolbarUI(
        private val colorSchemeListenable: Listenable<ColorScheme>,
        private val onBookmarkClick: () -> Unit,
        private val onSettingsClick: () -> Unit,
        private val onBackClick: () -> Unit,
        private val onTocClick: () -> Unit,
        private val onSearchClick: () -> Unit
): ReactiveComponent<ViewGroup>() {

    private lateinit var backButton: ImageView
    private lateinit var readerSettingsButton: ImageView
    private lateinit var bookmarkButton: ImageView
    private lateinit var searchButton: ImageView
    private lateinit var divider: View
    private lateinit var tocButton: ImageView
    /**
     * Assigned to the relativeLayout in createView and also returned from it, so the visibility
     * setter acts on the whole toolbar.
     */
    private lateinit var rootView: ViewGroup

    var isShowed: Boolean
        /**
         * The ERROR-level deprecation makes any read a compile error, so the property is
         * write-only. True shows the toolbar, and false uses GONE, so it takes no layout space.
         */
        @Deprecated("Property does not have a getter", level = DeprecationLevel.ERROR)
        get() = AnkoInternals.noGetter()
        set(value) {
            rootView.visibility = if (value) View.VISIBLE else View.GONE
        }

    var bookmarksButtonEnabled: Boolean = true
        set(value) {
            bookmarkButton.isEnabled = value
            field = value
        }
    var bookmarksButtonFull: Boolean = false
        set(value) {
            // The empty icon is also the one createView sets at first, which matches the false
            // default.
            bookmarkButton.imageResource = if (value) R.drawable.ic_bookmark_full_epub else R.drawable.ic_bookmark_empty_epub
            field = value
        }

    override fun createView(ui: AnkoContext<ViewGroup>): ViewGroup = with(ui) {
        rootView = relativeLayout {

            // The click listener is on the toolbarSize frame rather than on the icon, so the whole
            // square around the 29dp icon is tappable.
            frameLayout {
                id = R.id.toolbar_back_button_epub
                setOnClickListener { onBackClick() }

                backButton = imageView {
                    adjustViewBounds = true
                    scaleType = ImageView.ScaleType.FIT_XY
                    imageResource = R.drawable.ic_back_epub
                    colorSchemeListenable.listen {
                        setColorFilter(it.controlColor)
                    }
                }.lparams(width = dip(29), height = dimen(R.dimen.toolbarButtonSize)) {
                    margin = dimen(R.dimen.toolbarButtonPaddding)
                }
            }.lparams(width = dimen(R.dimen.toolbarSize), height = dimen(R.dimen.toolbarSize))

            frameLayout {
                id = R.id.toolbar_sections_button_epub
                setOnClickListener { onTocClick() }

                tocButton = imageView {
                    adjustViewBounds = true
                    scaleType = ImageView.ScaleType.FIT_XY
                    imageResource = R.drawable.ic_sections_epub
                    colorSchemeListenable.listen {
                        setColorFilter(it.controlColor)
                    }
                }.lparams(width = dip(29), height = dimen(R.dimen.toolbarButtonSize)) {
                    margin = dimen(R.dimen.toolbarButtonPaddding)
                }
            }.lparams(width = dimen(R.dimen.toolbarSize), height = dimen(R.dimen.toolbarSize)) {
                // The back frame has no position rule, so it takes the top-left corner, and this
                // frame is placed just to its right.
                addRule(RelativeLayout.RIGHT_OF, R.id.toolbar_back_button_epub)
            }

            bookmarkButton = imageView {
                id = R.id.toolbar_bookmark_button_epub
                adjustViewBounds = true
                scaleType = ImageView.ScaleType.FIT_XY
                imageResource = R.drawable.ic_bookmark_empty_epub
                colorSchemeListenable.listen {
                    setColorFilter(it.controlColor)
                }
                // The bookmark and search icons take clicks on the ImageView itself, so their
                // tappable area is only the icon plus nothing from its margin.
                setOnClickListener {
                    onBookmarkClick()
                }
            }.lparams(width = wrapContent, height = dimen(R.dimen.toolbarButtonSize)) {
                margin = dimen(R.dimen.toolbarButtonPaddding)
                // This refers to the settings frame declared below. RelativeLayout resolves ids at
                // layout time, so declaration order does not matter. The right side chains
                // leftward: search, then settings, then bookmark.
                addRule(RelativeLayout.LEFT_OF, R.id.toolbar_reader_settings_button_epub)
            }

            frameLayout {
                id = R.id.toolbar_reader_settings_button_epub
                setOnClickListener { onSettingsClick() }
                readerSettingsButton = imageView {
                    adjustViewBounds = true
                    scaleType = ImageView.ScaleType.FIT_XY
                    imageResource = R.drawable.ic_reader_settings_epub
                    colorSchemeListenable.listen {
                        setColorFilter(it.controlColor)
                    }
                }.lparams(width = dip(32), height = dimen(R.dimen.toolbarButtonSize)) {
                    margin = dimen(R.dimen.toolbarButtonPaddding)
                }
            }.lparams(width = dimen(R.dimen.toolbarSize), height = dimen(R.dimen.toolbarSize)) {
                addRule(RelativeLayout.LEFT_OF, R.id.toolbar_search_button_epub)
                // Adds an extra 8dp gap between the settings frame and the search icon.
                rightMargin = dip(8)
            }

            searchButton = imageView {
                id = R.id.toolbar_search_button_epub
                adjustViewBounds = true
                scaleType = ImageView.ScaleType.FIT_XY
                imageResource = R.drawable.ic_search_epub
                colorSchemeListenable.listen {
                    setColorFilter(it.controlColor)
                }
                setOnClickListener {
                    onSearchClick()
                }
            }.lparams(width = wrapContent, height = dimen(R.dimen.toolbarButtonSize)) {
                margin = dimen(R.dimen.toolbarButtonPaddding)
                // Anchors the right-hand chain, since the settings and bookmark items are
                // positioned relative to this id.
                alignParentRight()
            }

            divider = view {
                // keeps the background in sync with the scheme's divider color
                listen(this::backgroundColor, colorSchemeListenable) {
                    it.dividerColor
                }
            }.lparams(width = matchParent, height = 1) {
                alignParentBottom()
            }

        }
        rootView
    }
}
