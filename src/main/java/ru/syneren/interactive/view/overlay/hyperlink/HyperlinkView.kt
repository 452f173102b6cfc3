/*
 * Marker view type for hyperlinks, adding nothing to OverlayView.
 */
package ru.syneren.interactive.view.overlay.hyperlink

import ru.syneren.interactive.view.overlay.OverlayView

interface HyperlinkView : OverlayView
