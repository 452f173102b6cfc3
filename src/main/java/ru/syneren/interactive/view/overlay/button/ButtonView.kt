/*
 * View contract for button overlays, joining resource display with overlay view behaviour.
 */
package ru.syneren.interactive.view.overlay.button

import ru.syneren.interactive.loader.ResourceView
import ru.syneren.interactive.view.overlay.OverlayView

interface ButtonView<TAssetResource> : ResourceView<TAssetResource>, OverlayView
