/*
 * View contract for audio overlays, joining resource display with overlay view behaviour.
 */
package ru.syneren.interactive.view.overlay.audio

import ru.syneren.interactive.loader.ResourceView
import ru.syneren.interactive.view.overlay.OverlayView

interface AudioView<TAssetResource> : ResourceView<TAssetResource>, OverlayView
