/*
 * Joins the resource display contract with the overlay view contract in one view.
 */
package ru.syneren.interactive.view.overlay.image

import ru.syneren.interactive.loader.ResourceView
import ru.syneren.interactive.view.overlay.OverlayView

interface NapImageView<TAssetResource> : ResourceView<TAssetResource>,
    OverlayView
